/*
 * Wraps the car-plate, reservation and user-profile calls for the current user. delCar, addCar and
 * reserve POST their parameters and hand the server message to onSuccess on status 200; getCarList
 * uses GET and hands over the NetBean list instead. All four check connectivity first and report
 * code -1 when offline or on a transport error, otherwise the server's message and status. The
 * current UserBean is cached in memory and mirrored as JSON in the "UserRunStatus" preferences:
 * setUserBean writes both, and getUserBean reloads from preferences whenever the cache has no
 * userId.
 */
package com.ralralio.wheretopark.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.huang.frame.net.DhNet;
import com.huang.frame.net.NetTask;
import com.huang.frame.net.Response;
import com.huang.frame.util.NetworkUtils;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.bean.NetBean;
import com.ralralio.wheretopark.bean.UserBean;
import com.ralralio.wheretopark.net.NetConfig;
import com.ralralio.wheretopark.tools.JsonParser;

import java.util.Map;

public class UserManager {
	
	private static UserManager instance;
	/**
	 * Cached user; null until getUserBean or setUserBean first fills it.
	 */
	private UserBean userBean;
	public static UserManager getInstance(){
		if(instance == null){
			synchronized (UserManager.class) {
				instance = new UserManager();
			}
		}
		return instance;
	}
	
	
	/**
	 * 删除车牌
	 * carNumber
	 */
	public void delCar(final Context context, Map<String, Object>param, final LoginManager.OnNetRequestListener listener) {
		
		// 网络检测
		if (!NetworkUtils.isNetworkAvailable()) {
			listener.onFailure(context.getString(R.string.network_error), -1);
			return;
		}
		
		DhNet net = new DhNet(NetConfig.URL_CAR_DEL, param);
		net.setType(4096);
		net.doPostInDialog(new NetTask(context) {
			@Override
			public void onErray(Response r) {
				listener.onFailure(context.getString(R.string.network_error), -1);
				super.onErray(r);
			}
			
			@Override
			public void doInUI(Response response, Integer transfers) {
				NetBean netBean = JsonParser.JsonToBean(response.result, NetBean.class);
				// On success the caller receives the server's message text, not a list.
				if(netBean.status == 200){
					listener.onSuccess(netBean.message);
				}else {
					listener.onFailure(netBean.message,netBean.status);
				}
			}
		});
	}
	
	/**
	 * 绑定车牌
	 * carNumber
	 */
	public void addCar(final Context context, Map<String, Object>param, final LoginManager.OnNetRequestListener listener) {
		
		// 网络检测
		if (!NetworkUtils.isNetworkAvailable()) {
			listener.onFailure(context.getString(R.string.network_error), -1);
			return;
		}
		
		DhNet net = new DhNet(NetConfig.URL_CAR_SAVE, param);
		net.setType(4096);
		net.doPostInDialog(new NetTask(context) {
			@Override
			public void onErray(Response r) {
				listener.onFailure(context.getString(R.string.network_error), -1);
				super.onErray(r);
			}
			
			@Override
			public void doInUI(Response response, Integer transfers) {
				NetBean netBean = JsonParser.JsonToBean(response.result, NetBean.class);
				if(netBean.status == 200){
					listener.onSuccess(netBean.message);
				}else {
					listener.onFailure(netBean.message,netBean.status);
				}
			}
		});
	}
	
	/**
	 * 获取车牌列表
	 */
	public void getCarList(final Context context, Map<String, Object>param, final LoginManager.OnNetRequestListener listener) {
		// 网络检测
		if (!NetworkUtils.isNetworkAvailable()) {
			listener.onFailure(context.getString(R.string.network_error), -1);
			return;
		}
		DhNet net = new DhNet(NetConfig.URL_CAR_LIST, param);
		net.setType(4096);
		// Unlike the other three calls this one is a GET, and success passes netBean.list rather
		// than the message.
		net.doGetInDialog(new NetTask(context) {
			@Override
			public void onErray(Response r) {
				listener.onFailure(context.getString(R.string.network_error), -1);
				super.onErray(r);
			}
			
			@Override
			public void doInUI(Response response, Integer transfers) {
				NetBean netBean = JsonParser.JsonToBean(response.result, NetBean.class);
				if(netBean.status == 200){
					listener.onSuccess(netBean.list);
				}else {
					listener.onFailure(netBean.message, netBean.status);
				}
			}
		});
	}
	
	
	/**
	 * 预约车位
	 */
	public void reserve(final Context context, Map<String, Object>param, final LoginManager.OnNetRequestListener listener) {
		// 网络检测
		if (!NetworkUtils.isNetworkAvailable()) {
			listener.onFailure(context.getString(R.string.network_error), -1);
			return;
		}
		DhNet net = new DhNet(NetConfig.URL_ORDER_BOOK, param);
		net.setType(4096);
		net.doPostInDialog(new NetTask(context) {
			@Override
			public void onErray(Response r) {
				listener.onFailure(context.getString(R.string.network_error), -1);
				super.onErray(r);
			}
			
			@Override
			public void doInUI(Response response, Integer transfers) {
				NetBean netBean = JsonParser.JsonToBean(response.result, NetBean.class);
				if(netBean.status == 200){
					listener.onSuccess(netBean.message);
				}else {
					listener.onFailure(netBean.message, netBean.status);
				}
			}
		});
	}
	
	
	public UserBean getUserBean(Context context){
		// A missing bean, or one whose userId is null or empty, counts as not loaded, so the
		// stored JSON is read again; when nothing is stored, the default "" goes to JsonParser as
		// it is.
		if (userBean == null || userBean.userId == null || userBean.userId.equals("")) {
			SharedPreferences mySharedPreferences = context.getSharedPreferences("UserRunStatus", Context.MODE_PRIVATE);
			String userBeanJson = mySharedPreferences.getString("userBeanJson", "");
			userBean = JsonParser.JsonToBean(userBeanJson, UserBean.class);
		}
		return userBean;
	}
	
	public void setUserBean(Context context,String jsonStr){
		// The cache is replaced first, then the raw string is saved under userBeanJson, so a later
		// getUserBean with an empty cache can rebuild the same bean.
		userBean = JsonParser.JsonToBean(jsonStr, UserBean.class);
		SharedPreferences mySharedPreferences = context.getSharedPreferences("UserRunStatus", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("userBeanJson", jsonStr);
		// commit writes synchronously and returns only after the preferences are saved.
		editor.commit();
	}
}
