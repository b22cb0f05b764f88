/*
 * Application entry point. In onCreate it sets the frame's network paging and response keys plus
 * database and pool settings, and binds BaseValueFixer as the singleton ValueFix. It then
 * initializes the frame with a wheretopark folder on external storage and starts the Baidu map
 * SDK. The event bus is fetched only after all of this.
 */
package com.ralralio.wheretopark.application;

import android.app.Application;
import android.os.Environment;

import com.baidu.mapapi.SDKInitializer;
import com.huang.frame.Const;
import com.huang.frame.IniFrame;
import com.huang.frame.adapter.ValueFix;
import com.huang.frame.db.DhDB;
import com.huang.frame.eventbus.EventBus;
import com.huang.frame.ioc.Instance;
import com.huang.frame.ioc.Ioc;
import com.huang.frame.ioc.IocContainer;

public class MyBaseApplication extends Application {

	// 事件总线
	protected EventBus bus;
	protected DhDB db;

	@Override
	public void onCreate() {
		super.onCreate();
		ini();
		// Fetched after ini, so the container is already initialized by IniFrame.
		bus = IocContainer.getShare().get(EventBus.class);
	}

	private void ini() {

		// 配置网络返回数据的参数
		Const.netadapter_page_no = "pageNo";
		Const.netadapter_step = "pageSize";
		Const.response_data = "list";
		Const.response_msg = "message";
		Const.response_code = "status";
		// Six items per page unless a request asks otherwise.
		Const.netadapter_step_default = 6;
		Const.netadapter_json_timeline = "pubdate";
		Const.netadapter_no_more = "亲已经到底了";
		Const.DATABASE_VERSION = 20;
		Const.net_pool_size = 30;
		Const.net_error_try = true;

		// 绑定值转换器
		Ioc.bind(BaseValueFixer.class).to(ValueFix.class)
				.scope(Instance.InstanceScope.SCOPE_SINGLETON);

		// 初始化框架
		IniFrame.init(
				this,
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/wheretopark/");
		
		//初始化地图SDK
        SDKInitializer.initialize(getApplicationContext());
	}

}
