package com.ralralio.wheretopark.bean;

public class WxReqBean {

	/*
	 * 微信支付预付单: appid 应用ID, mch_id 商户号, prepay_id 预支付交易会话ID, nonce_str 随机字符串,
	 * timestamp 时间戳, sign 签名
	 */
	public String appid;
	public String mch_id;
	public String prepay_id;
	public String nonce_str;
	public String timestamp;
	public String sign;
}
