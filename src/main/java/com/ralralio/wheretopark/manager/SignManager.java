/*
 * Requests an SMS verification code and, on success, turns the supplied button into a 60-second
 * countdown. getSmsSignNumber checks connectivity, GETs URL_GETSIGN, and only when the parsed
 * status is 200 starts timeThread before calling onSuccess; other statuses go to onFailure, and
 * offline or transport failures use code -1. timeThread runs a background thread that posts one
 * message per second to a Handler, which rewrites the button text and, at the start and the end,
 * its background and clickability.
 */
package com.ralralio.wheretopark.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.huang.frame.net.DhNet;
import com.huang.frame.net.NetTask;
import com.huang.frame.net.Response;
import com.huang.frame.util.NetworkUtils;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.bean.NetBean;
import com.ralralio.wheretopark.net.NetConfig;
import com.ralralio.wheretopark.tools.JsonParser;

import java.util.Map;

public class SignManager {
	
	private static SignManager instance;
	
	public static SignManager getInstance(){
		if(instance == null){
			synchronized (SignManager.class) {
				instance = new SignManager();
			}
		}
		return instance;
	}
	
	/**
	 * 获取短信验证码
	 */
	public void getSmsSignNumber(final Context context,final Button get_sign_number_btn,Map<String, Object>param,final LoginManager.OnNetRequestListener listener){
		// 网络检测
		if (!NetworkUtils.isNetworkAvailable()) {
			listener.onFailure(context.getString(R.string.network_error),-1);
			return;
		}
		DhNet net = new DhNet(NetConfig.URL_GETSIGN, param);
		net.setType(4096);
		net.doGet(new NetTask(context) {
			@Override
			public void onErray(Response r) {
				listener.onFailure(context.getString(R.string.network_error), -1);
				super.onErray(r);
			}
			
			@Override
			public void doInUI(Response response, Integer transfers) {
				NetBean netBean = JsonParser.JsonToBean(response.result, NetBean.class);
				if(netBean.status == 200){
					// The countdown starts before the listener is told, so the button is already
					// disabled when onSuccess runs.
					timeThread(context, get_sign_number_btn);
					listener.onSuccess("\u6210\u529f");
				}else {
					listener.onFailure("\u5931\u8d25", netBean.status);
				}
			}
		});
	}
	
	/**
	 * 验证码获取计时线程
	 * @param get_sign_number_btn
	 */
	@SuppressLint("HandlerLeak")
	private void timeThread(final Context context,final Button get_sign_number_btn) {
		// The no-argument Handler binds to the Looper of the thread calling timeThread, so the
		// button is changed there and never from the counting thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 进行UI操作
				if (msg.obj.equals("doing")) {
					// 正在计时
					if (msg.what == 60) {
						get_sign_number_btn.setBackgroundResource(R.drawable.btn_gray_backg);
						get_sign_number_btn.setClickable(false);
					}
					// Each tick shows the remaining seconds in brackets, e.g. "(59)" followed by
					// the text_06 string.
					get_sign_number_btn.setText("(" + msg.what + ")"
							+ context.getString(R.string.text_06));
				} else if (msg.obj.equals("down")) {
					// 计时完毕
					get_sign_number_btn.setBackgroundResource(R.drawable.btn_blue_backg);
					get_sign_number_btn.setText(R.string.get_user_sign);
					get_sign_number_btn.setClickable(true);
				}
			}
		};
		// Counts from 60 down to 1, one "doing" message per second, so the button stays disabled
		// for about 60 seconds before one "down" message restores it.
		new Thread(new Runnable() {
			int i = 60;
			@Override
			public void run() {
				try {
					while (i > 0) {
						Message msg = new Message();
						msg.what = i;
						msg.obj = "doing";
						handler.sendMessage(msg);
						Thread.sleep(1000);
						i--;
					}
					Message msg = new Message();
					msg.obj = "down";
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
