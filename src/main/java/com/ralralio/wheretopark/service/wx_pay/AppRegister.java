/*
 * Broadcast receiver that, for every intent it receives, creates a WeChat API handle for the
 * receiving context and registers the APP_ID from Constants_wx with it.
 */
package com.ralralio.wheretopark.service.wx_pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		
		// 将该app注册到微信
		msgApi.registerApp(Constants_wx.APP_ID);
	}
}
