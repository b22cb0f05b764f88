package com.ralralio.wheretopark.wxapi;

import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/** 
 * 微信客户端回调activity示例
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler{
	// 处理回调
}
