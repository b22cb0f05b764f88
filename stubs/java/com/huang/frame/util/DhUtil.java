/*
 * Stand-in for the app framework's (com.huang.frame) unit helper.
 */
package com.huang.frame.util;

import android.content.Context;

public class DhUtil {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
