/*
 * Holds one fixed request code plus mutable static payment fields that any screen can read or
 * overwrite; PayStatus starts at -1.
 */
package com.ralralio.wheretopark;

public class Constants {

	public static final int REQUESTCODE = 1001;
	
	public static int PayStatus = -1;	//支付状态标记
	public static String PayMoney = "";
	public static String PayLisence = "";
	public static String PayParkName = "";
	public static String PayTimeOut = "";
	public static String PayEndTime = "";
	public static String AccountMoney = "";

}
