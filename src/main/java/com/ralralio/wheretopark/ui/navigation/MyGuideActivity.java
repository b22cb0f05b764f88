package com.ralralio.wheretopark.ui.navigation;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

/**
 * 导航界面: shows the navigation engine's route guide. NavigationSeverce opens it with the route's
 * start node under "routePlanNode"; without one there is no route to guide.
 */
public class MyGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra("routePlanNode");
		if (node == null) {
			finish();
			return;
		}
		setContentView(BaiduNaviManager.getInstance().getGuideView(this));
	}
}
