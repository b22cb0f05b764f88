/*
 * Shows the signed-in user's parking vouchers in a list that a network-backed JSON adapter fills
 * from the voucher list URL. The two tabs switch between usable and expired vouchers by swapping
 * the "isAble" request parameter and refreshing the same adapter. ini builds the views and the
 * adapter, onResume reloads the list whenever the screen returns, and the load callback decides
 * whether the empty-state view and its message are shown. The get-voucher button opens the screen
 * for claiming vouchers.
 */
package com.ralralio.wheretopark.ui.slidingmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huang.frame.adapter.INetAdapter;
import com.huang.frame.adapter.NetJSONAdapter;
import com.huang.frame.net.Response;
import com.huang.frame.net.cache.CachePolicy;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;
import com.ralralio.wheretopark.bean.NetBean;
import com.ralralio.wheretopark.bean.VoucherBean;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.net.NetConfig;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.tools.JsonParser;
import com.ralralio.wheretopark.ui.otheractivity.GetVoucherActivity;
import com.ralralio.wheretopark.view.RMListView;

import java.util.Map;

import org.json.JSONObject;

public class VoucherSlidingActivity extends BaseTitleActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup group;
	private Button getVoucher;
	private NetJSONAdapter adapter;
	/**
	 * Starts at 0, so the first tab change with any real id triggers a reload, and later events
	 * for the already-selected tab are ignored.
	 */
	private int currentBtnId;
	private RMListView listV;
	private View defaultView;
	private TextView net_back_msg;

	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		title.setText(R.string.slidingmenu_05);
		setLayoutContentView(R.layout.slidingmenu_voucher_layout);
		group = (RadioGroup) findViewById(R.id.voucher_tab_group);
		group.setOnCheckedChangeListener(this);
		defaultView = findViewById(R.id.voucher_default_view);
		getVoucher = (Button) findViewById(R.id.voucher_get_voucher);
		getVoucher.setOnClickListener(this);
		net_back_msg = (TextView) findViewById(R.id.voucher_back_msg);
		iniNetJsonAdapter();
	}

	@Override
	protected void onResume() {
		// The check skips the refresh while the adapter has not been built yet.
		if (adapter != null) {
			adapter.refresh();
		}
		super.onResume();
	}

	/*
	 * 获取优惠券的网络请求
	 */
	private void iniNetJsonAdapter() {
		adapter = new NetJSONAdapter(NetConfig.URL_VOUCHER_LIST, this,
				R.layout.voucher_item_layout) {
			@Override
			public void bindView(View itemV, int position, JSONObject item) {
				VoucherBean bean = JsonParser.JsonToBean(item,
						VoucherBean.class);
				View view = itemV.findViewById(R.id.voucher_item_background);
				TextView money = (TextView) itemV
						.findViewById(R.id.voucher_item_price);
				TextView time = (TextView) itemV
						.findViewById(R.id.voucher_item_time);
				TextView statues = (TextView) itemV
						.findViewById(R.id.voucher_item_statues);
				money.setText("￥" + bean.amount);
				// Only the first ten characters of each date string are shown, such as a
				// year-month-day prefix of a longer date-time; a shorter string makes subSequence
				// throw.
				time.setText("有效期：" + bean.effectiveDate.subSequence(0, 10)
						+ "至" + bean.expiryDate.subSequence(0, 10));
				// Statuses 0 and 1 use the normal background and 2 and 3 use the second one; any
				// other value leaves the status text and background unchanged, and a null status
				// throws.
				if (bean.status.equals("0")) {
					statues.setText("状态：未激活");
					view.setBackgroundResource(R.drawable.ic_voucher_backg);
				} else if (bean.status.equals("1")) {
					statues.setText("状态：可使用");
					view.setBackgroundResource(R.drawable.ic_voucher_backg);
				} else if (bean.status.equals("2")) {
					statues.setText("状态：已使用");
					view.setBackgroundResource(R.drawable.ic_voucher_backg2);
				} else if (bean.status.equals("3")) {
					statues.setText("状态：已过期");
					view.setBackgroundResource(R.drawable.ic_voucher_backg2);
				}
				super.bindView(itemV, position, item);
			}
		};
		adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {

			@Override
			public void callBack(Response response) {
				NetBean netBean = JsonParser.JsonToBean(response.result,
						NetBean.class);
				// On a non-200 status, 900 gets a fixed "no vouchers" message and every other
				// status shows the server's message.
				if (200 != netBean.status) {
					if (netBean.status == 900) {
						net_back_msg.setText("您当前没有停车券");
					} else {
						net_back_msg.setText(netBean.message);
					}
					// The empty-state view appears only when the list holds no items, so items
					// already loaded stay visible after a failed refresh.
					if (adapter.getCount() == 0) {
						defaultView.setVisibility(View.VISIBLE);
					} else {
						defaultView.setVisibility(View.GONE);
					}
				} else {
					defaultView.setVisibility(View.GONE);
				}
			}
		});
		adapter.setMethod("GET");
		adapter.dhnet.setType(4096);
		adapter.setCacheType(CachePolicy.POLICY_NOCACHE);
		// These first parameters match the usable tab, so the first load shows usable vouchers.
		Map<String, Object> params = Parameter.createBuilder()
				.buildParam("isAble", "ableVocuher")
				.buildParam("userId", UserManager.getInstance().getUserBean(this).userId)
				.buildMap();
		adapter.dhnet.setParams(params);
		listV = (RMListView) findViewById(R.id.voucher_listview);
		listV.setAdapter(adapter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Selecting the tab that is already current does nothing, which avoids a duplicate
		// request.
		if (currentBtnId != checkedId) {
			currentBtnId = checkedId;
			Map<String, Object> params = null;
			switch (checkedId) {
			case R.id.voucher_abled: /*可使用*/
				params = Parameter.createBuilder()
						.buildParam("isAble", "ableVocuher")
						.buildParam("userId", UserManager.getInstance().getUserBean(this).userId)
						.buildMap();
				adapter.dhnet.setParams(params);
				adapter.refresh();
				break;
			case R.id.voucher_disabled: /*已失效*/
				params = Parameter.createBuilder()
						.buildParam("isAble", "disableVocuher")
						.buildParam("userId", UserManager.getInstance().getUserBean(this).userId)
						.buildMap();
				adapter.dhnet.setParams(params);
				adapter.refresh();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voucher_get_voucher:
			jump(GetVoucherActivity.class, false);
			break;
		}
		// Every click, including the get-voucher button, is also passed on to the base class.
		super.onClick(v);
	}

}
