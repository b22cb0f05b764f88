/*
 * Shows the current user's cars with one switch per car, loaded from CarSafeManager when the
 * screen starts and reloaded after every switch change. ini builds the views and the adapter,
 * hides both the list and the empty-state panel, and then fetches. The fetch callback picks
 * through inidefaultview which panel becomes visible. Toggling a row's switch sends that car's id
 * and its new status through openOrDown, and both of its callbacks fetch the list again, so the
 * switches end up showing what the server returns.
 */
package com.ralralio.wheretopark.ui.carsafe;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.huang.frame.adapter.BeanAdapter;
import com.huang.frame.util.ViewUtil;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;
import com.ralralio.wheretopark.bean.CarBean;
import com.ralralio.wheretopark.manager.CarSafeManager;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.tools.JsonParser;
import com.ralralio.wheretopark.view.SwitchButton;

import java.util.List;
import java.util.Map;

public class CarSafeActivity extends BaseTitleActivity {

	private ListView listView;
	private List<CarBean> beans;
	private BeanAdapter<CarBean> adapter;
	private Button more_btn;
	private TextView default_text;
	private View default_view,list_view;
	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		title.setText(R.string.carsafe);
		setLayoutContentView(R.layout.car_safe_layout);
		listView = (ListView) findViewById(R.id.car_safe_listview);
		more_btn = (Button) findViewById(R.id.car_safe_layout_default_view_more_btn);
		default_text = (TextView) findViewById(R.id.car_safe_layout_default_msg);
		default_view=findViewById(R.id.car_safe_layout_default_view);
		list_view=findViewById(R.id.car_safe_layout_list_view);
		more_btn.setOnClickListener(this);
		// The adapter must exist before getCarSafeList runs, because the fetch callback clears and
		// refills it.
		iniCarSafeList();
		// Both panels stay hidden until the first response arrives, so neither an empty list nor
		// an old message shows while loading.
		default_view.setVisibility(View.GONE);
		list_view.setVisibility(View.GONE);
         getCarSafeList();
	}

	private void iniCarSafeList() {
		adapter = new BeanAdapter<CarBean>(this, R.layout.car_safe_list_item_layout) {
			@Override
			public void bindView(View itemV, int position, CarBean bean) {
				TextView car_safe_lisence = (TextView) itemV.findViewById(R.id.car_safe_lisence);
				TextView car_safe_parkname = (TextView) itemV.findViewById(R.id.car_safe_parkname);
				SwitchButton car_safe_btn = (SwitchButton) itemV.findViewById(R.id.car_safe_btn);
				ViewUtil.bindView(car_safe_lisence, bean.carLicense);
				ViewUtil.bindView(car_safe_parkname, bean.parkingLotName);
				// The listener is removed before setChecked so that binding a reused row does not
				// fire onCheckedChanged and send an openOrDown request nobody asked for.
				car_safe_btn.setOnCheckedChangeListener(null);
				// Status 1 means checked and 0 means unchecked; any other value leaves the switch
				// as the reused row view had it.
				if (bean.status == 1) {
					car_safe_btn.setChecked(true);
				}
				if (bean.status == 0) {
					car_safe_btn.setChecked(false);
				}
				car_safe_btn.setOnCheckedChangeListener(new onCheckedChangeSwitchButton());
				// onCheckedChanged casts this tag back to String to know which car to update.
				car_safe_btn.setTag(bean.carId);
			}
		};
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_safe_layout_default_view_more_btn:
			// The more button on the empty-state panel just closes this screen.
			finish();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	private void getCarSafeList() {
		Map<String, Object> params = Parameter.createBuilder()
				.buildParam("userId", UserManager.getInstance().getUserBean(this).userId)
				.buildParam("version", "2.0.0").buildMap();
		CarSafeManager.getInstance().getCarSafeList(this, params, new LoginManager.OnNetRequestListener() {

			@Override
			public void onSuccess(String msg) {
				beans = JsonParser.JsonToArrayList(msg, CarBean.class);
				adapter.clear();
				adapter.addAll(beans);
				adapter.notifyDataSetChanged();
				// The count is taken after the adapter is refilled, so an empty result gives code
				// 204 with the empty-state message, and any non-empty list gives code 200.
				if(adapter.getCount()==0){
					inidefaultview("您的车还未进入停天下停车场", 204);
				}else{
					inidefaultview("成功", 200);
				}
					
			}

			@Override
			public void onFailure(String msg, int code) {
				inidefaultview(msg, code);
			}
		});
	}

	private void inidefaultview(String msg, int code) {
		
		
		// Only code 200 shows the list; 204 and every other code, including failure codes passed
		// on from onFailure, hide the list and show msg on the empty-state panel.
		if(code==200){
			list_view.setVisibility(View.VISIBLE);
			default_view.setVisibility(View.GONE);
		}else if(code==204){
			default_text.setText(msg);
			list_view.setVisibility(View.GONE);
			default_view.setVisibility(View.VISIBLE);
		}else{
			default_text.setText(msg);
			list_view.setVisibility(View.GONE);
			default_view.setVisibility(View.VISIBLE);
		}
		
	}

	class onCheckedChangeSwitchButton implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			// Maps the switch position to the numeric status sent to the server: checked sends 1,
			// unchecked sends 0.
			int status = 0;
			if (isChecked) {
				status = 1;
			} else {
				status = 0;
			}
			openOrDown(status, (String) v.getTag());
		}

	}

	private void openOrDown(int status, String carId) {
		Map<String, Object> params = Parameter.createBuilder().buildParam("status", status).buildParam("carId", carId)
				.buildParam("userId", UserManager.getInstance().getUserBean(this).userId).buildMap();
		CarSafeManager.getInstance().openOrDown(this, params, new LoginManager.OnNetRequestListener() {

			@Override
			public void onSuccess(String msg) {
				// Both outcomes reload the list, so after a failed request the switch is redrawn
				// from the server's stored status and does not keep the unconfirmed toggle.
				showToast(msg);
				getCarSafeList();
			}

			@Override
			public void onFailure(String msg, int code) {
				showToast(msg);
				getCarSafeList();
			}
		});
	}
}
