/*
 * Stand-in for the Baidu search SDK's suggestion result.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult extends SearchResult {

	public static class SuggestionInfo {
		public String key;
		public String city;
		public LatLng pt;
	}

	final List<SuggestionInfo> suggestions = new ArrayList<SuggestionInfo>();

	/** The suggestions, or null when nothing matched. */
	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions.isEmpty() ? null : suggestions;
	}
}
