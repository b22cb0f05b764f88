/*
 * Shows one parking lot passed in the launching intent, lets the user choose a reserved duration
 * and one of their bound plates, and submits a reservation. ini reads the lot and the caller's
 * coordinates, starts loading the plate list, binds the views and fills in the lot details. The
 * form and the result sit in a ViewFlipper: reserve() sends the request and, on success or
 * failure, fills the result page and flips forward, while the title-bar or hardware back key flips
 * back before leaving. The fields delaytime and license are written by the popups, the dialog and
 * the plate loader, and reserve() reads them. After a successful booking a share dialog opens, and
 * the navigation button can start route guidance from the stored location.
 */
package com.ralralio.wheretopark.ui.reserve;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.huang.frame.dialog.DialogCallBack;
import com.huang.frame.dialog.DialogImpl;
import com.huang.frame.util.ToolsUtil;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;
import com.ralralio.wheretopark.bean.CarBean2;
import com.ralralio.wheretopark.bean.ParkInfo;
import com.ralralio.wheretopark.bean.PassageWay;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.service.ShareService;
import com.ralralio.wheretopark.tools.JsonParser;
import com.ralralio.wheretopark.ui.navigation.NavigationSeverce;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class ReserveActivity extends BaseTitleActivity {
	
	private ParkInfo info;
	
	private ViewFlipper viewFlipper;
	
	private TextView parkname;
	private TextView parkdistance;
	private TextView parkaddress;
	private TextView parkplace;
	private TextView parktype;
	private TextView parkprice;
	
	private TextView carlicense;
	private TextView timedelay;
	
	/**
	 * Reserved hours, 0 to 6. Written by the reserve-time popup and by dialogSelect, where the list
	 * position equals the hour count.
	 */
	private int delaytime = 0;
	
	/**
	 * Stays at its initial value until getCarLicenses loads a plate or the user picks one, and the
	 * reserve button refuses to submit until then.
	 */
	private String license = "";
	
	private Button navigation;
	private Button btn;
	
	private TextView resultimage;
	private TextView resultmsg;
	private TextView errorMsg;
	
	private PopupWindow popupWindow1;
	private PopupWindow popupWindow2;
	
	private String carmsg[];//用户绑定的车辆信息

	private NavigationSeverce navigationSeverce;
	/**
	 * Built from the "mylat"/"mylon" extras; if either extra is missing, that coordinate defaults
	 * to 0.0. It is only passed to the navigation service.
	 */
	private BDLocation myLoc;
	
	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		
		title.setText(R.string.text7_11);
		setLayoutContentView(R.layout.park_reserve_layout);
		
		Intent intent = getIntent();
		info = (ParkInfo) intent.getSerializableExtra("parkinfo");
		myLoc = new BDLocation();
		myLoc.setLatitude(intent.getDoubleExtra("mylat", 0.0));
		myLoc.setLongitude(intent.getDoubleExtra("mylon", 0.0));
		
		navigationSeverce = NavigationSeverce.getNaviService(this);
		
		// Started before the views are bound; when the list arrives, its callback writes to
		// carlicense, carmsg and license.
		getCarLicenses();
		
		findId();
		iniShow();
	}
	
	private void findId() {
		
		viewFlipper = (ViewFlipper) findViewById(R.id.park_reserve_layout);
		
		parkname = (TextView) findViewById(R.id.reserve_park_name);
		parkdistance = (TextView) findViewById(R.id.reserve_park_distance);
		parktype = (TextView) findViewById(R.id.reserve_park_type);
		parkprice = (TextView) findViewById(R.id.reserve_park_price);
		parkaddress = (TextView) findViewById(R.id.reserve_park_address);
		parkplace = (TextView) findViewById(R.id.reserve_park_freeplace);
		
		timedelay = (TextView) findViewById(R.id.reserve_time_delay);
		carlicense = (TextView) findViewById(R.id.reserve_car_license);
		btn = (Button) findViewById(R.id.reserve_btn);
		navigation = (Button) findViewById(R.id.reserve_navigation_btn);
		
		resultmsg = (TextView) findViewById(R.id.reserve_result_text);
		resultimage = (TextView) findViewById(R.id.reserve_result_image);
		errorMsg = (TextView) findViewById(R.id.reserve_result_msg);
		
		// The activity itself handles these clicks; the switch in onClick routes them by view id.
		timedelay.setOnClickListener(this);
		carlicense.setOnClickListener(this);
		btn.setOnClickListener(this);
		navigation.setOnClickListener(this);
	}
	
	private void iniShow() {
		
		parkname.setText(info.name);
		
		// Float.valueOf throws NumberFormatException if the distance is not numeric. The value is
		// treated as metres.
		float distance = Float.valueOf(info.distance);
		
		// Only distances strictly over 1000 switch to km. For example, "1500" shows 1.5km, "800"
		// shows 800.0m, and exactly "1000" still shows 1000.0m.
		if(distance / 1000 > 1) {
			parkdistance.setText("距您：" + String.format("%1$.1f", distance / 1000) + "km");
		}else {
			parkdistance.setText("距您：" + String.format("%1$.1f", distance) + "m");
		}
		// A typeOutdoor of "0" shows an open-air lot; any other value shows an underground lot.
		if(info.typeOutdoor.equals("0")) {
			parktype.setText("类型：露天停车场");
		}else {
			parktype.setText("类型：地下停车场");
		}
		
		// A null or empty sub_type is treated as "0".
		String sub_type = "0";
		
		if(info.sub_type != null && !info.sub_type.equals("")) {
			sub_type = info.sub_type;
		}
		
		// "0" shows one flag-fall plus unit rate, and "1" shows separate day and night rates. Any
		// other value leaves the price view as the layout set it.
		if(sub_type.equals("0")) {
			parkprice.setText("收费标准：首停" + info.flagfallPrice + "元/" + info.flagfallTime + "小时，后续" + info.unitPrice + "元/" + info.unitTime + "小时");
		}else if(sub_type.equals("1")) {
			parkprice.setText("收费标准：白天首停" + info.day_flagfallPrice + "元/" + info.day_flagfallTime + "小时，后续" + info.day_unitPrice + "元/" + info.day_unitTime + "小时"
							+"夜晚首停" + info.night_flagfallPrice + "元/" + info.night_flagfallTime + "小时，后续" + info.night_unitPrice + "元/" + info.night_unitTime + "小时");
		}
		
		parkaddress.setText("地址：" + info.address);
		parkplace.setText("剩余车位：" + info.tingnerPlaces + "个");
		timedelay.setText("不预留");
		carlicense.setText("请选择");
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.base_layout_back:
			
			// Child 0 is the form. From the result page, back returns to the form instead of
			// closing the activity.
			if(viewFlipper.getDisplayedChild() != 0) {
				flipperPrevious();
			}else {
				finish();
			}
			break;
		case R.id.reserve_time_delay:
			iniPopupWindow1();
			break;
		case R.id.reserve_car_license:
			// A null carmsg means the plate list has not arrived or its request failed, so this
			// click only asks for it again and opens no popup.
			if(carmsg == null) {
				getCarLicenses();
				break;
			}
			// The list loaded but holds no plates, so the user is asked to bind one first.
			if(carmsg.length <= 0) {
				showToast("还未绑定车牌号,请绑定车牌号");
				break;
			}
			iniPopupWindow2();
			break;
		case R.id.reserve_btn:
			if(license.equals("")) {
				showToast("请先选择车牌号，再预定");
			}else {
				reserve();
			}
			break;
		case R.id.reserve_navigation_btn:
			navigationSeverce.navigation(myLoc, info);
			break;
		}
		
	}
	
	private void reserve() {
		
		// A null result or an empty list stops the booking before any request is sent.
		ArrayList<PassageWay> passageways = JsonParser.JsonToArrayList(info.passagewaies, PassageWay.class);
		
		if(passageways == null || passageways.size() < 1) {
			showToast("找不到道闸信息！无法预订！");
			return;
		}
		
		// use the first passageway of type 1 as the entrance
		String pentranceid = "";
		
		// If no passageway has type 1, the request still goes out with pentranceid at its initial
		// value.
		for(PassageWay passageway : passageways) {
			if(passageway.type == 1) {
				pentranceid = passageway.id;
				break;
			}
		}
		
		Date startdate = new Date();
		// The int product cannot overflow here, because delaytime is at most 6: 6 h gives
		// 21,600,000 ms, and 2 h gives 7,200,000 ms past now.
		Date enddate = new Date(startdate.getTime() + delaytime * 60 * 60 * 1000);
		
		// without a reserved delay the booking lasts 15 minutes
		if(delaytime == 0) {
			enddate = new Date(startdate.getTime() + 15 * 60 * 1000);
		}
		
		String discount = "100";
		
		// Both times are taken from the device clock at the moment of the tap.
		String startDate = ToolsUtil.getFormatTime(startdate, 0);
		String endDate = ToolsUtil.getFormatTime(enddate, 0);
		
		Map<String, Object> params = Parameter.createBuilder()
				.buildParam("userid", UserManager.getInstance().getUserBean(ReserveActivity.this).userId)
				.buildParam("parklotid", info.id)
				.buildParam("pentranceid", pentranceid)
				.buildParam("carLicense", license)
				.buildParam("discount", Integer.valueOf(discount))
				.buildParam("bookstarttime", startDate)
				.buildParam("bookendtime", endDate)
				.buildMap();
		
		UserManager.getInstance().reserve(ReserveActivity.this, params, new LoginManager.OnNetRequestListener() {
			
			@Override
			public void onSuccess(String msg) {
				resultimage.setBackgroundResource(R.drawable.ic_pay_true);
				resultmsg.setText("预订成功");
				errorMsg.setText(msg);
				navigation.setVisibility(View.VISIBLE);
				// Both outcomes flip to the result page. Only success shows the navigation button,
				// and only success offers sharing.
				flipperNext();
				shareSignDialog();
			}
			
			@Override
			public void onFailure(String msg, int type) {
				resultimage.setBackgroundResource(R.drawable.ic_pay_false);
				resultmsg.setText("预订失败");
				errorMsg.setText(msg);
				// The result page is reused after a failure, so the button must be hidden again.
				navigation.setVisibility(View.GONE);
				flipperNext();
			}
			
		});
		
	}
	
	private void getCarLicenses() {
		Map<String, Object> params = Parameter.createBuilder()
				.buildParam("userId", UserManager.getInstance().getUserBean(ReserveActivity.this).userId).buildMap();
		UserManager.getInstance().getCarList(ReserveActivity.this, params, new LoginManager.OnNetRequestListener() {
			
			@Override
			public void onSuccess(String msg) {
				ArrayList<CarBean2> cars = JsonParser.JsonToArrayList(msg, 
						CarBean2.class);
				// The plates are copied into a plain array so the popup's ArrayAdapter can show
				// them directly.
				carmsg = new String[cars.size()];
				for(int i = 0; i < cars.size(); i++) {
					carmsg[i] = cars.get(i).license;
				}
				// The first plate is preselected, so the user can reserve without opening the
				// plate popup.
				if(carmsg.length >= 1) {
					carlicense.setText("" + carmsg[0]);
					license = carmsg[0];
				}
			}
			
			@Override
			public void onFailure(String msg, int type) {
			}
		});
	}
	
	private void flipperNext() {
		// The animations are set before each flip so that forward slides left and back slides
		// right.
		viewFlipper.setInAnimation(this, R.anim.left_in);
		viewFlipper.setOutAnimation(this, R.anim.left_out);
		viewFlipper.showNext();
	}
	
	private void flipperPrevious() {
		viewFlipper.setInAnimation(this, R.anim.right_in);
		viewFlipper.setOutAnimation(this, R.anim.right_out);
		viewFlipper.showPrevious();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key is consumed only while the result page is showing. On the form, it falls
		// through to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN 
				&& viewFlipper.getDisplayedChild() != 0) {
			flipperPrevious();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void iniPopupWindow1() {
		
		// The list index equals the hour count, so position 3 stores delaytime 3 and shows
		// "预留3小时".
		final String options[] = {"不预留","预留1小时","预留2小时","预留3小时","预留4小时","预留5小时","预留6小时"};
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_in);
		ListView listView = new ListView(this);
		listView.setVerticalScrollBarEnabled(false);
		listView.setBackgroundResource(R.drawable.popupwindow_background);
		// The animation is started on the list before it is attached, so it plays when the popup
		// first draws the list.
		listView.startAnimation(animation);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_layout, R.id.simple_list_item_text, options));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				delaytime = position;
				timedelay.setText(options[position]);
				popupWindow1.dismiss();
			}
			
		});
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Each tap builds a new popup that replaces the field. Its width matches the tapped view
		// and its height is a quarter of the screen.
		popupWindow1 = new PopupWindow(listView, timedelay.getMeasuredWidth(), windowManager.getDefaultDisplay().getHeight() / 4);
		popupWindow1.setFocusable(true);
		// On PopupWindow, outside touches dismiss the popup only when a background drawable is
		// set, so an empty BitmapDrawable is supplied.
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.update();
		
		popupWindow1.showAsDropDown(timedelay);
		
	}
	
	private void iniPopupWindow2() {
		
		// The popup shares the carmsg array, so its rows are exactly the plates loaded by
		// getCarLicenses.
		final String options[] = carmsg;
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_in);
		ListView listView = new ListView(this);
		listView.setVerticalScrollBarEnabled(false);
		listView.setBackgroundResource(R.drawable.popupwindow_background);
		listView.startAnimation(animation);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_layout, R.id.simple_list_item_text, options));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				carlicense.setText(options[position]);
				// Choosing a plate overrides the one preselected by the loader.
				license = options[position];
				popupWindow2.dismiss();
			}
			
		});
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		popupWindow2 = new PopupWindow(listView, carlicense.getMeasuredWidth(), windowManager.getDefaultDisplay().getHeight() / 4);
		popupWindow2.setFocusable(true);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.update();
		
		popupWindow2.showAsDropDown(carlicense);
		
	}
	
	@SuppressLint("InflateParams")
	private void shareSignDialog() {
		
		// Built fresh on each successful booking; the click listener captures this dialog instance
		// in order to dismiss it.
		final Dialog dialog = new Dialog(ReserveActivity.this, R.style.Theme_Dialog_NoTitle);
		
		View dialogView = getLayoutInflater().inflate(R.layout.share_dialog, null);
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.share_dialog_btn:
					if(dialog!= null)dialog.dismiss();
					// The dialog closes before sharing starts, so it does not stay over the share
					// screen.
					new ShareService(ReserveActivity.this).openshare();
					break;
				case R.id.share_dialog_back_btn:
					if(dialog!= null)dialog.dismiss();
					break;
				}
			}
		};
		
		dialogView.findViewById(R.id.share_dialog_btn).setOnClickListener(clickListener);
		dialogView.findViewById(R.id.share_dialog_back_btn).setOnClickListener(clickListener);
		dialog.setContentView(dialogView);
		// Blocking cancel stops back and outside touches from closing the dialog on their own, so
		// the key listener below handles back itself.
		dialog.setCancelable(false);
       
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
       
		lp.x = 0;
		// With centre gravity, a negative y lifts the dialog 50 pixels above the centre of the
		// screen.
		lp.y = -50;
		dialogWindow.setAttributes(lp);
       
		dialog.show();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
				}
				// Returning false leaves the key unconsumed after the manual dismiss.
				return false;
			}
		});
	}
	
	/**
	 * Sets the same state as the reserve-time popup, using a list dialog instead. Position again
	 * equals hours, so "延2小时" stores 2.
	 */
	public void dialogSelect() {
		final String options[] = {"不延时","延1小时","延2小时","延3小时","延4小时","延5小时","延6小时"};
		new DialogImpl().showItemDialog(this, "选择延时时长", options, new DialogCallBack() {
			
			@Override
			public void onClick(int position) {
				delaytime = position;
				timedelay.setText(options[position]);
			}
			
		});
	}
	
}
