/*
 * A serializable holder for one parking lot: name, address, photo and coordinates, with prices and
 * times as strings. It also carries separate day and night start times, start prices and unit
 * rates. Implementing Serializable lets it travel inside an Intent or Bundle, and every field is a
 * String or a double.
 */
package com.ralralio.wheretopark.bean;

import java.io.Serializable;

public class ParkInfo implements Serializable {

	public String id;
	public String sub_type;
	public String address;
	public String name;
	public String photo;
	public String flagfallTime;
	public String flagfallPrice;
	public String unitTime;
	public String unitPrice;
	public String daystartTime;
	public String dayendTime;
	public String dayPrice;
	public String nightstartTime;
	public String nightendTime;
	public String nightPrice;
	public String sub_daystartTime;
	public String sub_dayendTime;
	public String sub_nightstartTime;
	public String sub_nightendTime;
	public String recommend;
	/**
	 * lon and lat are the only numeric fields. Every price and time above stays a string.
	 */
	public double lon;
	public double lat;
	public String price;
	public String distance;
	public String passagewaies;
	public String tingnerPlaces;
	public String typeOutdoor;
	
	//查看天/夜间车位费率
	public String day_flagfallTime;// 天费率-起始时间
	public String day_flagfallPrice;// 天费率-起步价
	public String day_unitTime;// 行程时间
	public String day_unitPrice;// 行程价格
	
	public String night_flagfallTime;// 夜间费率-起始时间
	public String night_flagfallPrice;// 夜间费率-起步价
	public String night_unitTime;// 行程时间
	public String night_unitPrice;// 行程价格
}
