/*
 * Login screen that checks the phone and password fields, sends them through LoginManager, and
 * offers buttons to the registration and password-reset screens. login runs only after inputCheck
 * succeeds, because inputCheck is what fills the params field that login sends. The title-bar back
 * button, the hardware back key and a successful login all leave the same way: jump to
 * MainActivityOld, then tack.popUntilActivity with that class.
 */
package com.ralralio.wheretopark.ui.loginold;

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
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.ui.MainActivityOld;

import java.util.Map;

public class UserLoginActivityOld extends BaseTitleActivity {	
	private Button login_btn,registered_account_btn , forget_password_btn;
	private EditText login_name,login_passward;	
	private Map<String, Object>  params ;
	
	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		title.setText(R.string.login);
		setLayoutContentView(R.layout.user_login_layout_old);
		login_name=(EditText) findViewById(R.id.login_name);
		login_passward=(EditText) findViewById(R.id.login_passward);
		login_btn=(Button) findViewById(R.id.login_btn);
		registered_account_btn=(Button) findViewById(R.id.registered_account_btn);
		forget_password_btn=(Button) findViewById(R.id.forget_password_btn);
		login_btn.setOnClickListener(this);
		registered_account_btn.setOnClickListener(this);
		forget_password_btn.setOnClickListener(this);
	}	
	
	/**
	 * Unlike the other two screens, this handler does not forward clicks to the base class, so the
	 * back button's id is handled here.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.base_layout_back:
			jump(MainActivityOld.class,false);
			tack.popUntilActivity(MainActivityOld.class);
			break;
		case R.id.login_btn:
			if(inputCheck())
				login();
			break;
		case R.id.registered_account_btn:
			jump(UserRegisterActivityOld.class, false);
			break;
		case R.id.forget_password_btn:
			jump(UserForgetPasswordActivity.class, false);
			break;
		}
	}

	private boolean inputCheck(){
        boolean result = true ;
        String loginName = login_name.getText().toString();
        String loginPassward = login_passward.getText().toString();

        // Loaded on each check, whereas the other screens load it once in ini.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.sharke);
        // Phone is checked before password, so when both are empty only the phone message shows.
        if(loginName==null || loginName.equals("")){
        	showToast(R.string.input_user_phone);
        	login_name.setFocusable(true);
        	login_name.requestFocus();
        	login_name.startAnimation(animation);     
        	result = false ;
        }else if(loginPassward==null || loginPassward.equals("")){
        	showToast(R.string.input_userpassword);
        	login_passward.setFocusable(true);
        	login_passward.requestFocus();
        	login_passward.startAnimation(animation);
        	result = false ;
        }else{
        	// Built only when both fields are non-empty; a failed check leaves any earlier map in
        	// place.
        	params =  Parameter.createBuilder()
        			.buildParam("password", loginPassward)
        			.buildParam("mobile", loginName)
        			.buildMap(); 
        }
		return result ;
	}
	
	private void login(){
		LoginManager.getInstance().login(this, params , new LoginManager.OnNetRequestListener() {				
			@Override
			public void onSuccess(String msg) {
				showToast(msg);
				jump(MainActivityOld.class,false);
				tack.popUntilActivity(MainActivityOld.class);
			}				
			@Override
			public void onFailure(String msg, int statusCode) {
				// On failure the user stays on this screen with the fields as typed.
				showToast(msg);
			}
		});
		
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of the back key is consumed here. Returning true skips the default
		// back handling, and every other key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			jump(MainActivityOld.class,false);
			tack.popUntilActivity(MainActivityOld.class);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
