/*
 * Stand-in for the Baidu search SDK's place suggestions: the places of the stand-in's list
 * (Places) in the city whose names hold the keyword, handed to the listener on the main thread.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionSearch {

	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult result = new SuggestionResult();
		for (Places.Place place : Places.suggest(option.keyword, option.city)) {
			SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
			info.key = place.name;
			info.city = place.city;
			info.pt = place.location;
			result.suggestions.add(info);
		}
		if (!result.suggestions.isEmpty()) {
			result.error = SearchResult.ERRORNO.NO_ERROR;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
