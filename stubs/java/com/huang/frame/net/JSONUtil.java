/*
 * Stand-in for the app framework's (com.huang.frame) JSON helper.
 */
package com.huang.frame.net;

import org.json.JSONObject;

public class JSONUtil {

	/** The value under key as text, or null when it is missing or JSON null. */
	public static String getString(JSONObject jo, String key) {
		return jo == null || jo.isNull(key) ? null : jo.optString(key);
	}
}
