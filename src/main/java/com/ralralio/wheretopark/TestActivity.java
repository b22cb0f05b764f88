/*
 * Parses a fixed date string into milliseconds and prints its year, month and day on screen two
 * ways: through the old Date getters and through Calendar. It then adds one month to that Calendar
 * and compares it with a second parsed time. Every result is appended to one buffer that fills a
 * single text view.
 */
package com.ralralio.wheretopark;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.huang.frame.util.ToolsUtil;

import java.util.Calendar;
import java.util.Date;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_test);

		TextView mText = (TextView) findViewById(R.id.test_layout_show);
		String timestring1 = "2000-4-1 12:00:00";
		long l = ToolsUtil.stringTimeToLong(timestring1, 0);
		Date d = new Date(l);
		StringBuffer sb = new StringBuffer();
		sb.append("long:" + l + "\n");
		// Date.getYear counts years since 1900, getMonth is zero-based, and getDay gives the day
		// of the week, so these lines differ from the Calendar values below.
		sb.append("Year:" + d.getYear() + "\n");
		sb.append("Month:" + d.getMonth() + "\n");
		sb.append("Day:" + d.getDay() + "\n");

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(l);
		int year = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so +1 turns April (3) into 4.
		int month = mCalendar.get(Calendar.MONTH) + 1;
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);

		sb.append("long:" + l + "\n");
		sb.append("Year:" + year + "\n");
		sb.append("Month:" + month + "\n");
		sb.append("Day:" + day + "\n");

		// Assigns the same object, not a copy, so the add below also moves mCalendar.
		Calendar mCalendar12 = mCalendar;
		// 判断是否跨月。
		sb.append("long:" + mCalendar12.getTimeInMillis() + "\n");
		mCalendar12.add(Calendar.MONTH, 1);
		int year2 = mCalendar12.get(Calendar.YEAR);
		int month2 = mCalendar12.get(Calendar.MONTH) + 1;
		int day2 = mCalendar12.get(Calendar.DAY_OF_MONTH);
		sb.append("long:" + mCalendar12.getTimeInMillis() + "\n");
		sb.append("Year:" + year2 + "\n");
		sb.append("Month:" + month2 + "\n");
		sb.append("Day:" + day2 + "\n");

		// 下面测试日历比较
		String timestring3 = "2000-5-1 11:00:00";
		long l2 = ToolsUtil.stringTimeToLong(timestring3, 0);

		Calendar mCalendar2 = Calendar.getInstance();
		mCalendar2.setTimeInMillis(l2);
		// compareTo returns a negative, zero or positive value as mCalendar12 is before, equal to
		// or after mCalendar2.
		int i = mCalendar12.compareTo(mCalendar2);
		sb.append("compare:" + i + "\n");

		mText.setText(sb);
	}
}
