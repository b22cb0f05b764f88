/*
 * Stand-in for the app framework's (com.huang.frame) settings: the static fields
 * MyBaseApplication sets and the framework reads (paging keys, reply keys, pool size).
 */
package com.huang.frame;

public class Const {

	/** Request key of the page number that NetJSONAdapter sends. */
	public static String netadapter_page_no = "page";
	/** Request key of the page size that NetJSONAdapter sends. */
	public static String netadapter_step = "step";
	/** Reply key of the rows a list reply carries. */
	public static String response_data = "data";
	public static String response_msg = "msg";
	/** Reply key of the status code; 200 is success. */
	public static String response_code = "code";
	public static int netadapter_step_default = 10;
	public static String netadapter_json_timeline = "time";
	public static String netadapter_no_more = "";
	public static int DATABASE_VERSION = 1;
	/** Threads that run the HTTP requests. */
	public static int net_pool_size = 5;
	public static boolean net_error_try = false;
}
