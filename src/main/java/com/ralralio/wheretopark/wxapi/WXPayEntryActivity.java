/*
 * Shows the result of a payment and routes the Back press afterwards. The result comes in one of
 * two ways. If the launching intent carries an int extra "payBackFlag", onBack reads it directly.
 * If it doesn't, the WeChat SDK parses the intent and calls onResp. Both paths fill the same views
 * from static Constants fields, with PayStatus 0 or 1 choosing the text, title and extra panel.
 * Both also set movetomain, which onClick and onKeyDown later read. On success, a share dialog
 * pops up, and the account balance is fetched again on every resume.
 */
package com.ralralio.wheretopark.wxapi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ralralio.wheretopark.Constants;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.manager.MoneyManager;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.service.ShareService;
import com.ralralio.wheretopark.tools.StringUtils;
import com.ralralio.wheretopark.ui.MainActivity;

import java.util.Map;

/**
 * 微信App支付返回的结果
 * 
 */
public class WXPayEntryActivity extends BaseTitleActivity implements IWXAPIEventHandler {

	/**
	 * Set to true only by a success result. While true, Back jumps to MainActivity instead of just
	 * finishing.
	 */
	private boolean movetomain = false;
	private TextView image, text, totalMoney, carLisence, parkName, endTime, accountMoney, errorMsg;
	private View rechargeView, continuePayView;
	private IWXAPI api;

