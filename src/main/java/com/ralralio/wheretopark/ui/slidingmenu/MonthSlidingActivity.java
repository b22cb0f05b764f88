/*
 * Lets the user renew a monthly parking permit in three steps, each a page of a ViewFlipper: pick
 * a plate and one of its lots, then choose 1 to 3 months and whether to use the account balance,
 * then see the cost split and pay by Alipay or WeChat Pay. Each onResume reloads the plate list
 * from the server, which clears any earlier choice. Plates and lots are picked from drop-down
 * popups built from that list. The chosen lot, price, month count, balance flag and pay channel
 * live in fields shared by the click and check listeners, so the renew button must set the price
 * before the later steps read it. Channel results, and a server reply that the balance covered
 * everything, open the result screen with a payBackFlag.
 */
package com.ralralio.wheretopark.ui.slidingmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.huang.frame.util.ToolsUtil;
import com.ralralio.wheretopark.Constants;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;
import com.ralralio.wheretopark.bean.WhiteBean;
import com.ralralio.wheretopark.bean.WhiteLisenceBean;
import com.ralralio.wheretopark.bean.WxReqBean;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.manager.MoneyManager;
import com.ralralio.wheretopark.manager.MonthUserManager;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.service.PayService;
import com.ralralio.wheretopark.tools.JsonParser;
import com.ralralio.wheretopark.tools.NetWorkTools;
import com.ralralio.wheretopark.view.SwitchButton;
import com.ralralio.wheretopark.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class MonthSlidingActivity extends BaseTitleActivity implements
		RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, PayService.AlipayResultListener
{
	/**
	 * Three pages in order: lot selection, months and balance option, payment summary. Back steps
	 * through them before leaving the activity.
	 */
	private ViewFlipper viewFlipper;
	/**
	 * Shown instead of the flipper when the plate list request fails.
	 */
	private View defaultView;

	private TextView carLisence;
	private TextView parkName;
	private TextView timeOut;
	private Button continuePay;

	private PopupWindow popupWindow1;
	private PopupWindow popupWindow2;

	private RadioGroup radioGroup;
	private RadioButton rbtn1, rbtn2, rbtn3;

	private SwitchButton selectBtn;

	private Button payOk;

	private TextView totalMoney, deductionMoney, needPayMoney;
	private View zhifubaoView, weixinView;
	private ImageView zhifubaoImage, weixinImage;
	private TextView zhifubaoTitle, weixinTitle;
	private ImageView zhifubaoDot, weixinDot;
	private Button payBtn;

	private int rechargeType = 2;// 是否使用账户余额 1使用, 2不使用
	private int type = 0;// 支付类型 0为支付宝；1为微信支付
	private int renewalDay = 1;// 1,2,3续费的月份数

	/**
	 * Total for the chosen month count, oneMoney times 1, 2 or 3. It stays 0 until the renew
	 * button sets the price.
	 */
	private float payMoney = 0;
	/**
	 * Monthly price of the chosen lot, copied from parkingLot_price when the renew button is
	 * pressed. Below 0.01 means the lot cannot be renewed from the phone.
	 */
	private float oneMoney = 0;

	/**
	 * Plate list from the server, each entry carrying its lots as a JSON string in nplwcList. It
	 * is null until the first successful load.
	 */
	private ArrayList<WhiteLisenceBean> whiteLisenceBeans;

	/**
	 * The lot picked in the second popup, with the plate written into it. It is null whenever no
	 * lot is picked, which blocks the renew step.
	 */
	private WhiteBean currentWhiteBean;

	@Override
	public void ini(Bundle savedInstanceState)
	{
		super.ini(savedInstanceState);
		title.setText(R.string.text3_1);
		setLayoutContentView(R.layout.slidingmenu_month_layout);
		findId();

	}

	@Override
	protected void onResume()
	{
		// Runs on every resume, so returning from the result screen reloads the list and drops the
		// old selection.
		getWhiteList();
		super.onResume();
	}

	private void findId()
	{
		viewFlipper = (ViewFlipper) findViewById(R.id.month_user_viewflipper);
		defaultView = findViewById(R.id.month_user_default_layout);
		// Both stay hidden until the list request answers, and then one of them is shown.
		viewFlipper.setVisibility(View.GONE);
		defaultView.setVisibility(View.GONE);

		carLisence = (TextView) findViewById(R.id.month_user_lisence);
		carLisence.setOnClickListener(this);
		parkName = (TextView) findViewById(R.id.month_user_parkname);
		parkName.setOnClickListener(this);
		timeOut = (TextView) findViewById(R.id.month_user_timeout);
		continuePay = (Button) findViewById(R.id.month_user_recharge_btn);
		continuePay.setOnClickListener(this);

		radioGroup = (RadioGroup) findViewById(R.id.month_user_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
		rbtn1 = (RadioButton) findViewById(R.id.month_user_radiobtn0);
		rbtn2 = (RadioButton) findViewById(R.id.month_user_radiobtn1);
		rbtn3 = (RadioButton) findViewById(R.id.month_user_radiobtn2);

		selectBtn = (SwitchButton) findViewById(R.id.month_user_select_btn);
		selectBtn.setOnCheckedChangeListener(this);

		payOk = (Button) findViewById(R.id.month_user_ok_btn);
		payOk.setOnClickListener(this);

		totalMoney = (TextView) findViewById(R.id.month_user_totalmoney);
		deductionMoney = (TextView) findViewById(R.id.month_user_deductionmoney);
		needPayMoney = (TextView) findViewById(R.id.month_user_paymoney);

		zhifubaoView = findViewById(R.id.month_user_zhifubao_view);
		zhifubaoImage = (ImageView) findViewById(R.id.month_user_zhifubao_image);
		zhifubaoTitle = (TextView) findViewById(R.id.month_user_zhifubao_title);
		zhifubaoDot = (ImageView) findViewById(R.id.month_user_zhifubao_dot);
		weixinView = findViewById(R.id.month_user_weixin_view);
		weixinImage = (ImageView) findViewById(R.id.month_user_weixin_image);
		weixinTitle = (TextView) findViewById(R.id.month_user_weixin_title);
		weixinDot = (ImageView) findViewById(R.id.month_user_weixin_dot);

		payBtn = (Button) findViewById(R.id.month_user_pay_btn);

		zhifubaoView.setOnClickListener(this);
		weixinView.setOnClickListener(this);
		payBtn.setOnClickListener(this);
	}

	private void getWhiteList()
	{
		// Only the user id is sent, and the reply is parsed as a JSON array of WhiteLisenceBean.
		Map<String, Object> params = Parameter.createBuilder()
				.buildParam("userId", UserManager.getInstance().getUserBean(this).userId).buildMap();
		MonthUserManager.getInstance().getWhiteList(this, params, new LoginManager.OnNetRequestListener()
		{
			@Override
			public void onSuccess(String msg)
			{
				whiteLisenceBeans = JsonParser.JsonToArrayList(msg,
						WhiteLisenceBean.class);

				// Clears the shown plate, lot and end date and the chosen lot, because the new list
				// may not hold the old choice.
				viewFlipper.setVisibility(View.VISIBLE);
				defaultView.setVisibility(View.GONE);

				carLisence.setText("");
				parkName.setText("");
				timeOut.setText("0000-00-00 00:00");
				currentWhiteBean = null;
			}

			@Override
			public void onFailure(String msg, int code)
			{
				// Any failure hides the pages and shows the default view instead.
				viewFlipper.setVisibility(View.GONE);
				defaultView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The title bar back button goes back one flipper page, and closes the activity only from
		// the first page, matching onKeyDown.
		case R.id.base_layout_back:
			if (viewFlipper.getDisplayedChild() != 0)
			{
				flipperPrevious();
			}
			else
			{
				finish();
			}
			break;
		case R.id.month_user_lisence:
			iniPopupWindow1();
			break;
		case R.id.month_user_parkname:
			iniPopupWindow2();
			break;
		case R.id.month_user_recharge_btn:
			// Renewing needs both a plate and a lot, and picking only a plate leaves this null.
			if (currentWhiteBean == null)
			{
				showToast("请选择你的包月停车场，再续费");
				break;
			}

			oneMoney = currentWhiteBean.parkingLot_price;

			payMoney = oneMoney;

			// If another button was checked, checking the first one resets the month count to 1
			// through onCheckedChanged. payMoney is set directly above because no event fires when
			// this button was already checked.
			rbtn1.setChecked(true);
			// Float concatenation shows at least one decimal, so a price of 15 gives 15.0, 30.0
			// and 45.0 for 1, 2 and 3 months.
			rbtn1.setText(oneMoney + "元 （1个月）");
			rbtn2.setText(2 * oneMoney + "元 （2个月）");
			rbtn3.setText(3 * oneMoney + "元 （3个月）");

			flipperNext();
			break;
		case R.id.month_user_ok_btn:

			// Written as a negated >= so that NaN also fails. A price under 0.01 means phone
			// renewal is closed for this lot.
			if (!(oneMoney >= 0.01F))
			{
				showToast("该停车场未开放手机包月续费");
			}
			else if (!(payMoney >= 0.01F))
			{
				showToast("请选择你的续费时长，再支付");
			}
			else
			{

				// With balance in use, the summary waits on the account request, which fills the
				// amounts and flips the page itself.
				if (rechargeType == 1)
				{
					getNetAccount();
				}
				else
				{
					totalMoney.setText(payMoney + "元");
					deductionMoney.setText("0.00元");
					needPayMoney.setText(payMoney + "元");
					flipperNext();
				}
			}

			break;
		case R.id.month_user_zhifubao_view:
			// Repaints only when the channel changes: the selected row gets the normal icon, black
			// title and checked dot, and the other row the greyed set.
			if (type != 0)
			{
				zhifubaoImage.setImageResource(R.drawable.ic_zhifubao_pay);
				zhifubaoTitle.setTextColor(Color.BLACK);
				zhifubaoDot.setImageResource(R.drawable.ic_checked);
				weixinImage.setImageResource(R.drawable.ic_weixin_pay2);
				weixinTitle.setTextColor(Color.GRAY);
				weixinDot.setImageResource(R.drawable.ic_checked2);
				type = 0;
			}
			break;
		case R.id.month_user_weixin_view:
			if (type != 1)
			{
				zhifubaoImage.setImageResource(R.drawable.ic_zhifubao_pay2);
				zhifubaoTitle.setTextColor(Color.GRAY);
				zhifubaoDot.setImageResource(R.drawable.ic_checked2);
				weixinImage.setImageResource(R.drawable.ic_weixin_pay);
				weixinTitle.setTextColor(Color.BLACK);
				weixinDot.setImageResource(R.drawable.ic_checked);
				type = 1;
			}
			break;
		case R.id.month_user_pay_btn:
			pay();
			break;
		default:
			break;
		}
	}

	/**
	 * 向后翻
	 */
	private void flipperNext()
	{
		viewFlipper.setInAnimation(this, R.anim.left_in);
		viewFlipper.setOutAnimation(this, R.anim.left_out);
		viewFlipper.showNext();
	}

	/**
	 * 向前翻
	 */
	private void flipperPrevious()
	{
		viewFlipper.setInAnimation(this, R.anim.right_in);
		viewFlipper.setOutAnimation(this, R.anim.right_out);
		viewFlipper.showPrevious();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Hardware back mirrors the title bar back: it steps back a page when not on the first
		// one, and otherwise default handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& viewFlipper.getDisplayedChild() != 0)
		{
			flipperPrevious();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void iniPopupWindow1()
	{

		// Plates keep their server order, so a list position maps straight back into lisences.
		final String[] lisences = new String[whiteLisenceBeans.size()];
		for (int i = 0; i < whiteLisenceBeans.size(); i++)
		{
			lisences[i] = whiteLisenceBeans.get(i).carLicense;
		}

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_in);

		ListView listView = new ListView(this);
		listView.setVerticalScrollBarEnabled(false);
		listView.setBackgroundResource(R.drawable.popupwindow_background);
		listView.startAnimation(animation);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_layout,
				R.id.simple_list_item_text, lisences));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A new plate invalidates the lot and end date, since lots belong to a plate, so
				// the user must pick the lot again.
				carLisence.setText(lisences[position]);
				parkName.setText("");
				timeOut.setText("");

				currentWhiteBean = null;

				popupWindow1.dismiss();
			}
		});

		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// The popup is as wide as the plate field and a third of the display height tall.
		popupWindow1 = new PopupWindow(listView, carLisence.getMeasuredWidth(), manager.getDefaultDisplay().getHeight() / 3);

		popupWindow1.setFocusable(true);
		// A background drawable is needed so that outside touches dismiss the focusable
		// PopupWindow on older platform versions.
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.update();
		popupWindow1.showAsDropDown(carLisence);
	}

	private void iniPopupWindow2()
	{
		final String lisence = carLisence.getText().toString();
		// Without a plate there is no lot list to show, so the tap does nothing.
		if(lisence==null||lisence.equals(""))
		{
			return;
		}
		
		String list = "";

		// Takes the lots of the first entry whose plate equals the shown text.
		for (int i = 0; i < whiteLisenceBeans.size(); i++)
		{
			if (lisence.equals(whiteLisenceBeans.get(i).carLicense))
			{
				list = whiteLisenceBeans.get(i).nplwcList;
				break;
			}
		}

		final ArrayList<WhiteBean> beans = JsonParser.JsonToArrayList(list, WhiteBean.class);

		final String[] names = new String[beans.size()];

		for (int i = 0; i < beans.size(); i++)
		{
			names[i] = beans.get(i).parkingLot_name;
		}

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_in);

		ListView listView = new ListView(this);
		listView.setVerticalScrollBarEnabled(false);
		listView.setBackgroundResource(R.drawable.popupwindow_background);
		listView.startAnimation(animation);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_layout,
				R.id.simple_list_item_text, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				parkName.setText(names[position]);
				timeOut.setText(beans.get(position).endDate);

				currentWhiteBean = beans.get(position);
				// The plate is copied in because pay() and the order requests read it from this
				// bean.
				currentWhiteBean.carLicense = lisence;

				popupWindow2.dismiss();
			}
		});

		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		popupWindow2 = new PopupWindow(listView, parkName.getMeasuredWidth(), manager.getDefaultDisplay().getHeight() / 3);

		popupWindow2.setFocusable(true);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.update();
		popupWindow2.showAsDropDown(parkName);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Maps the checked button to a month count and a total: at 15 per month, the third button
		// gives 45.
		switch (checkedId)
		{
		case R.id.month_user_radiobtn0:
			payMoney = oneMoney;
			renewalDay = 1;
			break;
		case R.id.month_user_radiobtn1:
			payMoney = oneMoney * 2;
			renewalDay = 2;
			break;
		case R.id.month_user_radiobtn2:
			payMoney = oneMoney * 3;
			renewalDay = 3;
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Switch on means use the account balance (1) and off means don't (2), the values sent to
		// the server as rechargeType.
		rechargeType = 2;
		if (isChecked)
		{
			rechargeType = 1;
		}
	}

	private void getNetAccount()
	{
		Map<String, Object> params = Parameter.createBuilder()
				.buildParam("userId", UserManager.getInstance().getUserBean(this).userId).buildMap();
		MoneyManager.getInstance().getAccount(this, params, new LoginManager.OnNetRequestListener()
		{
			@Override
			public void onSuccess(String msg)
			{
				// The reply body is the balance as a number. With 45 due, a balance of 20 shows 20
				// deducted and 25 to pay, and a balance of 50 shows 45 deducted and 0.00 to pay.
				float demoney = Float.valueOf(msg);
				totalMoney.setText(payMoney + "元");
				if (demoney >= payMoney)
				{
					deductionMoney.setText(payMoney + "元");
					needPayMoney.setText("0.00元");
				}
				else
				{
					deductionMoney.setText(demoney + "元");
					needPayMoney.setText((payMoney - demoney) + "元");
				}
				flipperNext();
			}

			@Override
			public void onFailure(String msg, int code)
			{
				showToast("访问网络失败");
			}
		});
	}

	private void pay()
	{
		// These static fields hold the order summary for the screens opened after payment. They
		// are set before the amount check, so even a refused payment overwrites them.
		Constants.PayStatus = 1;// 包月续费
		Constants.PayMoney = ""+payMoney;
		Constants.PayLisence=currentWhiteBean.carLicense;
		Constants.PayParkName=currentWhiteBean.parkingLot_name;
		Constants.PayTimeOut=renewalDay+"月";
		
		// The new end date is the current end date plus the chosen months. Calendar clamps the
		// day, so day 31 plus one month lands on the last day of a 30-day month.
		long endtime=ToolsUtil.stringTimeToLong(currentWhiteBean.endDate, 0);
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(endtime);
		cal.add(Calendar.MONTH, renewalDay);
		Date endtimeNew=cal.getTime();
		Constants.PayEndTime=""+ToolsUtil.getFormatTime(endtimeNew, 0);
		
		// Blocks a zero total, which is also what payMoney holds before a price is set.
		if (payMoney < 0.01F)
		{
			showToast(R.string.pay_text_00);
		}
		else
		{
			// type is only ever 0 or 1, set by the two channel rows.
			if (type == 1)
			{
				payWX("" + payMoney);
			}
			else if (type == 0)
			{
				payZFB("" + payMoney);
			}
		}
	}

	private void payWX(String money)
	{
		// price carries the full total even when the balance is on, and rechargeType is sent
		// beside it.
		Map<String, Object> params = Parameter.createBuilder()
				.buildParam("userId", UserManager.getInstance().getUserBean(this).userId)
				.buildParam("body", "停天下app微信续费").buildParam("price", money).buildParam("type", 1)
				.buildParam("rechargeType", rechargeType).buildParam("carLicense", currentWhiteBean.carLicense)
				.buildParam("parkingLotId", currentWhiteBean.parkingLot_id)
				.buildParam("renewalDay", renewalDay).buildParam("attach", "停天下app微信续费")
				.buildParam("ip", NetWorkTools.getWifiIpAddress(this)).buildMap();
		MoneyManager.getInstance().getWxReq(this, params, new LoginManager.OnNetRequestListener()
		{
			@Override
			public void onSuccess(String msg)
			{
				// This exact reply means the balance paid the whole renewal and no channel payment
				// follows, so the result screen opens with flag 2.
				if (msg.equals("使用账户余额续费成功"))
				{
					Intent intent = new Intent(MonthSlidingActivity.this, WXPayEntryActivity.class);
					intent.putExtra("payBackFlag", 2);
					startActivity(intent);
				}
				else
				{
					// Any other reply is parsed as a prepay order, and its fields are passed on to
					// start the WeChat Pay client.
					WxReqBean bean = JsonParser.JsonToBean(msg, WxReqBean.class);
					Map<String, Object> maps = Parameter.createBuilder().buildParam("appid", bean.appid)
							.buildParam("mch_id", bean.mch_id).buildParam("prepay_id", bean.prepay_id)
							.buildParam("nonce_str", bean.nonce_str).buildParam("timestamp", bean.timestamp)
							.buildParam("sign", bean.sign).buildMap();
					PayService.WxPay(MonthSlidingActivity.this, maps);
				}
			}

			@Override
			public void onFailure(String msg, int code)
			{
				// Code 202 also opens the result screen with flag 2 instead of showing a network
				// error.
				if (code == 202)
				{
					Intent intent = new Intent(MonthSlidingActivity.this, WXPayEntryActivity.class);
					intent.putExtra("payBackFlag", 2);
					startActivity(intent);
				}
				else
				{
					showToast("访问网络失败");
				}
			}
		});
	}

	private void payZFB(String money)
	{

		Map<String, Object> params = Parameter.createBuilder()
				.buildParam("userId", UserManager.getInstance().getUserBean(this).userId)
				.buildParam("subject", "停天下app支付宝续费").buildParam("body", "停天下app支付宝续费")
				.buildParam("price", money).buildParam("type", 0).buildParam("rechargeType", rechargeType)
				.buildParam("carLicense", currentWhiteBean.carLicense)
				.buildParam("parkingLotId", currentWhiteBean.parkingLot_id).buildParam("renewalDay", renewalDay)
				.buildMap();

		MoneyManager.getInstance().getPayInfo(this, params, new LoginManager.OnNetRequestListener()
		{
			@Override
			public void onSuccess(String payInfo)
			{
				if (payInfo.equals("使用账户余额续费成功"))
				{
					Intent intent = new Intent(MonthSlidingActivity.this, WXPayEntryActivity.class);
					intent.putExtra("payBackFlag", 2);
					startActivity(intent);
				}
				else
				{
					// Hands the order string to the Alipay flow, whose outcome comes back through
					// Result.
					PayService.apliay(MonthSlidingActivity.this, payInfo, MonthSlidingActivity.this);
				}
			}

			@Override
			public void onFailure(String msg, int code)
			{
				// Here code 202 uses flag 3, unlike the WeChat path, which uses 2.
				if (code == 202)
				{
					Intent intent = new Intent(MonthSlidingActivity.this, WXPayEntryActivity.class);
					intent.putExtra("payBackFlag", 3);
					startActivity(intent);
				}
				else
				{
					showToast("访问网络失败");
				}
			}
		});

	}

	@Override
	public void Result(boolean issuccess, String tip)
	{
		Intent intent = new Intent(this, WXPayEntryActivity.class);

		if (issuccess)
		{
			intent.putExtra("payBackFlag", 0);
		}
		else
		{
			intent.putExtra("payBackFlag", 1);
		}

		startActivity(intent);
	}
}
