/*
 * Stand-in for the app framework's (com.huang.frame) network check, asked of Android's
 * ConnectivityManager through the context IniFrame keeps.
 */
package com.huang.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huang.frame.IniFrame;

public class NetworkUtils {

	public static boolean isNetworkAvailable() {
		Context context = IniFrame.getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
