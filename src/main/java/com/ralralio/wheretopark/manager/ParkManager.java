/*
 * Fetches parking-lot lists from the server for a caller's LoginManager.OnNetRequestListener, in
 * two variants that differ only in endpoint (URL_PARK_LIST or URL_PARK_LIST_2). Each call first
 * checks connectivity and, when offline, reports failure with code -1 without sending anything;
 * otherwise it issues a GET with the given map as parameters. A transport error also reports -1
 * with the network_error string, while a parsed reply gives onSuccess with the NetBean list on
 * status 200, or onFailure with the server's message and status.
 */
package com.ralralio.wheretopark.manager;

import android.content.Context;

import com.huang.frame.net.DhNet;
import com.huang.frame.net.NetTask;
import com.huang.frame.net.Response;
import com.huang.frame.util.NetworkUtils;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.bean.NetBean;
import com.ralralio.wheretopark.net.NetConfig;
import com.ralralio.wheretopark.tools.JsonParser;

import java.util.Map;

public class ParkManager {
	private static ParkManager instance;

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static ParkManager getInstance() {
		if (instance == null) {
			synchronized (ParkManager.class) {
				instance = new ParkManager();
			}
		}
		return instance;
	}

	/**
	 * 获取所有停车场信息
	 * 
	 * @param context
	 */
	public void getAllParkInfo(Context context, Map<String, Object> map,
			final LoginManager.OnNetRequestListener listener) {
		// 网络检测
		if (!NetworkUtils.isNetworkAvailable()) {
			listener.onFailure(context.getString(R.string.network_error),
					-1);
			return;
		}
		DhNet net = new DhNet(NetConfig.URL_PARK_LIST, map);
		net.setType(4096);
		net.doGetInDialog(new NetTask(context) {
			@Override
			public void onErray(Response r) {
				listener.onFailure(context.getString(R.string.network_error),
						-1);
				// Calls on to NetTask's own onErray after the listener has been told, so both see
				// the error.
				super.onErray(r);
			}

			@Override
			public void doInUI(Response r, Integer transfers) {
				NetBean netBean = JsonParser.JsonToBean(r.result,
						NetBean.class);
				// Only status 200 counts as success; any other value, such as 500, becomes the
				// failure code next to the server's message.
				if (netBean.status == 200) {
					listener.onSuccess(netBean.list);
				} else {
					listener.onFailure(netBean.message, netBean.status);
				}
			}
		});
	}

	// listPartial
	/**
	 * 获取所有停车场信息(新)
	 * 
	 * @param context
	 */
	public void getAllParkInfoNew(Context context, Map<String, Object> map,
			final LoginManager.OnNetRequestListener listener) {
		// 网络检测
		if (!NetworkUtils.isNetworkAvailable()) {
			listener.onFailure(context.getString(R.string.network_error),
					-1);
			return;
		}
		DhNet net = new DhNet(NetConfig.URL_PARK_LIST_2, map);
		net.setType(4096);
		net.doGetInDialog(new NetTask(context) {
			@Override
			public void onErray(Response r) {
				listener.onFailure(context.getString(R.string.network_error),
						-1);
				super.onErray(r);
			}

			@Override
			public void doInUI(Response r, Integer transfers) {
				NetBean netBean = JsonParser.JsonToBean(r.result,
						NetBean.class);
				if (netBean.status == 200) {
					listener.onSuccess(netBean.list);
				} else {
					listener.onFailure(netBean.message, netBean.status);
				}
			}
		});
	}
}
