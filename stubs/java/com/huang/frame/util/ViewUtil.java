/*
 * Stand-in for the app framework's (com.huang.frame) view binder: a text into a TextView, a
 * drawable resource id into an ImageView.
 */
package com.huang.frame.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtil {

	public static void bindView(View view, Object value) {
		if (view instanceof ImageView && value instanceof Integer) {
			((ImageView) view).setImageResource((Integer) value);
		} else if (view instanceof TextView) {
			((TextView) view).setText(value == null ? "" : value.toString());
		}
	}
}
