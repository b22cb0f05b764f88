/*
 * Stand-in for the app framework's (com.huang.frame) paged list adapter over a server list:
 * each load sends dhnet's params plus the page number and size (Const.netadapter_page_no /
 * netadapter_step), takes the rows under Const.response_data and runs every load callback.
 */
package com.huang.frame.adapter;

import android.content.Context;
import android.view.View;

import com.huang.frame.Const;
import com.huang.frame.net.DhNet;
import com.huang.frame.net.NetTask;
import com.huang.frame.net.Response;
import com.huang.frame.net.cache.CachePolicy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetJSONAdapter extends BeanAdapter<JSONObject> implements INetAdapter {

	public DhNet dhnet;
	private String method = "POST";
	private final List<LoadSuccessCallBack> callBacks = new ArrayList<LoadSuccessCallBack>();
	private int pageNo = 0;
	private boolean hasMore = false;
	private String jumpKey;
	private String jumpAs;

	public NetJSONAdapter(String url, Context context, int layout) {
		super(context, layout);
		dhnet = new DhNet(url, null);
	}

	/** "GET" or "POST". */
	public void setMethod(String method) {
		this.method = method;
	}

	public void setCacheType(CachePolicy cachePolicy) {
	}

	public String getJumpKey() {
		return jumpKey;
	}

	public String getJumpAs() {
		return jumpAs;
	}

	/** Rows bind nothing by themselves; subclasses bind their views. */
	@Override
	public void bindView(View itemV, int position, JSONObject item) {
	}

	@Override
	public void setOnLoadSuccess(LoadSuccessCallBack callBack) {
		callBacks.add(callBack);
	}

	@Override
	public void refresh() {
		load(1);
	}

	@Override
	public boolean hasMore() {
		return hasMore;
	}

	@Override
	public void showNext() {
		load(pageNo + 1);
	}

	private void load(final int page) {
		final int step = Const.netadapter_step_default;
		Map<String, Object> params = new HashMap<String, Object>(dhnet.getParams());
		params.put(Const.netadapter_page_no, page);
		params.put(Const.netadapter_step, step);
		dhnet.setParams(params);
		NetTask task = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONArray rows = null;
				try {
					rows = new JSONObject(response.result).optJSONArray(Const.response_data);
				} catch (JSONException e) {
					rows = null;
				}
				List<JSONObject> items = new ArrayList<JSONObject>();
				for (int i = 0; rows != null && i < rows.length(); i++) {
					JSONObject row = rows.optJSONObject(i);
					if (row != null) {
						items.add(row);
					}
				}
				if (page == 1) {
					clear();
				}
				pageNo = page;
				hasMore = items.size() >= step;
				addAll(items);
				loaded(response);
			}

			@Override
			public void onErray(Response response) {
				super.onErray(response);
				hasMore = false;
				loaded(response);
			}
		};
		if ("GET".equalsIgnoreCase(method)) {
			dhnet.doGet(task);
		} else {
			dhnet.doPost(task);
		}
	}

	private void loaded(Response response) {
		for (LoadSuccessCallBack callBack : new ArrayList<LoadSuccessCallBack>(callBacks)) {
			callBack.callBack(response);
		}
	}
}
