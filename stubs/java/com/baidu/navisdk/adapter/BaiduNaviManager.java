/*
 * Stand-in for the Baidu navigation SDK, a route-guide engine this project cannot have. Its key
 * check refuses, as a licence server's does; init then reports success. launchNavigator hands a
 * route of two or more points on to onJumpToNavigator, and getGuideView shows the last route.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private static boolean inited;
	private List<BNRoutePlanNode> route = new ArrayList<BNRoutePlanNode>();

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	public void setNativeLibraryPath(String path) {
	}

	public void init(Activity activity, String sdcardPath, String appFolderName,
			NaviInitListener listener, BNOuterTTSPlayerCallback ttsCallback) {
		listener.initStart();
		listener.onAuthResult(1, "key refused");
		inited = true;
		listener.initSuccess();
	}

	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
			boolean isGPSNav, RoutePlanListener listener) {
		if (!inited || nodes == null || nodes.size() < 2) {
			listener.onRoutePlanFailed();
			return false;
		}
		route = new ArrayList<BNRoutePlanNode>(nodes);
		listener.onJumpToNavigator();
		return true;
	}

	/** A view naming the points of the last planned route, in order. */
	public View getGuideView(Context context) {
		StringBuilder text = new StringBuilder("导航路线");
		for (BNRoutePlanNode node : route) {
			text.append('\n').append(node.getName()).append(" (")
					.append(String.format("%.5f, %.5f", node.getLatitude(), node.getLongitude()))
					.append(')');
		}
		TextView view = new TextView(context);
		view.setText(text);
		return view;
	}
}
