package com.ralralio.wheretopark.bean;

public class CarBean {

	/*
	 * carId: 车牌号ID, status: 车在停车场的位置, parkingLotId: 停车场ID,
	 * carLicense: 车牌号, parkingLotName: 停车场名称
	 */
	public String parkingLotId;
	public String parkingLotName;
	public String carId;
	public String carLicense;
	/**
	 * status is an int here, unlike the String status in CarBean2.
	 */
	public int status;
}
