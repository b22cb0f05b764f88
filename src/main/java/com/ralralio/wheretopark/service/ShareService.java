/*
 * Each share method builds a fresh plain-text ACTION_SEND intent with the user's share code,
 * narrows it to one target, and hands it to send, which turns a missing target app into a short
 * toast.
 */
package com.ralralio.wheretopark.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import com.ralralio.wheretopark.manager.UserManager;

/**
 * 分享: shares the app with the signed-in user's share code as text, through ACTION_SEND to one
 * app, or through the system chooser.
 */
public class ShareService {

	private static final String PACKAGE_QQ = "com.tencent.mobileqq";
	private static final String PACKAGE_WEIXIN = "com.tencent.mm";
	private static final String PACKAGE_WEIBO = "com.sina.weibo";
	private static final String CLASS_PYQ = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

	private Activity activity;

	public ShareService(Activity activity) {
		this.activity = activity;
	}

	private Intent shareIntent() {
		// Read on every share, so the text carries the code held at the time of the tap.
		String code = UserManager.getInstance().getUserBean(activity).sharedcode;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "找车位、约车位，一个应用就够了");
		intent.putExtra(Intent.EXTRA_TEXT, "我在用这个停车应用找车位、约车位。注册时填写我的分享码 " + code
				+ "，我们都能得到停车券！");
		return intent;
	}

	private void send(Intent intent, String appName) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "未安装" + appName, Toast.LENGTH_SHORT).show();
		}
	}

	public void shareToQQ() {
		send(shareIntent().setPackage(PACKAGE_QQ), "QQ");
	}

	public void shareToWeiXin() {
		send(shareIntent().setPackage(PACKAGE_WEIXIN), "微信");
	}

	public void shareToWeiBo() {
		send(shareIntent().setPackage(PACKAGE_WEIBO), "微博");
	}

	/** 朋友圈 */
	public void shareToPyq() {
		// Names one screen inside WeChat rather than only its package, so the intent goes to the
		// timeline share screen.
		send(shareIntent().setComponent(new ComponentName(PACKAGE_WEIXIN, CLASS_PYQ)), "微信");
	}

	/** 选择分享方式 */
	public void openshare() {
		send(Intent.createChooser(shareIntent(), "分享到"), "分享应用");
	}
}
