/*
 * Lets a user reset a forgotten password by phone number: one button asks for a verification code
 * for the entered phone, and the other validates all four fields and sends the phone, new password
 * and code. inputCheck fills the params field only when every check passes, and changePassword
 * sends that field, so onClick calls them in that order. Each failed check shows a message,
 * focuses the field at fault and plays the shake animation loaded in ini. The screen closes only
 * after a successful reset.
 */
package com.ralralio.wheretopark.ui.loginold;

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

import java.util.Map;

public class UserForgetPasswordActivity extends BaseTitleActivity {

	private EditText phoneNumber ;
	private EditText signNumber ;
	private EditText password ;
	private EditText repassword ;

	private Button getSign ;
	private Button ok ;
	
	/**
	 * Request body for the reset. inputCheck builds it only on success and changePassword reads
	 * it, so it holds the last valid values until the next successful check.
	 */
	private Map<String, Object>  params ;
	
	private Animation animation ;
	
	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		title.setText(R.string.change_password);
		setLayoutContentView(R.layout.user_forget_layout_old);
		phoneNumber=(EditText) findViewById(R.id.input_user_phone_forget);
		signNumber=(EditText) findViewById(R.id.input_user_sign_forget);
		password=(EditText) findViewById(R.id.input_user_password_forget);
		repassword=(EditText) findViewById(R.id.input_user_password2_forget);
		getSign = (Button) findViewById(R.id.get_user_sign_forget);
		ok = (Button) findViewById(R.id.forget_password_ok);
		
		getSign.setOnClickListener(this);
		ok.setOnClickListener(this);
		// Loaded once here and shared by every field that fails validation.
		animation = AnimationUtils.loadAnimation(this, R.anim.sharke);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.get_user_sign_forget:
			if(inputPhoneCheck())
				getSmsSign();
			break;
		case R.id.forget_password_ok:
			if(inputCheck())
				changePassword();			
			break;
		}
		// Every click, whether handled above or not, is also passed to the base class.
		super.onClick(v);
	}
	
	private boolean inputPhoneCheck() {
		boolean result = true;
		String phone = phoneNumber.getText().toString();
		if(phone==null || phone.equals("")){
			showToast(R.string.input_user_phone);
			phoneNumber.setFocusable(true);
			phoneNumber.requestFocus();
			phoneNumber.startAnimation(animation); 
			result = false ;
		}
		return result ;
	}

	/**
	 * Builds a local map instead of filling the params field, so asking for a code never replaces
	 * a validated reset request.
	 */
	private void getSmsSign(){
		String phone = phoneNumber.getText().toString();
		Map<String, Object>  params =  Parameter.createBuilder()		
				.buildParam("mobile", phone)
				.buildMap(); 
		
	// The button that was clicked is passed along with the request, and both outcomes only show
	// the returned message.
	SignManager.getInstance().getSmsSignNumber(this, getSign, params, new LoginManager.OnNetRequestListener() {				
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
	
	/**
	 * Checks the fields from top to bottom and stops at the first problem. With an empty phone and
	 * an empty code, only the phone message appears. result stays false unless the last branch is
	 * reached.
	 */
	private boolean inputCheck() {
		boolean result = false ;
		String phone = phoneNumber.getText().toString();
		String sign = signNumber.getText().toString();
		String pass = password.getText().toString();
		String repass = repassword.getText().toString();
		if(phone==null || phone.equals("")){
			showToast(R.string.input_user_phone);
			phoneNumber.setFocusable(true);
			phoneNumber.requestFocus();
			phoneNumber.startAnimation(animation); 
		}else if(sign==null || sign.equals("")){
			showToast(R.string.input_user_sign);
			signNumber.setFocusable(true);
			signNumber.requestFocus();
			signNumber.startAnimation(animation); ;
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
		}else{
			 params =  Parameter.createBuilder()
					 .buildParam("mobile", phone)
					 .buildParam("newpassword", pass)
					 .buildParam("captcha", sign)
					 .buildMap(); 
			result = true ;
		}
		return result ;
	}

	private void changePassword(){
		LoginManager.getInstance().forgetPassword(this, params , new LoginManager.OnNetRequestListener() {				
			@Override
			public void onSuccess(String msg) {
				showToast(msg);
				// Only success closes the screen; on failure the typed values stay for another
				// try.
				finish();
			}				
			@Override
			public void onFailure(String msg, int statusCode) {
				showToast(msg);
			}
		});
	}
	
	
}
