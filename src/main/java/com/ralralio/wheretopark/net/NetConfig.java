/*
 * Holds the server endpoints the managers call, each built once at class load by appending a fixed
 * path to URL_SERVER_IP.
 */
package com.ralralio.wheretopark.net;

public class NetConfig {
	
	/** The server; the system property "wheretopark.server" points it elsewhere. */
	public static final String URL_SERVER_IP = System.getProperty("wheretopark.server", "http://203.0.113.10:8088");
	/**
	 * The server address is read from the system property once, when the class loads; setting the
	 * property later changes neither it nor any URL here, since all are static final strings
	 * concatenated during initialisation. URL_SERVER is the shared /park/rs prefix, but the
	 * endpoints below spell that prefix out rather than building on URL_SERVER, so changing it
	 * alone moves none of them.
	 */
	public static final String URL_SERVER = URL_SERVER_IP + "/park/rs";
	
	/**
	 * Used by ParkManager.getAllParkInfo; URL_PARK_LIST_2 at the end serves getAllParkInfoNew.
	 */
	public static final String URL_PARK_LIST = URL_SERVER_IP + "/park/rs/parkingLot/list";
	public static final String URL_ANTITHEFT_LIST = URL_SERVER_IP + "/park/rs/car/antiTheft_list";
	public static final String URL_ANTITHEFT_OPERATION = URL_SERVER_IP + "/park/rs/car/changeStatus";
	public static final String URL_GET_ALIPAYORDER = URL_SERVER_IP + "/park/rs/account/alipayOrder";
	public static final String URL_GET_WXORDER = URL_SERVER_IP + "/park/rs/account/alipayWxAppOrder";
	public static final String URL_IS_WHITELIST = URL_SERVER_IP + "/park/rs/whitelist/isWhiteList";
	public static final String URL_LOGIN = URL_SERVER_IP + "/park/rs/app/login";
	public static final String URL_REGISTER = URL_SERVER_IP + "/park/rs/app/register";
	public static final String URL_USER_ACCOUNT_GET = URL_SERVER_IP + "/park/rs/account/get";
	public static final String URL_USER_ACCOUNT_RECHARGE = URL_SERVER_IP + "/park/rs/account/recharge";
	public static final String URL_VOUCHER_LIST = URL_SERVER_IP + "/park/rs/vocuher/list";
	/**
	 * URL_ORDER_BOOK is what UserManager.reserve posts to; the three URL_CAR_* entries serve its
	 * car-list, add and delete calls.
	 */
	public static final String URL_ORDER_BOOK = URL_SERVER_IP + "/park/rs/orders/book";
	public static final String URL_ORDER_LIST = URL_SERVER_IP + "/park/rs/orders/list";
	public static final String URL_ORDER_CHANGE = URL_SERVER_IP + "/park/rs/orders/modify";
	public static final String URL_ORDER_CANCEL = URL_SERVER_IP + "/park/rs/orders/cancel";
	public static final String URL_ORDER_DELETE = URL_SERVER_IP + "/park/rs/orders/deleteOrder";
	public static final String URL_CAR_LIST = URL_SERVER_IP + "/park/rs/car/list";
	public static final String URL_CAR_SAVE = URL_SERVER_IP + "/park/rs/car/save";
	public static final String URL_CAR_DEL = URL_SERVER_IP + "/park/rs/car/delete";
	public static final String URL_LOGIN_2 = URL_SERVER_IP + "/park/rs/app/nopswdLogin";
	public static final String URL_REGISTER_2 = URL_SERVER_IP + "/park/rs/app/nopswdRegister";
	/**
	 * SignManager.getSmsSignNumber requests the SMS verification code here.
	 */
	public static final String URL_GETSIGN = URL_SERVER_IP + "/park/rs/app/generatecode";
	public static final String URL_RESET_PWD = URL_SERVER_IP + "/park/rs/app/forgetPwd";
	public static final String URL_WHITE_LIST_2 = URL_SERVER_IP + "/park/rs/whitelist/nopswdIsWhiteList";
	public static final String URL_LOGOUT = URL_SERVER_IP + "/park/rs/app/logout";
	public static final String URL_CHANGE_PWD = URL_SERVER_IP + "/park/rs/app/chgpwd";
	public static final String URL_PARK_LIST_2 = URL_SERVER_IP + "/park/rs/parkingLot/listPartial";
	
	
	/** The update file; the system property "wheretopark.update_xml" points it elsewhere. */
	public static final String URL_UPDATE_XML = System.getProperty("wheretopark.update_xml",
			"http://www.parking-app.example/download/update.xml");
	
	/**
	 * Media type and charset parameter are kept apart; joined with a semicolon they make a JSON
	 * Content-Type value.
	 */
	public static final String PATTERN_JSON = "application/json";
	public static final String UTF_8 = "charset=UTF-8";
}
