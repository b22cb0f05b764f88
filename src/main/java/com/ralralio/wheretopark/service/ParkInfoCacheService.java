package com.ralralio.wheretopark.service;

import com.ralralio.wheretopark.bean.ParkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 已显示车场缓存: remembers the parks seen so far by id, so that each one gets its marker once.
 */
public class ParkInfoCacheService {

	private final Map<String, ParkInfo> cache = new HashMap<String, ParkInfo>();
	private ArrayList<ParkInfo> addedList = new ArrayList<ParkInfo>();

	/** Caches the parks; those not cached before become the added list. */
	public void addList(ArrayList<ParkInfo> parkInfos) {
		addedList = new ArrayList<ParkInfo>();
		for (ParkInfo parkInfo : parkInfos) {
			if (parkInfo != null && !cache.containsKey(parkInfo.id)) {
				cache.put(parkInfo.id, parkInfo);
				addedList.add(parkInfo);
			}
		}
	}

	/** The parks of the last addList that were new. */
	public ArrayList<ParkInfo> getAddedList() {
		return addedList;
	}
}
