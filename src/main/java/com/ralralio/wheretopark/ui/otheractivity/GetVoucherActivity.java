/*
 * Shows the user's share code and lets them share it through ShareService to earn vouchers. Two
 * ranges of the explanatory text are coloured red, and activity results are forwarded to the Umeng
 * SSO handler so that sharing logins can finish.
 */
package com.ralralio.wheretopark.ui.otheractivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.service.ShareService;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 用户获取优惠券的界面
 */
public class GetVoucherActivity extends BaseTitleActivity {

    private TextView shareNo;
    private Button shareBtn;
    private ShareService shareService;

    @Override
    public void ini(Bundle savedInstanceState) {
        super.ini(savedInstanceState);
        title.setText(R.string.text1_6);
        setLayoutContentView(R.layout.get_youcher_layout);
        shareNo = (TextView) findViewById(R.id.get_voucher_share_number);
        shareBtn = (Button) findViewById(R.id.get_voucher_share_btn);
        // onClick handles the share button and then calls super.onClick, so clicks the base class
        // handles still work.
        shareBtn.setOnClickListener(this);
        // 显示分享码
        shareNo.setText("分享码：" + UserManager.getInstance().getUserBean(this).sharedcode);
        // ShareService is given this activity; clicking the share button calls its openshare.
        shareService = new ShareService(this);
        textAddColor();
    }

    private void textAddColor() {
        TextView textView = (TextView) findViewById(R.id.get_voucher_text_1);
        SpannableStringBuilder style = new SpannableStringBuilder(textView.getText().toString());
        // Span ends are exclusive, so characters 7 to 9 and 20 to 22 turn red. The layout's text
        // must be at least 23 characters long, or setSpan throws IndexOutOfBoundsException.
        style.setSpan(new ForegroundColorSpan(Color.RED), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.RED), 20, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_voucher_share_btn:
                shareService.openshare();
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(
                requestCode);
        // The lookup is by request code; a null handler means the result is not for an SSO flow
        // and is ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
