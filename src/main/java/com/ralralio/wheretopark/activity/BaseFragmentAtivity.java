/*
 * A FragmentActivity base that adds itself to the shared ActivityTack in onCreate and removes
 * itself only in finish. Its jump helpers start another activity with
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT, can pass an integer "action" extra, and finish the current
 * screen unless told not to. ini reads that extra back into the action field, and the showToast
 * overloads wrap Toast with a short default length.
 */
package com.ralralio.wheretopark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class BaseFragmentAtivity extends FragmentActivity {

	/**
	 * Holds REQUSET_NULL (0) when the intent has no "action" extra, and stays 0 until ini is
	 * called.
	 */
	public int action;//activity动作标记
	public ActivityTack tack = ActivityTack.getInstanse();//activity堆栈管理
	public static final int REQUSET_NULL = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tack.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		tack.removeActivity(this);
	}
	
	/**
	 * onCreate here does not call this, so a subclass must call it before it reads action.
	 */
	public void ini(Bundle savedInstanceState){
		action = this.getIntent().getIntExtra("action", REQUSET_NULL);
	}
	
	/** 跳转到一个activity 并传入一个操作参数**/
	public void jumpWithAction(Class<?> clazz,int action ){
		Intent inten = new Intent(this, clazz);
		inten.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		inten.putExtra("action", action);
		// This overload always closes the current screen after starting the target.
		this.jump(inten,true);
	}
	
	public void jumpWithAction(Class<?> clazz,int action,boolean ifClose){
		Intent inten = new Intent(this, clazz);
		inten.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		inten.putExtra("action", action);
		this.jump(inten,ifClose);
	}
	
	/**跳转到另一个activiy 关闭此acility**/
	public void jump(Class<?> clazz){
		jump(clazz,true);
	}
	
	public void jump(Class<?> clazz,boolean ifcolse){
		Intent i = new Intent(this, clazz);
		i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
		// finish runs after startActivity, so the new screen is launched before this one leaves
		// the tack.
		if(ifcolse) finish();
	}
	
	public void jump(Intent intent,boolean ifcolse){
		startActivity(intent);
		if(ifcolse) finish();
	}
	
	
	/**跳转新窗口 准备结果**/
	public void jumpForResult(Class<?> clazz,int requestCode){
		Intent i = new Intent(this, clazz);
		i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// Unlike jump, this does not finish, so the result can return to this activity.
		startActivityForResult(i, requestCode);
	}
	
	/**显示一个短提示**/
	public void showToast(String msg){
		showToast(msg, Toast.LENGTH_SHORT);
	}
	/** 用资源ID显示提示**/
	public void showToast(int resid){
		showToast(resid,Toast.LENGTH_SHORT);
	}
	
	/**按指定时长显示提示**/
	public void showToast(String msg,int timeout){
		Toast.makeText(this, msg, timeout).show();
	}
	
	public void showToast(int resid,int timeout){
		Toast.makeText(this, resid, timeout).show();
	}
}
