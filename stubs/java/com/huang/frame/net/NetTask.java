/*
 * Stand-in for the app framework's (com.huang.frame) request callback: DhNet calls doInUI with the
 * reply, or onErray when no reply came, both on the UI thread.
 */
package com.huang.frame.net;

import android.content.Context;
import android.util.Log;

public abstract class NetTask {

	protected final Context context;

	public NetTask(Context context) {
		this.context = context;
	}

	public abstract void doInUI(Response response, Integer transfer);

	public void onErray(Response response) {
		Log.w("NetTask", "request failed");
	}
}
