/*
 * A base activity that sets a shared title layout, wires both its back button and the back key to
 * finish, and lets subclasses put their own view inside its content frame. onCreate finds the back
 * button, content frame and title before calling ini, so a subclass ini override can use title and
 * setLayoutContentView. Starting an activity plays a left slide, and finishing plays a right
 * slide.
 */
package com.ralralio.wheretopark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralralio.wheretopark.R;

/**
 * @describe: 带TITLE的 BASEACTIVITY 
 */
public class BaseTitleActivity extends BaseActivity implements View.OnClickListener {

	protected ImageButton back;
	protected FrameLayout layout;
	protected TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.base_title_layout);
		back = (ImageButton) findViewById(R.id.base_layout_back);
		layout = (FrameLayout) findViewById(R.id.base_layout_content);
		title = (TextView) findViewById(R.id.base_layout_title);
		back.setOnClickListener(this);
		// Runs last, so the views above are already bound. Calling setLayoutContentView before
		// this point would meet a null layout.
		ini(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_layout_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Finishing on the down event and returning true consumes the back key, so the
			// superclass never handles it.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
				return true;
			}
			break;
		}
		// Other keys, and back events that are not ACTION_DOWN, fall through to the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化参数
	 */
	public void ini(Bundle savedInstanceState) {
	}

	@Override
	public void startActivity(Intent intent) {
		// overridePendingTransition takes effect only when called right after the start or finish
		// call.
		super.startActivity(intent);
		// 进入新 Activity 的切换动画
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// 进入新 Activity 的切换动画
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	@Override
	public void finish() {
		super.finish();
		// 关闭 Activity 的切换动画
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	/** 重写一个setView 的方法 **/
	public void setLayoutContentView(int layout_id) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent means the layout's root parameters are not applied against
		// the frame.
		View conentview = inflater.inflate(layout_id, null);
		// Clearing first makes each call replace the content instead of stacking views.
		layout.removeAllViews();
		layout.addView(conentview);
	}

	public void setLayoutContentView(View view) {
		layout.removeAllViews();
		layout.addView(view);
	}
}