	/**
	 * Order matters: the layout must be set and findId run before onBack, because onBack writes
	 * into those views at once.
	 */
	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		title.setText("");
		setLayoutContentView(R.layout.pay_result);
		findId();
		onBack();
	}

	/**
	 * Runs on every resume, so the balance is fetched again each time the screen comes back to the
	 * front, for example after the share flow.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 请求服务器,获取账户余额
		getNetAccount();
	}

	private void findId() {
		image = (TextView) findViewById(R.id.pay_back_image);
		text = (TextView) findViewById(R.id.pay_back_text);
		totalMoney = (TextView) findViewById(R.id.pay_back_text1);
		carLisence = (TextView) findViewById(R.id.pay_back_text2);
		parkName = (TextView) findViewById(R.id.pay_back_text3);
		endTime = (TextView) findViewById(R.id.pay_back_text4);
		accountMoney = (TextView) findViewById(R.id.pay_back_accountmoney);
		errorMsg = (TextView) findViewById(R.id.pay_back_errormsg);

		rechargeView = findViewById(R.id.pay_back_recharge_view);
		continuePayView = findViewById(R.id.pay_back_continuepay_view);
	}

	/**
	 * Flag -1 (extra missing) hands the intent to the SDK. Flag 0 means success, laid out by
	 * PayStatus. Flag 1 means failure. Flags 2 and 3 mean success shown as a renewal. Any other
	 * value touches no view and leaves movetomain false.
	 */
	private void onBack() {
		Intent in = getIntent();
		int payBackFlag = in.getIntExtra("payBackFlag", -1);

		// The early return matters: with no flag, the result is drawn later in onResp, not here.
		if (payBackFlag == -1) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
			api.handleIntent(in, this);
			return;
		}

		if (payBackFlag == 0) {
			movetomain = true;
			image.setBackgroundResource(R.drawable.ic_pay_true);
			// When PayStatus is neither 0 nor 1, no status text, title or panel is set, but the
			// amount, plate, park and end time are still filled in.
			if (Constants.PayStatus == 0) {
				text.setText(getString(R.string.text5_1));
				rechargeView.setVisibility(View.VISIBLE);
				title.setText("钱包充值");
			} else if (Constants.PayStatus == 1) {
				text.setText(getString(R.string.text5_3));
				continuePayView.setVisibility(View.VISIBLE);
				title.setText("包月续费");
			}
			totalMoney.setText(Constants.PayMoney);
			carLisence.setText(Constants.PayLisence);
			parkName.setText(Constants.PayParkName);
			endTime.setText(Constants.PayEndTime);

			shareSignDialog();
		} else if (payBackFlag == 1) {
			movetomain = false;
			image.setBackgroundResource(R.drawable.ic_pay_false);
			if (Constants.PayStatus == 0) {
				text.setText(getString(R.string.text5_2));
				title.setText("钱包充值");
			} else if (Constants.PayStatus == 1) {
				text.setText(getString(R.string.text5_4));
				title.setText("包月续费");
			}
			errorMsg.setVisibility(View.VISIBLE);
		} else if (payBackFlag == 2 || payBackFlag == 3) {
			movetomain = true;
			image.setBackgroundResource(R.drawable.ic_pay_true);
			text.setText(getString(R.string.text5_3));
			continuePayView.setVisibility(View.VISIBLE);
			title.setText("包月续费");

			totalMoney.setText(Constants.PayMoney);
			carLisence.setText(Constants.PayLisence);
			parkName.setText(Constants.PayParkName);
			endTime.setText(Constants.PayEndTime);

			shareSignDialog();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the latest launch. A screen first opened with a result flag
		// has no api yet.
		setIntent(intent);
		if (api == null)
			api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Only responses of type 5 are handled, and all other types are ignored. errCode 0 is success.
	 * Every other code, cancel included, takes the failure branch.
	 */
	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付的回调类型
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case 0:
				movetomain = true;
				image.setBackgroundResource(R.drawable.ic_pay_true);
				if (Constants.PayStatus == 0) {
					text.setText(getString(R.string.text5_1));
					rechargeView.setVisibility(View.VISIBLE);
					title.setText("钱包充值");
				} else if (Constants.PayStatus == 1) {
					text.setText(getString(R.string.text5_3));
					continuePayView.setVisibility(View.VISIBLE);
					title.setText("包月续费");
				}
				totalMoney.setText(Constants.PayMoney);
				carLisence.setText(Constants.PayLisence);
				parkName.setText(Constants.PayParkName);
				endTime.setText(Constants.PayEndTime);

				shareSignDialog();
				break;
			default:
				movetomain = false;
				image.setBackgroundResource(R.drawable.ic_pay_false);
				if (Constants.PayStatus == 0) {
					text.setText(getString(R.string.text5_2));
					title.setText("钱包充值");
				} else if (Constants.PayStatus == 1) {
					text.setText(getString(R.string.text5_4));
					title.setText("包月续费");
				}
				errorMsg.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@SuppressLint("InflateParams")
	private void shareSignDialog() {
		// The dialog is final so the click listener below can dismiss it.
		final Dialog dialog = new Dialog(WXPayEntryActivity.this, R.style.Theme_Dialog_NoTitle);
		View v = getLayoutInflater().inflate(R.layout.share_dialog, null);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.share_dialog_btn:
					if (dialog != null) {
						dialog.dismiss();
					}
					// The dialog is dismissed before sharing starts, so it isn't left behind the
					// share screen.
					ShareService ss = new ShareService(WXPayEntryActivity.this);
					ss.openshare();
					break;
				case R.id.share_dialog_back_btn:
					if (dialog != null) {
						dialog.dismiss();
					}
					break;

				default:
					break;
				}
			}
		};

		v.findViewById(R.id.share_dialog_btn).setOnClickListener(clickListener);
		v.findViewById(R.id.share_dialog_back_btn).setOnClickListener(clickListener);

		dialog.setContentView(v);
		// Being non-cancelable blocks dismissal by the default Back handling. The key listener
		// below then dismisses it on Back key-down instead.
		dialog.setCancelable(false);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.x = 0;
		// With CENTER gravity, a y offset of -50 moves the dialog 50 pixels up from the vertical
		// center.
		p.y = -50;
		dialogWindow.setAttributes(p);
		dialog.show();

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
				}
				// Returning false leaves the key event unconsumed after the dismiss.
				return false;
			}
		});
	}

	/**
	 * Builds a one-entry map holding the current user's userId and asks MoneyManager for the
	 * balance.
	 */
	private void getNetAccount() {
		Map<String, Object> map = Parameter.createBuilder()
				.buildParam("userId", UserManager.getInstance().getUserBean(this).userId).buildMap();

		MoneyManager.getInstance().getAccount(this, map, new LoginManager.OnNetRequestListener() {
			@Override
			public void onSuccess(String msg) {
				// The raw reply is formatted with StringUtils.toFormatMoney and shown with a ￥
				// prefix. On failure, the field keeps whatever it showed before.
				String money = StringUtils.toFormatMoney(msg);
				accountMoney.setText("￥" + money);
			}

			@Override
			public void onFailure(String msg, int errorCode) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title-bar back button follows the same movetomain rule as the hardware Back key in
		// onKeyDown.
		case R.id.base_layout_back:
			if (movetomain) {
				jump(MainActivity.class, false);
				tack.popUntilActivity(MainActivity.class);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (movetomain) {
				jump(MainActivity.class, false);
				tack.popUntilActivity(MainActivity.class);
			} else {
				finish();
			}
			// Returning true consumes the Back key-down, so the superclass doesn't also handle it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
