/*
 * The place list that the Baidu search stand-ins answer from (Baidu's place search is a server
 * this project cannot reach). It holds the search screen's default places; a null or empty city
 * matches every city.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Places {

	public static class Place {
		public final String name;
		public final String city;
		public final LatLng location;

		Place(String name, String city, double lat, double lon) {
			this.name = name;
			this.city = city;
			this.location = new LatLng(lat, lon);
		}
	}

	private static final Place[] PLACES = {
			new Place("天府广场", "成都市", 30.6634, 104.0723),
			new Place("春熙路", "成都市", 30.6622, 104.0856),
			new Place("宽窄巷子", "成都市", 30.6700, 104.0600),
			new Place("武侯祠", "成都市", 30.6465, 104.0540),
			new Place("锦里古街", "成都市", 30.6448, 104.0562),
			new Place("成都东站", "成都市", 30.6305, 104.1475),
			new Place("天府软件园", "成都市", 30.5480, 104.0680),
			new Place("双流机场", "成都市", 30.5785, 103.9560),
			new Place("解放碑", "重庆市", 29.5630, 106.5842) };

	private static boolean inCity(Place place, String city) {
		return city == null || city.length() == 0 || place.city.contains(city)
				|| city.contains(place.city);
	}

	/** The places in the city whose name holds the keyword. */
	public static List<Place> suggest(String keyword, String city) {
		List<Place> found = new ArrayList<Place>();
		for (Place place : PLACES) {
			if (keyword != null && keyword.length() > 0 && place.name.contains(keyword)
					&& inCity(place, city)) {
				found.add(place);
			}
		}
		return found;
	}

	/** The place in the city with exactly this name, or null. */
	public static Place find(String name, String city) {
		for (Place place : PLACES) {
			if (place.name.equals(name) && inCity(place, city)) {
				return place;
			}
		}
		return null;
	}
}
