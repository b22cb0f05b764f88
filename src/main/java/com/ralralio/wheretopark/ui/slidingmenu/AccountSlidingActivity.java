/*
 * Shows the user's account balance and lets them top it up through one of two payment channels.
 * The balance is fetched again on every resume. The type field records the selected channel and is
 * switched by the two channel rows. The amount field's watcher shows the recharge button only for
 * a positive amount. Pressing it sends the amount to the server through MoneyManager, then hands
 * the server's reply to PayService, and for type 0 the reply comes back through Result, which
 * opens the payment result screen.
 */
package com.ralralio.wheretopark.ui.slidingmenu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralio.wheretopark.Constants;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;
import com.ralralio.wheretopark.bean.WxReqBean;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.manager.MoneyManager;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.service.PayService;
import com.ralralio.wheretopark.tools.JsonParser;
import com.ralralio.wheretopark.tools.NetWorkTools;
import com.ralralio.wheretopark.tools.StringUtils;
import com.ralralio.wheretopark.wxapi.WXPayEntryActivity;

import java.util.Map;

/**
 * SlidingMenu个人账户
 */
public class AccountSlidingActivity extends BaseTitleActivity implements TextWatcher, PayService.AlipayResultListener{
	private TextView accountMoney = null;//账户余额
	private EditText rechargeMoney = null;//充值金额
	private Button rechargeButton = null;//充值按钮
	private int type = 0;//0支付宝，1微信
	
	private View zhifubaoView = null;//支付宝的支付view
	private ImageView zhifubaoImage = null;//支付宝的logo
	private TextView zhifubaoTitle = null;//支付的名称
	private ImageView zhifubaoDot = null;//是否选中
	
