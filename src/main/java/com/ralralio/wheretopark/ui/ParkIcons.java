/*
 * Three parallel tables of marker drawable IDs in blue, orange and red, twenty entries each, so
 * one index selects the same marker shape in any color.
 */
package com.ralralio.wheretopark.ui;

import com.ralralio.wheretopark.R;

/**
 * Each table lists its markers in the same order: index 0 holds marker 0, indexes 1 to 8 hold 11
 * and 13 to 19, indexes 9 to 17 hold 1 to 9, index 18 holds 10 and index 19 holds 12. Only index 0
 * matches the number in its drawable name, so callers must not treat the index as the marker
 * number.
 */
public class ParkIcons {
	/**
	 * 蓝色停车点图标
	 */
	public static final int[] blueIcons = new int[] {
			R.drawable.marker_b0,
			R.drawable.marker_b11,
			R.drawable.marker_b13,
			R.drawable.marker_b14,
			R.drawable.marker_b15,
			R.drawable.marker_b16,
			R.drawable.marker_b17,
			R.drawable.marker_b18,
			R.drawable.marker_b19,
			R.drawable.marker_b1,
			R.drawable.marker_b2,
			R.drawable.marker_b3,
			R.drawable.marker_b4,
			R.drawable.marker_b5,
			R.drawable.marker_b6,
			R.drawable.marker_b7,
			R.drawable.marker_b8,
			R.drawable.marker_b9,
			R.drawable.marker_b10,
			R.drawable.marker_b12,};

	/**
	 * 橙色点0-19，
	 */
	public static final int[] orangeIcons = new int[] {
			R.drawable.marker_o0,
			R.drawable.marker_o11,
			R.drawable.marker_o13,
			R.drawable.marker_o14,
			R.drawable.marker_o15,
			R.drawable.marker_o16,
			R.drawable.marker_o17,
			R.drawable.marker_o18,
			R.drawable.marker_o19,
			R.drawable.marker_o1,
			R.drawable.marker_o2,
			R.drawable.marker_o3,
			R.drawable.marker_o4,
			R.drawable.marker_o5,
			R.drawable.marker_o6,
			R.drawable.marker_o7,
			R.drawable.marker_o8,
			R.drawable.marker_o9,
			R.drawable.marker_o10,
			R.drawable.marker_o12,};

	/**
	 * 红色点0-19，
	 */
	public static final int[] redIcons = new int[] {
			R.drawable.marker_r0,
			R.drawable.marker_r11,
			R.drawable.marker_r13,
			R.drawable.marker_r14,
			R.drawable.marker_r15,
			R.drawable.marker_r16,
			R.drawable.marker_r17,
			R.drawable.marker_r18,
			R.drawable.marker_r19,
			R.drawable.marker_r1,
			R.drawable.marker_r2,
			R.drawable.marker_r3,
			R.drawable.marker_r4,
			R.drawable.marker_r5,
			R.drawable.marker_r6,
			R.drawable.marker_r7,
			R.drawable.marker_r8,
			R.drawable.marker_r9,
			R.drawable.marker_r10,
			R.drawable.marker_r12,};
}
