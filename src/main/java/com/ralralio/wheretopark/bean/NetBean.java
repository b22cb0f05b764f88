package com.ralralio.wheretopark.bean;

public class NetBean {

	/*
	 * status : 1 message : success content :
	 */

	public int status;// 状态
	public String message;// 消息
	public String content;// 内容
	/**
	 * content and list both stay raw strings for the caller to parse.
	 */
	public String list;// 内容
}