	private View weixinView = null;//微信的支付view
	private ImageView weixinImage = null;//微信的logo
	private TextView weixinTitle = null;//微信的名称
	private ImageView weixinDot = null;//是否选中
	
	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		title.setText(R.string.text2_1);
		setLayoutContentView(R.layout.slidingmenu_account__layout);
		iniId();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the balance refreshes whenever the user comes back to this
		// screen.
		getNetAccount();
	}
	
	private void iniId(){
		accountMoney = (TextView)findViewById(R.id.account_remainder_money);
		rechargeButton = (Button)findViewById(R.id.account_recharge_btn);
		rechargeMoney = (EditText)findViewById(R.id.account_recharge_money);
		
		zhifubaoView = findViewById(R.id.account_zhifubao_view);
		zhifubaoImage = (ImageView)findViewById(R.id.account_zhifubao_image);
		zhifubaoTitle = (TextView)findViewById(R.id.account_zhifubao_title);
		zhifubaoDot = (ImageView)findViewById(R.id.account_zhifubao_dot);
		
		weixinView = findViewById(R.id.account_weixin_view);
		weixinImage = (ImageView)findViewById(R.id.account_weixin_image);
		weixinTitle = (TextView)findViewById(R.id.account_weixin_title);
		weixinDot = (ImageView)findViewById(R.id.account_weixin_dot);
		
		// All three click targets route to onClick, and the amount field routes its edits to
		// afterTextChanged.
		rechargeButton.setOnClickListener(this);
		zhifubaoView.setOnClickListener(this);
		weixinView.setOnClickListener(this);
		rechargeMoney.addTextChangedListener(this);
	}
	//获取账户余额
	private void getNetAccount(){
		// The request needs the stored user's id; the server reply is formatted by
		// StringUtils.toFormatMoney before display, and a failure leaves the previous balance text
		// as it was.
		Map<String,Object> params = Parameter.createBuilder().buildParam("userId",UserManager.getInstance().getUserBean(this).userId).buildMap();
		MoneyManager.getInstance().getAccount(this, params, new LoginManager.OnNetRequestListener() {
			@Override
			public void onSuccess(String string) {
				string = StringUtils.toFormatMoney(string);
				accountMoney.setText(string);
			}
			@Override
			public void onFailure(String string, int errorNo) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// base_layout_back belongs to the base title layout; the other ids belong to this screen.
		case R.id.base_layout_back:
			finish();
			break;
		case R.id.account_zhifubao_view:
			// Selecting the channel that is already selected does nothing; otherwise the chosen
			// row gets the coloured logo, black title and checked dot, the other row gets the grey
			// versions, and type is updated.
			if(type !=0){
				zhifubaoImage.setImageResource(R.drawable.ic_zhifubao_pay);
				zhifubaoTitle.setTextColor(Color.BLACK);
				zhifubaoDot.setImageResource(R.drawable.ic_checked);
				
				weixinImage.setImageResource(R.drawable.ic_weixin_pay2);
				weixinTitle.setTextColor(Color.GRAY);
				weixinDot.setImageResource(R.drawable.ic_checked2);
				type =0;
			}
			break;
		case R.id.account_weixin_view:
			if(type != 1){
				zhifubaoImage.setImageResource(R.drawable.ic_zhifubao_pay2);
				zhifubaoTitle.setTextColor(Color.GRAY);
				zhifubaoDot.setImageResource(R.drawable.ic_checked2);
				
				weixinImage.setImageResource(R.drawable.ic_weixin_pay);
				weixinTitle.setTextColor(Color.BLACK);
				weixinDot.setImageResource(R.drawable.ic_checked);
				type = 1;
			}
			break;
		case R.id.account_recharge_btn:
			pay();
			break;
		default:
			break;
		}
	}
	
	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The Editable is formatted first, and the text is then read back from the field.
		StringUtils.formatMoney(s);
		String text = rechargeMoney.getText().toString();
		// A leading zero may only be followed by a dot: in "05" the second character is deleted,
		// leaving "0". Editing s inside afterTextChanged fires the watcher again on the shortened
		// text, so this pass returns early.
		if(text.length() >= 2){
			String s1 = text.substring(0, 1);
			String s2 = text.substring(1, 2);
			if(s1.equals("0") && !s2.equals(".")){
				s.delete(1, 2);
				return;
			}
		}
		// The button hides for empty text or text ending in its first dot, e.g. "3." where indexOf
		// gives 1 and length minus one is 1; otherwise it shows only for a positive value, so
		// "0.0" hides it and "0.5" shows it.
		if(text == null || text.equals("") || (text.indexOf(".") == (text.length()-1))){
			rechargeButton.setVisibility(View.GONE);
		}else{
			float pay = 0;
			pay = Float.valueOf(text);
			if(pay > 0){
				rechargeButton.setVisibility(View.VISIBLE);
			}else{
				rechargeButton.setVisibility(View.GONE);
			}
		}
	}

	/**充值*/
	private void pay(){
		// Resets the shared pay status before a new payment starts.
		Constants.PayStatus = 0;
		String money = rechargeMoney.getText().toString();
		float mon = Float.valueOf(money);
		// Amounts below one cent show a toast instead of starting a payment; type 1 goes to payWX
		// and type 0 to payZFB.
		if(mon < 0.01f){
			showToast(R.string.pay_text_00);
		}else{
			if(type == 1){
				payWX(money);
			}else if(type == 0){
				payZFB(money);
			}
		}
		
	}
	//微信支付
	private void payWX(String money){
			// Asks the server for a prepaid order of type 1 with the client's Wi-Fi IP, sending
			// the recharge-only fields empty. On success the JSON reply is parsed into WxReqBean,
			// and its appid, mch_id, prepay_id, nonce_str, timestamp and sign are passed to
			// PayService.WxPay.
			Map<String,Object> params = Parameter.createBuilder().buildParam("userId",UserManager.getInstance().getUserBean(this).userId).
					buildParam("body", "停天下app微信充值").buildParam("price", money).buildParam("type", 1).buildParam("rechargeType", 0).
					buildParam("carLicense", "").buildParam("parkingLotId", "").buildParam("renewalDay", "").
					buildParam("attach", "停天下app微信充值").buildParam("ip", NetWorkTools.getWifiIpAddress(this)).buildMap();
			MoneyManager.getInstance().getWxReq(this, params, new LoginManager.OnNetRequestListener() {
				@Override
				public void onSuccess(String string) {
					WxReqBean bean = JsonParser.JsonToBean(string, WxReqBean.class);
					Map<String,Object> maps = Parameter.createBuilder().buildParam("appid", bean.appid).buildParam("mch_id", bean.mch_id)
							.buildParam("prepay_id", bean.prepay_id).buildParam("nonce_str", bean.nonce_str).buildParam("timestamp", bean.timestamp)
							.buildParam("sign", bean.sign).buildMap();
					PayService.WxPay(AccountSlidingActivity.this, maps);
				}
				
				@Override
				public void onFailure(String string, int errorNo) {
					showToast("访问网络失败");
				}
			});
	}
	
	//支付宝支付
	private void payZFB(String money){
		// Same order request with type 0; the server's reply string is passed unparsed to
		// PayService.apliay, with this activity as the listener that later receives Result.
		Map<String,Object> params = Parameter.createBuilder().buildParam("userId",UserManager.getInstance().getUserBean(this).userId).
				buildParam("subject", "停天下app支付宝充值").buildParam("body", "停天下app支付宝充值").buildParam("price", money).buildParam("type", 0).buildParam("rechargeType", 0).
				buildParam("carLicense", "").buildParam("parkingLotId", "").buildParam("renewalDay", "").buildMap();
		MoneyManager.getInstance().getPayInfo(this, params, new LoginManager.OnNetRequestListener() {
			@Override
			public void onSuccess(final String string) {
				PayService.apliay(AccountSlidingActivity.this, string,AccountSlidingActivity.this);
			}
			
			@Override
			public void onFailure(String string, int errorNo) {
				showToast("访问网络失败");
			}
		});
	}

	@Override
	public void Result(boolean issuccess, String message) {
		// Opens the result screen with payBackFlag 0 for success and 1 for failure; message is not
		// used.
		Intent intent = new Intent(this, WXPayEntryActivity.class);
		if(issuccess){
			intent.putExtra("payBackFlag", 0);
		}else{
			intent.putExtra("payBackFlag", 1);
		}
		startActivity(intent);
	}
	
}
