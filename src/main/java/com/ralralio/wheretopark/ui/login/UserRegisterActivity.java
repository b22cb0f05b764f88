/*
 * Registers a new account from a phone number, an SMS code, an optional licence plate and an
 * optional share code. The plate is entered as a region prefix, picked from a drop-down list, plus
 * a typed remainder. inputCheck validates the fields, checks the plate with isTrue and stores the
 * request in params, which register then sends. After a successful registration the screen writes
 * a flag to SharedPreferences and logs in automatically through LoginManager. If that login
 * succeeds, it jumps to MainActivity and pops the stack down to it.
 */
package com.ralralio.wheretopark.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.manager.SignManager;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.tools.RSA;
import com.ralralio.wheretopark.ui.MainActivity;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegisterActivity extends BaseTitleActivity {

	private EditText userPhone;
	private TextView lisence_header;
	private EditText lisence_later;
	private EditText signNumber;
	private EditText shareNumber;
	private Button getSignNumber, register;
	private Map<String, Object> params;
	private Animation animation;
	private PopupWindow pw;

	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		title.setText(R.string.register);
		setLayoutContentView(R.layout.user_register_layout);
		userPhone = (EditText) findViewById(R.id.register2_phone);
		lisence_header = (TextView) findViewById(R.id.register2_car_lisence_header);
		lisence_later = (EditText) findViewById(R.id.register2_car_lisence_later);
		signNumber = (EditText) findViewById(R.id.register2_sign);
		getSignNumber = (Button) findViewById(R.id.register2_get_sign);
		shareNumber = (EditText) findViewById(R.id.register2_share_number);
		register = (Button) findViewById(R.id.register2_btn);
		getSignNumber.setOnClickListener(this);
		register.setOnClickListener(this);
		lisence_header.setOnClickListener(this);
		animation = AnimationUtils.loadAnimation(this, R.anim.sharke);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register2_car_lisence_header:
			// A new popup is built on each tap of the prefix field.
			iniPopupWindow();
			break;
		case R.id.register2_get_sign:
			if (inputPhoneCheck()) {
				getsign();
			}
			break;
		case R.id.register2_btn:
			if (inputCheck()) {
				register();
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	private void iniPopupWindow() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_in);
		// The prefix choices; the chosen string becomes the prefix text that isTrue later checks
		// against its first-character pattern.
		final String ss[] = { "川", "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣",
				"桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "宁", "琼", "鄂", "军", "空", "海", "北", "沈",
				"兰", "济", "南", "广", "成", };
		ListView lv = new ListView(this);
		lv.setVerticalScrollBarEnabled(false);
		lv.setBackgroundResource(R.drawable.popupwindow_background);
		lv.startAnimation(animation);
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_layout, R.id.simple_list_item_text, ss));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
				lisence_header.setText(ss[position]);
				// pw is a field, not a local, so that this item listener, created before the popup
				// exists, can dismiss it.
				pw.dismiss();
			}
		});
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The popup is as wide as the prefix field's measured width and a third of the display
		// height, for example 640 px on a display 1920 px tall.
		pw = new PopupWindow(lv, lisence_header.getMeasuredWidth(), wm.getDefaultDisplay().getHeight() / 3);
		pw.setFocusable(true);
		// Setting a background drawable together with outside-touchable lets a touch outside the
		// list dismiss the popup.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.update();
		pw.showAsDropDown(lisence_header);
	}

	private boolean inputCheck() {
		boolean isOk = false;
		String phone = userPhone.getText().toString();
		String car_header = lisence_header.getText().toString();
		String car_later = lisence_later.getText().toString()
				.toUpperCase(Locale.getDefault());
		String sign = signNumber.getText().toString();
		String share = shareNumber.getText().toString();
		// Phone and SMS code are required, while prefix, remainder and share code may be empty;
		// params is built and true returned only when phone and code are present and the plate
		// passes.
		if (phone != null && !phone.equals("")) {
			if (car_header == null || car_header.equals("")) {
				car_header = "";
			}
			if (car_later == null || car_later.equals("")) {
				car_later = "";
			}
			if (sign == null || sign.equals("")) {
				showToast(R.string.input_user_sign);
				signNumber.setFocusable(true);
				signNumber.requestFocus();
				signNumber.startAnimation(animation);
			} else {
				if (share == null || share.equals("")) {
					share = "";
				} else {
					// The share code is uppercased before sending; an empty one is sent as an
					// empty string.
					share = "" + share.toUpperCase(Locale.getDefault());
				}
				// isTrue runs first even when the remainder is empty, but the prefix alone is not
				// 7 characters long, so it returns false without a toast, and the empty-remainder
				// test then lets registration go on without a plate. Example: prefix 川 plus
				// remainder a12345 becomes 川A12345, seven characters, which passes.
				if (isTrue(car_header + car_later) || car_later.equals("")) {
					String randomPassword = "" + new SecureRandom().nextInt(1000000);
					/* 使用公钥加密 */
					randomPassword = RSA.encryptByPublic(randomPassword,
							"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9vPoamdTxwAai4m4L69ICCx8F\rjpA/4px7ZReF/igikjvgD2S1tLWvX8/etb734CmUF2rYhNJZHze39tdeQK+RE2ac\r58wOZJgLDBqm/B8o/3Ls/YGkDay96ftfAHlfpdZuGkbfS+S5bfZf4LkzmiwkmTYm\r6VpjSyr22X1g25dBlwIDAQAB");
					params = Parameter.createBuilder().buildParam("mobile", phone)
							.buildParam("carLicense", car_header + car_later)
							.buildParam("randomPassword", randomPassword)
							.buildParam("captcha", sign)
							.buildParam("useSharedcode", share).buildMap();
					isOk = true;
				} else {
					// On a rejected plate the remainder is cleared and shaken; when the length was
					// 7 but a pattern failed, isTrue has already shown its own toast, so two
					// messages appear.
					showToast(R.string.prompt_text_3);
					lisence_later.setText("");
					lisence_later.setFocusable(true);
					lisence_later.requestFocus();
					lisence_later.startAnimation(animation);
				}
			}
		} else {
			showToast(R.string.input_user_phone);
			userPhone.setFocusable(true);
			userPhone.requestFocus();
			userPhone.startAnimation(animation);
		}
		return isOk;
	}

	// 判断车牌合法性
	private boolean isTrue(String license) {
		boolean valid = true;
		// Exactly seven characters are required, so each piece below is non-empty and every
		// character must match: the prefix from the region set, one uppercase letter, four
		// uppercase letters or digits, and a last character that is an uppercase letter, a digit
		// or a character in the given CJK range.
		if (license.length() != 7) {
			valid = false;
		} else {
			String province = license.substring(0, 1);
			String letter = license.substring(1, 2);
			String middle = license.substring(2, 6);
			String last = license.substring(6);
			Pattern p1 = Pattern
					.compile("[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣桂甘晋蒙陕吉闽贵粤青藏川宁琼鄂军空海北沈兰济南广成]*");
			Matcher m1 = p1.matcher(province);
			Pattern p2 = Pattern.compile("[A-Z]*");
			Matcher m2 = p2.matcher(letter);
			Pattern p3 = Pattern.compile("[A-Z0-9]*");
			Matcher m3 = p3.matcher(middle);
			Pattern p4 = Pattern.compile("[一-龥A-Z0-9]*");
			Matcher m4 = p4.matcher(last);
			if (m1.matches() && m2.matches() && m3.matches() && m4.matches()) {
				valid = true;
			} else {
				valid = false;
				showToast("输入不规范，请正确输入车牌号");
			}
		}
		return valid;
	}

	private boolean inputPhoneCheck() {
		boolean isOk = true;
		String phone = userPhone.getText().toString();
		if (phone == null || phone.equals("")) {
			showToast(R.string.input_user_phone);
			userPhone.setFocusable(true);
			userPhone.requestFocus();
			userPhone.startAnimation(animation);
			isOk = false;
		}
		return isOk;
	}

	private void getsign() {
		String phone = userPhone.getText().toString();
		Map<String, Object> params = Parameter.createBuilder().buildParam("mobile", phone).buildMap();
		// The get-code button is passed to SignManager along with the phone number, and either
		// result just shows the message.
		SignManager.getInstance().getSmsSignNumber(this, getSignNumber, params,
				new LoginManager.OnNetRequestListener() {
					@Override
					public void onSuccess(String msg) {
						showToast(msg);
					}

					@Override
					public void onFailure(String msg, int code) {
						showToast(msg);
					}
				});
	}

	private void register() {
		// Sends params from the last passing inputCheck; onClick calls this only after inputCheck
		// returns true.
		LoginManager.getInstance().registerNew(this, params, new LoginManager.OnNetRequestListener() {

			@Override
			public void onSuccess(String msg) {
				// The flag is written before autoLogin, so it stays stored even if the automatic
				// login then fails.
				setSafeUsed(true);
				showToast(msg);
				autoLogin();
			}

			@Override
			public void onFailure(String msg, int code) {
				showToast(msg);
			}
		});
	}

	private void autoLogin() {
		// autoLoginNew gets no parameters here; on success the user goes to MainActivity, while on
		// failure only the message is shown and this screen stays open.
		LoginManager.getInstance().autoLoginNew(this, new LoginManager.OnNetRequestListener() {

			@Override
			public void onSuccess(String msg) {
				showToast(msg);
				jump(MainActivity.class, false);
				tack.popUntilActivity(MainActivity.class);
			}

			@Override
			public void onFailure(String msg, int code) {
				showToast(msg);
			}

		});
	}

	private void setSafeUsed(boolean statues) {
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"IsfirstUse", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("ISFIRSTUSESAFE", statues);
		// commit writes synchronously, so the flag is saved before autoLogin starts.
		editor.commit();
	}
}
