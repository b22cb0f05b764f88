/*
 * Stand-in for the app framework's (com.huang.frame) date helpers. Format 0 is
 * "yyyy-MM-dd HH:mm:ss"; the others are shorter forms of it.
 */
package com.huang.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ToolsUtil {

	private static final String[] FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", "MM-dd HH:mm", "HH:mm" };

	/** Epoch milliseconds of the text read in the given format, or 0 when it does not parse. */
	public static long stringTimeToLong(String time, int format) {
		try {
			return new SimpleDateFormat(FORMATS[format], Locale.getDefault()).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static String getFormatTime(Date date, int format) {
		return new SimpleDateFormat(FORMATS[format], Locale.getDefault()).format(date);
	}
}
