/*
 * Entry or exit point with a type code and coordinates.
 */
package com.ralralio.wheretopark.bean;

public class PassageWay {

	public String id;
	public int type;//1：入口 2：出口
	public double lon;
	public double lat;
}
