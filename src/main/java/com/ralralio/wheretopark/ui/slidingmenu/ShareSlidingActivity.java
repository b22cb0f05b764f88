/*
 * Shows the user's shared code with four share buttons, each calling one ShareService method.
 * onClick picks the method by button id and then passes the click on to the base class.
 * onActivityResult hands a returning login result to the Umeng single sign-on handler that matches
 * its request code.
 */
package com.ralralio.wheretopark.ui.slidingmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.service.ShareService;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * @description:侧滑界面，分享
 */
public class ShareSlidingActivity extends BaseTitleActivity {

	private TextView shareNo;
	private ImageButton shareToQQ;
	private ImageButton shareToWeiXin;
	private ImageButton shareToWeiBo;
	private ImageButton shareToPYQ;
	
	private ShareService shareService;
	
	
	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		title.setText(R.string.slidingmenu_08);
		setLayoutContentView(R.layout.slidingmenu_share_layout);
		shareNo=(TextView) findViewById(R.id.user_share_number);
		shareToQQ=(ImageButton) findViewById(R.id.share_to_qq);
		shareToWeiXin=(ImageButton) findViewById(R.id.share_to_weixin);
		shareToWeiBo=(ImageButton) findViewById(R.id.share_to_weibo);
		shareToPYQ=(ImageButton) findViewById(R.id.share_to_pyq);
		shareToQQ.setOnClickListener(this);
		shareToWeiXin.setOnClickListener(this);
		shareToWeiBo.setOnClickListener(this);
		shareToPYQ.setOnClickListener(this);
		// sharedcode is read from the stored user bean once, when ini runs.
		shareNo.setText(UserManager.getInstance().getUserBean(this).sharedcode);
		shareService=new ShareService(this);
	}

	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_to_qq:
			shareService.shareToQQ();
			break;
		case R.id.share_to_weixin:
			shareService.shareToWeiXin();
			break;
		case R.id.share_to_weibo:
			shareService.shareToWeiBo();
			break;
		case R.id.share_to_pyq:
			shareService.shareToPyq();
			break;
		default:
			break;
		}
		// Super runs for every click, after any share call, so clicks the base class handles still
		// reach it.
		super.onClick(v);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null handler means none is registered for this request code, and the result is left
		// alone.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
	}
	

}
