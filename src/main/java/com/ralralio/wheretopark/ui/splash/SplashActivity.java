/*
 * Launch screen that runs one of two paths. On first use it shows a five-page image guide with
 * indicator dots, and its skip and start buttons mark the app as used and open the main screen. On
 * later launches it hides the guide, checks for an update, auto-logs in, and then opens the main
 * screen after a short delay. Every launch clears the "UserRunStatus" preferences. The delayed
 * jump sleeps on a background thread and then posts a message to a Handler created on the UI
 * thread, so the screen change runs on that thread.
 */
package com.ralralio.wheretopark.ui.splash;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseActivity;
import com.ralralio.wheretopark.adapter.SplashPagerAdapter;
import com.ralralio.wheretopark.manager.FirstUseManager;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.service.UpdateAppService;
import com.ralralio.wheretopark.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private SplashPagerAdapter pagerAdapter;
	private List<View> list;
	private RadioGroup radioGroup;
	private TextView jump_input;
	private TextView use_input;

	private int[] images = { R.drawable.ic_splash_1, R.drawable.ic_splash_2,
			R.drawable.ic_splash_3, R.drawable.ic_splash_4,
			R.drawable.ic_splash_5 };
	
	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and shows the exit
	 * hint.
	 */
	private long exitTime = 0;
	private final int LATER_JUMP=1;
	
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler() {
		
		public void handleMessage(Message msg) {
			if (msg.what==LATER_JUMP) {
				jumpMain();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);

		// iniViewPager must run before iniView, because iniView reads viewPager, radioGroup and
		// jump_input.
		iniViewPager();
		iniView();
		// 清除用户的所有登陆状态信息，便于保存状态的判断
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"UserRunStatus", MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Removes every key in that preferences file; commit writes the change synchronously.
		editor.clear();
		// 提交当前数据
		editor.commit();
	}

	private void iniViewPager() {
		viewPager = (ViewPager) findViewById(R.id.splash_viewpager);
		radioGroup = (RadioGroup) findViewById(R.id.splash_radiogroup);
		jump_input = (TextView) findViewById(R.id.splash_btn);
		jump_input.setOnClickListener(this);
		use_input = (TextView) findViewById(R.id.splash_use_btn);
		use_input.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new pagerOnSeletedClick());
		list = new ArrayList<View>();
		// One ImageView per drawable gives five pages, matching the indices 0 to 4 handled in
		// onPageSelected.
		for (int i = 0; i < images.length; i++) {
			ImageView view = new ImageView(this);
			view.setBackgroundResource(images[i]);
			list.add(view);
		}
		pagerAdapter = new SplashPagerAdapter(list);
		viewPager.setAdapter(pagerAdapter);
	}

	private void iniView() {
		// On first use neither the update check nor auto-login runs; the user leaves only through
		// the guide buttons.
		if(FirstUseManager.getInstance().IsFirst(this)){
			viewPager.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.VISIBLE);
			jump_input.setVisibility(View.VISIBLE);
		} else {
			viewPager.setVisibility(View.GONE);
			radioGroup.setVisibility(View.GONE);
			jump_input.setVisibility(View.GONE);
			updateApp();
		}
	}
	
	/**
	 * 检查更新
	 */
	private void updateApp() {
		UpdateAppService uas=new UpdateAppService(this);
		uas.setOnBack(new UpdateAppService.onBackUpdateListener() {
			@Override
			public void to_update(int flag) {
				// Flags 1 and 2 each show a toast, but auto-login follows for any flag and also
				// when no update is needed.
				if (flag == 1) {
					showToast(R.string.update_text_01);
				} else if (flag == 2) {
					showToast(R.string.update_text_02);
				}
				autoLogin();
			}

			@Override
			public void de_update() {
				autoLogin();
			}
		});
		uas.start();
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		LoginManager.getInstance().autoLoginNew(this,
				new LoginManager.OnNetRequestListener() {
					public void onSuccess(String msg) {
						showToast(msg);
						jumpLater(500);
					}

					public void onFailure(String msg,
							int code) {
						// A code of -1 waits 1000 ms with no toast; any other failure shows its
						// message and waits 500 ms, as a success does.
						if (code == -1) {
							jumpLater(1000);
						} else {
							showToast(msg);
							jumpLater(500);
						}
					}
				});
	}

	/**
	 * 
	 * 睡眠后跳转
	 * 
	 * @param timelater
	 *            睡眠时间
	 */
	private void jumpLater(final int timelater) {
		// The sleep runs off the UI thread so the screen does not freeze; if the thread is
		// interrupted, no message is sent and no jump happens.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(timelater);
					handler.sendEmptyMessage(LATER_JUMP);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	// 监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons do the same thing, so skipping early and finishing the guide are treated
		// alike.
		case R.id.splash_btn:
			FirstUseManager.getInstance().setUsed(this);
			jumpMain();
			break;
		case R.id.splash_use_btn:
			FirstUseManager.getInstance().setUsed(this);
			jumpMain();
			break;
		}
	}

	private class pagerOnSeletedClick implements ViewPager.OnPageChangeListener {

		public pagerOnSeletedClick() {
			super();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int po) {
			// The start button is hidden on every page change and shown again only when the last
			// page, index 4, is selected.
			use_input.setVisibility(View.GONE);
			switch (po) {
			case 0:
				radioGroup.check(R.id.splash_rbtn0);
				break;
			case 1:
				radioGroup.check(R.id.splash_rbtn1);
				break;
			case 2:
				radioGroup.check(R.id.splash_rbtn2);
				break;
			case 3:
				radioGroup.check(R.id.splash_rbtn3);
				break;
			case 4:
				radioGroup.check(R.id.splash_rbtn4);
				use_input.setVisibility(View.VISIBLE);
				break;
			default:
			}
		}
	}

	/*
	 * 检测返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit; for example, a second press 1500 ms after the
			// first exits, while one 2500 ms later only shows the hint again and restarts the
			// window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast(R.string.text_07);
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
				tack.exit();
			}
			return true;
		}
		// Other keys, and back-key events that are not ACTION_DOWN, go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 跳转到Main
	 */
	private void jumpMain() {
		jump(MainActivity.class);
	}
}
