package com.ralralio.wheretopark.bean;

public class OrderBean {

	/*
	 * status: 状态 --2为未支付, price: 价格, parklotName: 停车场, type: 类型 --未用到，暂无,
	 * orderStartTime: 下单时间, carLicense: 车牌号, id: 订单ID, orderEndTime: 停车时间,
	 * parkinglotid: 停车场ID, parklotAddress: 停车场地址, orderNo: 订单号
	 */
	public String parkinglotid;
	public String orderNo;
	public String id;
	/**
	 * Start and end times are numeric longs, while price stays a String.
	 */
	public long orderStartTime;
	public long orderEndTime;
	public String carLicense;
	public String parklotName;
	public String parklotAddress;
	public int type;
	public int status;

	public String price;
}
