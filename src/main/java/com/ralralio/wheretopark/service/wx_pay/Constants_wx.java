package com.ralralio.wheretopark.service.wx_pay;

/**
* 常量
*/
public class Constants_wx {
	
	//记录自己的生成的api密钥
	public static final String API_KEY = "YOUR_API_KEY";
	
	//记录自己的应用ID
	public static final String APP_ID = "YOUR_APP_ID";

	//记录自己的商户ID
	public static final String MCH_ID = "YOUR_MCH_ID";
}
