/*
 * Lets the signed-in user list, add and unbind car plates, with at most MAX_CAR_BLIND of them. A
 * ViewFlipper holds the list page as child 0 and a plate-entry page after it. ini builds the
 * views, then getCarList sets up a network adapter that fetches the plates by userId. Each time a
 * load finishes, a callback chooses between an error message, an empty hint or the list, and
 * decides whether the add button shows. On the entry page the province comes from a popup and the
 * rest is typed; afterTextChanged joins the two into addLisence, which addCar sends. A long press
 * on a row stores its id for delCar, and both calls refresh the adapter when they succeed.
 */
package com.ralralio.wheretopark.ui.slidingmenu;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.huang.frame.adapter.INetAdapter;
import com.huang.frame.adapter.NetJSONAdapter;
import com.huang.frame.net.Response;
import com.huang.frame.net.cache.CachePolicy;
import com.huang.frame.util.ViewUtil;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;
import com.ralralio.wheretopark.bean.CarBean2;
import com.ralralio.wheretopark.bean.NetBean;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.net.NetConfig;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.tools.JsonParser;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AddCarSlidingActivity extends BaseTitleActivity implements
		TextWatcher, View.OnLongClickListener {
	/**
	 * 绑定车辆最大数
	 */
	public static final int MAX_CAR_BLIND = 5;
	private ListView listView;
	private ViewFlipper viewFlipper;
	private Button add_car_btn;
	private TextView del_car_text;
	private Button del_car_off;
	private Button del_car_on;
	private Button del_car_dismiss;
	private View del_view_layout;
	private View del_view;
	/**
	 * Bottom slide-in, loaded once in ini and replayed on the delete panel at each long press.
	 */
	private Animation animation;
	private TextView add_car_license_header;
	private EditText add_car_license_later;
	private Button add_car_licsence_btn;
	/**
	 * Status text that the load callback fills with either the network error or the empty-list
	 * hint.
	 */
	private TextView net_onback_msg;

	/** 适配器 */
	private NetJSONAdapter adapter;

	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		title.setText(R.string.slidingmenu_04);
		setLayoutContentView(R.layout.slidingmenu_add_car);
		animation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
		// Must come after setLayoutContentView and before getCarList, because the adapter and its
		// load callback use listView, add_car_btn and net_onback_msg.
		iniId();
		getCarList();
	}

	private void iniId() {
		viewFlipper = (ViewFlipper) findViewById(R.id.add_car_viewflipper);
		listView = (ListView) findViewById(R.id.add_car_listview);
		add_car_btn = (Button) findViewById(R.id.add_car_btn);
		del_car_text = (TextView) findViewById(R.id.add_car_del_text);
		del_car_off = (Button) findViewById(R.id.add_car_del_off);
		del_car_on = (Button) findViewById(R.id.add_car_del_on);
		del_car_dismiss = (Button) findViewById(R.id.add_car_del_dismiss);
		del_view_layout = findViewById(R.id.add_car_del_view_layout);
		del_view = findViewById(R.id.add_car_del_view);
		del_car_dismiss.setOnClickListener(this);
		del_car_off.setOnClickListener(this);
		del_car_on.setOnClickListener(this);
		add_car_btn.setOnClickListener(this);
		add_car_license_header = (TextView) findViewById(R.id.add_car_license_header);
		add_car_license_later = (EditText) findViewById(R.id.add_car_license_later);
		add_car_licsence_btn = (Button) findViewById(R.id.add_car_licsence_btn);
		add_car_licsence_btn.setOnClickListener(this);
		// The province part is not typed; a click on it opens the province popup.
		add_car_license_header.setOnClickListener(this);
		// Both parts of the plate are watched, so a province picked after the rest still counts.
		add_car_license_header.addTextChangedListener(this);
		add_car_license_later.addTextChangedListener(this);
		net_onback_msg = (TextView) findViewById(R.id.add_car_onback_msg);
	}

	/**
	 * 获取车辆列表
	 */
	private void getCarList() {
		adapter = new NetJSONAdapter(NetConfig.URL_CAR_LIST,
				this, R.layout.slidingmenu_add_car_item) {

			@Override
			public void bindView(View itemV, int position, JSONObject item) {
				TextView license = (TextView) itemV
						.findViewById(R.id.add_car_item_license);
				// Each row's JSON is parsed into CarBean2 so that its plate can be shown and its
				// id kept.
				CarBean2 bean = JsonParser.JsonToBean(item, CarBean2.class);
				ViewUtil.bindView(license, bean.license);
				license.setOnLongClickListener(AddCarSlidingActivity.this);
				// The bean is kept on the view so onLongClick can read the id and plate without a
				// position lookup.
				license.setTag(bean);
				super.bindView(itemV, position, item);
			}

		};
		// Runs after every load, including the refreshes after an add or a delete, so the page
		// state is worked out again each time. For example, 5 cars gives 5 >= 5 and hides the add
		// button, while 4 cars shows it.
		adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
			@Override
			public void callBack(final Response response) {
				NetBean bean = JsonParser.JsonToBean(response.result, NetBean.class);
				// On a non-200 status the add button is hidden and the list's visibility is left
				// as it was.
				if (200 != bean.status) {
					net_onback_msg.setText("当前网络不稳定，请稍后再试");
					add_car_btn.setVisibility(View.GONE);
				} else if (adapter.getCount() == 0) {
					net_onback_msg.setText("当前您还未绑定车牌号！\n点击添加可以绑定你的车牌号");
					listView.setVisibility(View.GONE);
					add_car_btn.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					if (adapter.getCount() >= MAX_CAR_BLIND) {
						add_car_btn.setVisibility(View.GONE);
					} else {
						add_car_btn.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		adapter.setMethod("GET");
		// 添加请求类型
		adapter.dhnet.setType(4096);
		// Without a cache, each refresh shows the server's current list right after a change.
		adapter.setCacheType(CachePolicy.POLICY_NOCACHE);
		// 请求参数设置
		Map<String, Object> params = Parameter.createBuilder().buildParam(
				"userId", UserManager.getInstance().getUserBean(this).userId)
				.buildMap();
		adapter.dhnet.setParams(params);
		listView.setAdapter(adapter);
		// Starts the first request; the callback above then sets the page up.
		adapter.refresh();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.base_layout_back:
			// On the entry page, back returns to the list instead of closing the screen.
			if (viewFlipper.getDisplayedChild() != 0) {
				flipperPrevious();
				return;
			}
			finish();
			break;
		case R.id.add_car_btn:
			// A second guard on top of the hidden button, based on the row count the list shows.
			if (listView.getCount() >= MAX_CAR_BLIND) {
				showToast(R.string.text9_3);
				return;
			}
			// Clearing both fields fires afterTextChanged, which hides the confirm button again
			// until a valid plate is entered.
			add_car_license_header.setText("");
			add_car_license_later.setText("");
			flipperNext();
			break;
		case R.id.add_car_del_dismiss:
			del_view_layout.setVisibility(View.GONE);
			break;
		case R.id.add_car_del_off:
			del_view_layout.setVisibility(View.GONE);
			break;
		case R.id.add_car_del_on:
			// Uses the id from the most recent long press; the panel stays open until the delete
			// succeeds.
			delCar(delLisenceId);
			break;
		case R.id.add_car_license_header:
			iniPopupWindow();
			break;
		case R.id.add_car_licsence_btn:
			// Sends the upper-cased plate last built in afterTextChanged.
			addCar(addLisence);
			break;
		default:
			break;
		}
	}

	/**
	 * Written only by onLongClick and read when unbinding is confirmed.
	 */
	private String delLisenceId;

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.add_car_item_license:
			CarBean2 bean = (CarBean2) v.getTag();
			delLisenceId = bean.id;
			del_car_text.setText("确认解绑\t" + bean.license);
			del_view_layout.setVisibility(View.VISIBLE);
			del_view.startAnimation(animation);
			break;
		default:
			break;
		}
		// Returns false, so the long press is not reported as consumed.
		return false;
	}

	/**
	 * 添加
	 */
	private void addCar(final String license) {
		Map<String, Object> params = Parameter.createBuilder().buildParam(
				"userId", UserManager.getInstance().getUserBean(this).userId)
				.buildParam("license", license).buildMap();
		UserManager.getInstance().addCar(this, params,
				new LoginManager.OnNetRequestListener() {
					@Override
					public void onSuccess(String msg) {
						// Flips back to the list first, then reloads it, so the new plate appears
						// there.
						flipperPrevious();
						adapter.refresh();
					}

					@Override
					public void onFailure(String msg, int errorCode) {
						showToast("操作失败，请稍后再试");
					}
				});
	}

	/**
	 * 删除
	 */
	private void delCar(final String id) {
		Map<String, Object> params = Parameter
				.createBuilder()
				.buildParam("userId",
						UserManager.getInstance().getUserBean(this).userId)
				.buildParam("id", id).buildMap();
		UserManager.getInstance().delCar(this, params,
				new LoginManager.OnNetRequestListener() {
					@Override
					public void onSuccess(String msg) {
						adapter.refresh();
						// The panel closes only on success; on failure it stays up for another
						// try.
						del_view_layout.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(String msg, int errorCode) {
						showToast("操作失败，请稍后再试");
					}
				});
	}

	/**
	 * 界面索引+1
	 */
	private void flipperNext() {
		// Moves one page forward with the left-going animations; flipperPrevious mirrors it with
		// the right-going ones.
		viewFlipper.setInAnimation(this, R.anim.left_in);
		viewFlipper.setOutAnimation(this, R.anim.left_out);
		viewFlipper.showNext();
	}

	/**
	 * 界面索引-1
	 */
	private void flipperPrevious() {
		viewFlipper.setInAnimation(this, R.anim.right_in);
		viewFlipper.setOutAnimation(this, R.anim.right_out);
		viewFlipper.showPrevious();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Acts only on the key-down event, so a single back press flips only one page.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (viewFlipper.getDisplayedChild() != 0) {
					flipperPrevious();
					return true;
				}
			}
		}
		// On the list page, or for other keys, the base class handles the event.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void beforeTextChanged(final CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private String addLisence;

	@Override
	public void afterTextChanged(final Editable s) {
		// Built from both fields whichever one changed. For example, header "京" and typed "a12345"
		// give "京A12345".
		addLisence = add_car_license_header.getText().toString()
				+ add_car_license_later.getText().toString();
		addLisence = addLisence.toUpperCase(Locale.getDefault());
		if (addLisence != null && !addLisence.equals("") && isTrue(addLisence)) {
			add_car_licsence_btn.setVisibility(View.VISIBLE);
		} else {
			add_car_licsence_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断车牌号是否正确
	 */
	private boolean isTrue(final String licensePlate) {
		// Seven characters: a province sign, a letter, four letters or digits, and one final
		// character.
		if (licensePlate.length() != 7) {
			return false;
		}
		final String p = licensePlate.substring(0, 1);// 省
		final String s = licensePlate.substring(1, 2);// 地市
		final String m = licensePlate.substring(2, 6);// 4中间
		final String l = licensePlate.substring(6);// 最后一个
		// Each part is matched with its exact length, so every character must belong to its class.
		// Tracing "京A12345": "京" is in the province set, "A" matches [A-Z], "1234" matches
		// [A-Z0-9] and "5" matches the last class, so the result is true.
		Pattern pp = Pattern.compile("[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣桂甘晋蒙陕吉闽贵粤青藏川宁琼鄂军空海北沈兰济南广成]*");
		Matcher mm = pp.matcher(p);
		boolean charPs = mm.matches();
		pp = Pattern.compile("[A-Z]*");
		mm = pp.matcher(s);
		boolean charSs = mm.matches();
		pp = Pattern.compile("[A-Z0-9]*");
		mm = pp.matcher(m);
		boolean charMs = mm.matches();
		// The final character may be a CJK character in the range 一 to 龥, or a letter or digit.
		pp = Pattern.compile("[一-龥A-Z0-9]*");
		mm = pp.matcher(l);
		boolean digitMs = mm.matches();

		if (charPs && charSs && charMs && digitMs) {
			return true;
		} else {
			// Reached only for 7-character input, so the toast appears on each edit while a
			// full-length plate is invalid.
			showToast("输入不规范，请正确输入车牌号");
			return false;
		}
	}

	private void iniPopupWindow() {
		// Played on the new list so the popup drops in from the top.
		final Animation ani = AnimationUtils.loadAnimation(this, R.anim.top_in);
		// 加载省简
		final String[] provinces = { "川", "京", "津", "沪", "渝", "冀", "豫", "云",
				"辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "桂", "甘",
				"晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "宁", "琼", "鄂",
				"军", "空", "海", "北", "沈", "兰", "济", "南", "广", "成" };
		final ListView listView = new ListView(this);
		listView.setVerticalScrollBarEnabled(false);
		listView.setBackgroundResource(R.drawable.popupwindow_background);
		listView.startAnimation(ani);
		listView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.simple_list_item_layout, R.id.simple_list_item_text,
				provinces));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// setText fires afterTextChanged, so picking a province checks the whole plate
				// again.
				add_car_license_header.setText(provinces[position]);
				popupWindow.dismiss();
			}
		});

		final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// As wide as the province field and a third of the display height tall, shown just below
		// the field.
		popupWindow = new PopupWindow(listView,
				add_car_license_header.getMeasuredWidth(),
				windowManager.getDefaultDisplay().getHeight() / 3);
		popupWindow.setFocusable(true);
		// The background, together with outside touch, lets a tap outside close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(add_car_license_header);
	}

	/**
	 * A new popup is created on each click of the province field; a click on an item dismisses it.
	 */
	private PopupWindow popupWindow;
}
