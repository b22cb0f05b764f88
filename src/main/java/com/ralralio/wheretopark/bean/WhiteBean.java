/*
 * Links a user and car licence to a parking lot's id, name, address, coordinates and price.
 * Created, updated, start and end dates are kept as strings, and toString prints every field.
 */
package com.ralralio.wheretopark.bean;

public class WhiteBean {

	public String userId;
	public String userName;
	public String userPhone;
	public String carLicense;
	public String type;
	public String createDate;//创建时间
	public String updateDate;//修改时间
	public String startDate;//开始时间
	public String endDate;//结束时间
	public String parkingLot_id;
	public String parkingLot_name;//停车场名称
	public String parkingLot_address;//停车地址
	/**
	 * lat and lon are doubles while the dates above stay strings.
	 */
	public double lat;//纬度
	public double lon;//经度
	/**
	 * A float, so toString prints a whole price as, for example, 5.0.
	 */
	public float parkingLot_price;//停车价格

	@Override
	public String toString() {
		return "WhiteBean [userId=" + userId + ", userName=" + userName
				+ ", userPhone=" + userPhone + ", carLicense=" + carLicense
				+ ", type=" + type + ", createDate=" + createDate
				+ ", updateDate=" + updateDate + ", startDate=" + startDate
				+ ", endDate=" + endDate + ", parkingLot_id=" + parkingLot_id
				+ ", parkingLot_name=" + parkingLot_name + ", parkingLot_price="
				+ parkingLot_price + ", parkingLot_address="
				+ parkingLot_address + ", lat=" + lat + ", lon=" + lon + "]";
	}
}
