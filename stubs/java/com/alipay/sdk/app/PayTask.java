/*
 * Stand-in for the Alipay SDK's payment call, a billing service this project cannot reach. It
 * answers every order unpaid: resultStatus 6001, the user left the payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Pays the order text; the answer reads "resultStatus={code};memo={text};result={...}". */
	public String pay(String orderInfo, boolean showPayLoading) {
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
