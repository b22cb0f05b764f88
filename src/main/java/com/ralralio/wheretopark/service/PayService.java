package com.ralralio.wheretopark.service;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.ralralio.wheretopark.service.wx_pay.Constants_wx;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 支付: Alipay and WeChat Pay. The WeChat answer comes back to WXPayEntryActivity.
 */
public class PayService {

	/** 支付宝支付结果 */
	public interface AlipayResultListener {
		void Result(boolean issuccess, String msg);
	}

	/**
	 * Pays the order text from the server with Alipay. PayTask blocks, so it runs off the UI
	 * thread; status "9000" is a success, and Result() is called on the UI thread.
	 */
	public static void apliay(final Activity activity, final String payInfo,
			final AlipayResultListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(payInfo, true);
				final boolean success = "9000".equals(resultField(result, "resultStatus"));
				final String memo = resultField(result, "memo");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.Result(success, memo);
					}
				});
			}
		}).start();
	}

	/** The value of key in an Alipay answer "resultStatus={...};memo={...};result={...}". */
	private static String resultField(String result, String key) {
		if (result == null) {
			return "";
		}
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return "";
	}

	/** Sends the prepay order (appid, mch_id, prepay_id, nonce_str, timestamp, sign) to WeChat. */
	public static void WxPay(Activity activity, Map<String, Object> map) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
		api.registerApp(Constants_wx.APP_ID);
		PayReq req = new PayReq();
		req.appId = String.valueOf(map.get("appid"));
		req.partnerId = String.valueOf(map.get("mch_id"));
		req.prepayId = String.valueOf(map.get("prepay_id"));
		req.nonceStr = String.valueOf(map.get("nonce_str"));
		req.timeStamp = String.valueOf(map.get("timestamp"));
		req.packageValue = "Sign=WXPay";
		req.sign = String.valueOf(map.get("sign"));
		api.sendReq(req);
	}
}
