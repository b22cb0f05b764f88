/*
 * Stand-in for the WeChat SDK, a billing and sign-in client this project cannot have. Requests
 * are never paid: a payment request comes straight back to the app's
 * <package>.wxapi.WXPayEntryActivity as an answer with errCode -2 (the user left), which
 * handleIntent hands to the activity's onResp. An answer is an intent with the EXTRA_ values;
 * the app id last registered is kept, as WeChat keeps the apps registered with it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	public static final String EXTRA_TYPE = "stub_wx_resp_type";
	public static final String EXTRA_ERRCODE = "stub_wx_resp_errcode";
	public static final String EXTRA_PREPAY_ID = "stub_wx_resp_prepay_id";
	/** errCode of an answer the user left unpaid. */
	static final int ERR_USER_CANCEL = -2;
	private static volatile String registeredAppId;

	public static String getRegisteredAppId() {
		return registeredAppId;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				Intent answer = new Intent().setComponent(new ComponentName(context.getPackageName(),
						context.getPackageName() + ".wxapi.WXPayEntryActivity"));
				answer.putExtra(EXTRA_TYPE, req.getType());
				answer.putExtra(EXTRA_ERRCODE, ERR_USER_CANCEL);
				answer.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				final int type = intent.getIntExtra(EXTRA_TYPE, 0);
				BaseResp resp;
				if (type == PayReq.TYPE) {
					PayResp pay = new PayResp();
					pay.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
					resp = pay;
				} else {
					resp = new BaseResp() {
						@Override
						public int getType() {
							return type;
						}
					};
				}
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
