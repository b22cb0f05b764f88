/*
 * Logs a user in with a phone number and an SMS code. Tapping the code button checks only the
 * phone field and asks SignManager to send a code. Tapping login runs inputCheck, which stores the
 * request map in the params field, and only then calls login, so params reflects the fields as
 * they were at that tap. A successful login, the title back button and the hardware back key all
 * jump to MainActivity and pop the activity stack down to it.
 */
package com.ralralio.wheretopark.ui.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.manager.SignManager;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.tools.RSA;
import com.ralralio.wheretopark.ui.MainActivity;

import java.security.SecureRandom;
import java.util.Map;

public class UserLoginActivity extends BaseTitleActivity {

	private EditText login_phone, login_sign;
	private Button login_btn, register_btn, get_sign_btn;
	private Map<String, Object> params;
	private Animation animation;

	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		title.setText(R.string.login);
		setLayoutContentView(R.layout.user_login_layout);
		login_phone = (EditText) findViewById(R.id.login2_phone);
		login_sign = (EditText) findViewById(R.id.login2_sign);
		login_btn = (Button) findViewById(R.id.login2_btn);
		register_btn = (Button) findViewById(R.id.login2_register);
		get_sign_btn = (Button) findViewById(R.id.login2_get_sign);
		login_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		get_sign_btn.setOnClickListener(this);
		animation = AnimationUtils.loadAnimation(this, R.anim.sharke);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_layout_back:
			// Back leads to MainActivity, not the previous screen, by the same route used after a
			// successful login.
			jump(MainActivity.class, false);
			tack.popUntilActivity(MainActivity.class);
			break;
		case R.id.login2_register:
			jump(UserRegisterActivity.class, false);
			break;
		case R.id.login2_get_sign:
			if (inputPhoneCheck()) {
				getsign();
			}
			break;
		case R.id.login2_btn:
			if (inputCheck()) {
				login();
			}
			break;
		default:
			break;
		}
	}

	private boolean inputCheck() {
		boolean isOk = true;
		String loginPhone = login_phone.getText().toString();
		String loginSign = login_sign.getText().toString();
		// Fields are checked in order and only the first empty one is flagged: it gets a toast,
		// focus and the shake animation, and params is left as it was.
		if (loginPhone == null || loginPhone.equals("")) {
			showToast(R.string.input_user_phone);
			login_phone.setFocusable(true);
			login_phone.requestFocus();
			login_phone.startAnimation(animation);
			isOk = false;
		} else if (loginSign == null || loginSign.equals("")) {
			showToast(R.string.input_user_sign);
			login_sign.setFocusable(true);
			login_sign.requestFocus();
			login_sign.startAnimation(animation);
			isOk = false;
		} else {
			// A random number from 0 to 999999 is turned into a string and then replaced by its
			// RSA encryption under the embedded key, so only the encrypted form is sent as
			// randomPassword.
			String randomPassword = "" + new SecureRandom().nextInt(1000000);
			/* 使用公钥加密 */
			randomPassword = RSA.encryptByPublic(randomPassword,
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9vPoamdTxwAai4m4L69ICCx8F\rjpA/4px7ZReF/igikjvgD2S1tLWvX8/etb734CmUF2rYhNJZHze39tdeQK+RE2ac\r58wOZJgLDBqm/B8o/3Ls/YGkDay96ftfAHlfpdZuGkbfS+S5bfZf4LkzmiwkmTYm\r6VpjSyr22X1g25dBlwIDAQAB");
			params = Parameter.createBuilder().
					buildParam("randomPassword", randomPassword).buildParam("mobile", loginPhone)
					.buildParam("captcha", loginSign).buildMap();
		}
		return isOk;
	}

	private void login() {
		// Reads params built by the last passing inputCheck; the field is null until such a check
		// has run.
		LoginManager.getInstance().loginNew(this, params, new LoginManager.OnNetRequestListener() {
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
		}, true);
	}

	private boolean inputPhoneCheck() {
		boolean isOk = true;
		String phone = login_phone.getText().toString();
		if (phone == null || phone.equals("")) {
			showToast(R.string.input_user_phone);
			login_phone.setFocusable(true);
			login_phone.requestFocus();
			login_phone.startAnimation(animation);
			isOk = false;
		}
		return isOk;
	}

	private void getsign() {
		String phone = login_phone.getText().toString();
		Map<String, Object> params = Parameter.createBuilder().buildParam("mobile", phone).buildMap();
		// The get-code button itself is handed to SignManager together with the phone number; both
		// callbacks just show the server's message.
		SignManager.getInstance().getSmsSignNumber(this, get_sign_btn, params,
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the default back handling does not run; the
		// screen instead routes to MainActivity like the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			jump(MainActivity.class, false);
			tack.popUntilActivity(MainActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
