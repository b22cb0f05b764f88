/*
 * Stand-in for the Baidu map SDK's start-up. The real SDK checks its key with Baidu's servers and
 * loads native code; this stand-in only keeps the context for the map and search stand-ins.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
