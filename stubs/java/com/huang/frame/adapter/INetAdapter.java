/*
 * Stand-in for the app framework's (com.huang.frame) paged network list adapter.
 */
package com.huang.frame.adapter;

import com.huang.frame.net.Response;

public interface INetAdapter {

	interface LoadSuccessCallBack {
		void callBack(Response response);
	}

	/** Adds a callback run after every load, successful or not. */
	void setOnLoadSuccess(LoadSuccessCallBack callBack);

	/** Loads the first page again. */
	void refresh();

	boolean hasMore();

	/** Loads the next page and adds its rows. */
	void showNext();
}
