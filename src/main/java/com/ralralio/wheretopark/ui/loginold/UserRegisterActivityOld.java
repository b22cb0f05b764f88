/*
 * Registration screen: one button asks for a verification code for the phone, and the other
 * validates name, phone, both passwords and the code, then registers with an optional share code.
 * inputCheck fills the params field only when every check passes and register sends that field, so
 * onClick keeps that order. Each failed check shows a message, focuses the field and plays the
 * shake animation loaded in ini. After a successful registration, a boolean flag is saved to
 * shared preferences and the screen closes.
 */
package com.ralralio.wheretopark.ui.loginold;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import java.util.Locale;
import java.util.Map;

public class UserRegisterActivityOld extends BaseTitleActivity {

	private Animation animation ;
	private EditText userName ;
	private EditText userPhone ;
	private EditText password ;
	private EditText repassword ;	
	private EditText signNumber ;
	private EditText shareNumber ;	
	private Button getSignNumber ;
	private Button register;
	
	/**
	 * Registration body, written by inputCheck on success and read by register.
	 */
	private Map<String, Object>  params ;
	
	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		title.setText(R.string.registered_account);
		setLayoutContentView(R.layout.user_register_layout_old);
		userName=(EditText) findViewById(R.id.input_user_name_register);
		userPhone=(EditText) findViewById(R.id.input_user_phone_register);
		password=(EditText) findViewById(R.id.input_user_password_register);
		repassword=(EditText) findViewById(R.id.input_user_password2_register);
		signNumber=(EditText) findViewById(R.id.input_user_sign_register);
		shareNumber=(EditText) findViewById(R.id.input_share_number_register);		
		getSignNumber = (Button) findViewById(R.id.get_user_sign_register);
		register=(Button) findViewById(R.id.register_account_btn);
		
		getSignNumber.setOnClickListener(this);
		register.setOnClickListener(this);
		animation = AnimationUtils.loadAnimation(this, R.anim.sharke);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.get_user_sign_register:
			if(inputPhoneCheck())
				getsign();
			break;
		case R.id.register_account_btn:
			if(inputCheck())
				register();
			break;
		}		
		// Every click also reaches the base class after the cases above.
		super.onClick(v);
	}

	/**
	 * Stops at the first failing check in field order. The password match is tested before the
	 * code, so mismatched passwords are reported even when the code is empty.
	 */
	private boolean inputCheck() {
		boolean result = false ;
		String name = userName.getText().toString();
		String phone = userPhone.getText().toString();
		String pass = password.getText().toString();
		String repass = repassword.getText().toString();
		String sign = signNumber.getText().toString();
		String share = shareNumber.getText().toString();
		
		if(name==null || name.equals("")){
			showToast(R.string.input_user_name);
			userName.setFocusable(true);
			userName.requestFocus();
			userName.startAnimation(animation); ;
		}else if(phone==null || phone.equals("")){
			showToast(R.string.input_user_phone);
			userPhone.setFocusable(true);
			userPhone.requestFocus();
			userPhone.startAnimation(animation); 
		}else if(pass==null || pass.equals("")){
			showToast(R.string.input_user_password);
			password.setFocusable(true);
			password.requestFocus();
			password.startAnimation(animation);
		}else if(repass==null || repass.equals("")){
			showToast(R.string.input_user_password_);
			repassword.setFocusable(true);
			repassword.requestFocus();
			repassword.startAnimation(animation);		
		}else if(!pass.equals(repass)){
			showToast(R.string.text_05);
			password.setText("");
			repassword.setText("");
			password.setFocusable(true);
			password.requestFocus();
			password.startAnimation(animation);
			repassword.startAnimation(animation);
		}else if(sign==null || sign.equals("")){
			showToast(R.string.input_user_sign);
			signNumber.setFocusable(true);
			signNumber.requestFocus();
			signNumber.startAnimation(animation);
		}else{
			// The share code is optional. A typed value is upper-cased with the root locale, so
			// ab12c becomes AB12C, and an empty field sends an empty string.
			if(share!=null && !share.equals(""))
				share = "" + share.toUpperCase(Locale.ROOT);
			else
				share = "";			
			params =  Parameter.createBuilder().buildParam("name", name)
					.buildParam("mobile", phone)
					.buildParam("password", pass)
					.buildParam("captcha", sign)
					.buildParam("useSharedcode", share)
					.buildMap(); 
				result = true ;
		}
		return result ;
	}

	private boolean inputPhoneCheck() {
		boolean result = true;
		String phone = userPhone.getText().toString();
		if(phone==null || phone.equals("")){
			showToast(R.string.input_user_phone);
			userPhone.setFocusable(true);
			userPhone.requestFocus();
			userPhone.startAnimation(animation); 
			result = false ;
		}
		return result ;
	}
	
	/**
	 * Uses a local map, so asking for a code leaves the validated params field untouched. The
	 * clicked button is passed along with the request.
	 */
	private void getsign() {
		String phone = userPhone.getText().toString();
		Map<String, Object>  params =  Parameter.createBuilder()		
				.buildParam("mobile", phone)
				.buildMap(); 
		
	SignManager.getInstance().getSmsSignNumber(this, getSignNumber, params, new LoginManager.OnNetRequestListener() {				
			@Override
			public void onSuccess(String msg) {
				showToast(msg);
			}				
			@Override
			public void onFailure(String msg, int statusCode) {
				showToast(msg);
			}
		});
	}

	private void register(){
		LoginManager.getInstance().register(this, params , new LoginManager.OnNetRequestListener() {				
			@Override
			public void onSuccess(String msg) {
				// The flag is written only on success, before the message and finish.
				setSafeUsed(true);
				showToast(msg);
				finish();
			}				
			@Override
			public void onFailure(String msg, int statusCode) {
				showToast(msg);
			}
		});
		
	}
	
	/**
	 * Stores the flag under ISFIRSTUSESAFE in the private IsfirstUse preferences. commit writes
	 * synchronously, so the value is saved before finish runs in the success callback.
	 */
	private void setSafeUsed(boolean statues) {
		SharedPreferences mySharedPreferences = getSharedPreferences("IsfirstUse",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("ISFIRSTUSESAFE", statues);
		editor.commit();
	}
	
}
