/*
 * Shows the signed-in user's parking orders in a network-backed list and lets the user change an
 * order's car licence, cancel, delete, pay for or share it. ini builds the views and then
 * iniOrderList, whose adapter fetches the list with a GET carrying the userId and binds each JSON
 * row to an OrderBean; onResume refreshes it. Every row button routes to onClick with its
 * OrderBean as the view tag, which is kept in crruntBean for changeOrder, cancelOrder and
 * delOrder. A ViewFlipper switches between the list and the licence-change page, and the confirm
 * panel's on button acts according to flag, set when the panel was opened.
 */
package com.ralralio.wheretopark.ui.slidingmenu;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.huang.frame.adapter.INetAdapter;
import com.huang.frame.adapter.NetJSONAdapter;
import com.huang.frame.net.Response;
import com.huang.frame.net.cache.CachePolicy;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;
import com.ralralio.wheretopark.bean.CarBean2;
import com.ralralio.wheretopark.bean.NetBean;
import com.ralralio.wheretopark.bean.OrderBean;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.manager.OrderManger;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.net.NetConfig;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.service.ShareService;
import com.ralralio.wheretopark.tools.JsonParser;
import com.ralralio.wheretopark.tools.TimeString;
import com.ralralio.wheretopark.ui.pay.SelectPayWayActivity;
import com.ralralio.wheretopark.view.RMListView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description:侧滑界面，订单
 */

public class OrderSlidingActivity extends BaseTitleActivity {
	
	private RMListView rmlistView;
	/**
	 * Created once in iniOrderList; onResume and each successful change, cancel or delete call
	 * refresh on it to reload the list.
	 */
	private NetJSONAdapter adapter;
	private TextView net_msg;
	
	//车牌列表
	private String [] cars;
	
	
	/**
	 * Child 0 is the order list and the next child is the licence-change page; back handling
	 * checks getDisplayedChild so it steps back to the list before finishing.
	 */
	private ViewFlipper viewFlipper;
	/**
	 * Holds the licence chosen for the order being changed; changeOrder sends its text, and its
	 * measured width sizes the licence popup.
	 */
	private TextView license;
	private Button  changeOk;
	
	/**
	 * Built anew on each iniPopupWindow call and dismissed by the list's item click.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * Values for flag, which records whether the open confirm panel is asking to cancel or to
	 * delete.
	 */
	private static final int STATUS_CANCEL=0;
	private static final int STATUS_DEL=1;
	
	//获取当前状态，是在取消中  还是 在删除中
	private int flag=-1;
	
	private View orderSet_view;
	private Button orderSet_on;
	private Button orderSet_off;
	private Button orderSet_dismiss;
	/**
	 * Confirm panel shown over the list for cancel and delete; the off and dismiss buttons hide
	 * it, as does a successful request.
	 */
	private View orderSet_layout;
	private TextView orderSet_text;
	
	/**
	 * Bottom-in animation played on the confirm panel's content each time it opens.
	 */
	private Animation animation;
	
	/**
	 * Order whose row button was last tapped; changeOrder, cancelOrder and delOrder read it, so a
	 * row button must set it before they run.
	 */
	private OrderBean crruntBean;
	
	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		title.setText(R.string.text10_1);
		
		// The content layout must be in place before the findViewById lookups below.
		setLayoutContentView(R.layout.slidingmenu_order__layout);
		rmlistView=(RMListView) findViewById(R.id.slidingmenu_order_listview);
		viewFlipper=(ViewFlipper) findViewById(R.id.slidingmenu_order_layout_view);
		license=(TextView)findViewById(R.id.order_change_license);
		changeOk=(Button)findViewById(R.id.order_change_btn);
		license.setOnClickListener(this);
		changeOk.setOnClickListener(this);
		
		orderSet_text=(TextView) findViewById(R.id.order_set_text);
		orderSet_off=(Button) findViewById(R.id.order_set_off);
		orderSet_on=(Button) findViewById(R.id.order_set_on);
		orderSet_dismiss=(Button) findViewById(R.id.order_set_dismiss);
		orderSet_layout=findViewById(R.id.order_set_view_layout);
		orderSet_view=findViewById(R.id.order_set_view);
		orderSet_off.setOnClickListener(this);
		orderSet_on.setOnClickListener(this);
		orderSet_dismiss.setOnClickListener(this);
		
		animation=AnimationUtils.loadAnimation(this, R.anim.bottom_in);
		net_msg=(TextView)findViewById(R.id.slidingmenu_order_msg);
		// Built last, once net_msg has been found, because the adapter's load callback writes to
		// it.
		iniOrderList();
	}
	
	
	@Override
	protected void onResume() {
		// adapter stays null until iniOrderList runs, so a resume before that skips the refresh.
		if(adapter!=null){
			adapter.refresh();
		}
		super.onResume();
	}
	
	private void iniOrderList(){
		adapter=new NetJSONAdapter(NetConfig.URL_ORDER_LIST,this,R.layout.slidingmenu_order_item_listview){
			@Override
			public void bindView(View itemV,int position,JSONObject item){
				// Each row parses its JSON into a fresh OrderBean, which becomes the tag of every
				// row button so onClick knows which order was tapped.
				OrderBean bean=JsonParser.JsonToBean(item, OrderBean.class);
				
				TextView parkname=(TextView) itemV.findViewById(R.id.order_item_parkname);
				TextView license=(TextView) itemV.findViewById(R.id.order_item_license);
				
				
				
				
				TextView start_day=(TextView) itemV.findViewById(R.id.order_item_start_day);
				TextView start_time=(TextView) itemV.findViewById(R.id.order_item_start_time);
				TextView use_time=(TextView) itemV.findViewById(R.id.order_item_use_time);
				TextView end_day=(TextView) itemV.findViewById(R.id.order_item_end_day);
				TextView end_time=(TextView) itemV.findViewById(R.id.order_item_end_time);
				TextView number=(TextView) itemV.findViewById(R.id.order_item_number);
				TextView status=(TextView) itemV.findViewById(R.id.order_item_status);
				TextView money=(TextView) itemV.findViewById(R.id.order_item_money);
				
				Button change=(Button) itemV.findViewById(R.id.order_item_change);
				Button cancel=(Button) itemV.findViewById(R.id.order_item_cancle);
				Button paybtn=(Button) itemV.findViewById(R.id.order_item_pay);
				Button delbtn=(Button) itemV.findViewById(R.id.order_item_del);
				Button sharebtn=(Button) itemV.findViewById(R.id.order_item_share);
				Button delbtn2=(Button) itemV.findViewById(R.id.order_item_del2);
				
				// Dash placeholders and hidden buttons are set first, so only the times and
				// buttons filled in below for this order appear.
				start_day.setText("----.--.--");
				start_time.setText("--:--");
				use_time.setText("--:--");
				end_day.setText("----.--.--");
				end_time.setText("--:--");
				
				//默认都不出现
				change.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				sharebtn.setVisibility(View.GONE);
				delbtn2.setVisibility(View.GONE);
				paybtn.setVisibility(View.GONE);
				delbtn.setVisibility(View.GONE);
				
				parkname.setText(bean.parklotName);
				license.setText(bean.carLicense);
				number.setText(bean.orderNo);
				// A null or empty price leaves the amount blank instead of a bare currency sign.
				if(bean.price!=null&&!bean.price.equals("")){
					money.setText("￥"+bean.price);
				}else{
					money.setText("");
				}
				
				change.setOnClickListener(OrderSlidingActivity.this);
				//传递bean对象
				change.setTag(bean);
				cancel.setOnClickListener(OrderSlidingActivity.this);
				//传递bean对象
				cancel.setTag(bean);
				paybtn.setOnClickListener(OrderSlidingActivity.this);
				//传递bean对象
				paybtn.setTag(bean);
				delbtn.setOnClickListener(OrderSlidingActivity.this);
				//传递bean对象
				delbtn.setTag(bean);
				sharebtn.setOnClickListener(OrderSlidingActivity.this);
				//传递bean对象
				sharebtn.setTag(bean);
				delbtn2.setOnClickListener(OrderSlidingActivity.this);
				//传递bean对象
				delbtn2.setTag(bean);
				
				//1.通过状态设置开始终止时间
				if(bean.orderStartTime!=0){
					// Only runs when a start time is set; a zero start keeps all dash
					// placeholders. Times go to TimeString as strings.
					start_day.setText(TimeString.getTimeDate(""+bean.orderStartTime));
					start_time.setText(TimeString.getTimeDay(""+bean.orderStartTime));
					// With no end time, elapsed time up to now is shown only for status 2; other
					// statuses keep the dash.
					if(bean.orderEndTime==0){
						if(bean.status==2){
							use_time.setText(TimeString.getTimeSpace(""+bean.orderStartTime, System.currentTimeMillis()+""));
						}
					}else if(bean.orderEndTime!=0){
						// With both times set, the used time is the span from start to end.
						end_day.setText(TimeString.getTimeDate(""+bean.orderEndTime));
						end_time.setText(TimeString.getTimeDay(""+bean.orderEndTime));
						use_time.setText(TimeString.getTimeSpace(""+bean.orderStartTime, bean.orderEndTime+""));
					}
				}
				
				
				//2.是待支付还是已支付
				if(bean.type==0){
					// For type 0 the status picks text and colours: 1 yellow, 2 green, 3 blue, 4
					// red; any other status sets neither text nor colours.
					if(bean.status==1){
						status.setText(getString(R.string.order_status_1));
						showItem(itemV, backgs[0]);
					}else if(bean.status==2){
						status.setText(getString(R.string.order_status_2));
						showItem(itemV, backgs[1]);
					}else if(bean.status==3){
						status.setText(getString(R.string.order_status_3));
						showItem(itemV, backgs[2]);
					}else if(bean.status==4){
						status.setText(getString(R.string.order_status_4));
						showItem(itemV, backgs[3]);
					}
				}else if(bean.type==1){
					// Type 1 uses status text 5 and the gray row; type 2 and any other type share
					// status text 6 and the gray row.
					status.setText(getString(R.string.order_status_5));
					showItem(itemV, backgs[4]);
				}else if(bean.type==2){
					status.setText(getString(R.string.order_status_6));
					showItem(itemV, backgs[4]);
				}else{
					status.setText(getString(R.string.order_status_6));
					showItem(itemV, backgs[4]);
				}
				
				//待停车 未结算 待支付 已支付
				//可以修改订单状态还有取消 对应 type==0 status==1
				if(bean.type==0&&bean.status==1){
					// Only type 0 status 1 can be changed or cancelled. Status 3 gets share and
					// delbtn2, status 4 gets pay, types 1 and 2 get delbtn, and status 2 or any
					// other type shows no button.
					change.setVisibility(View.VISIBLE);
					cancel.setVisibility(View.VISIBLE);
				}else if(bean.type==0&&bean.status==2){
					//什么都不显示
				}else if(bean.type==0&&bean.status==3){
					//type=0,status=3 可以分享还有删除数据库
					sharebtn.setVisibility(View.VISIBLE);
					delbtn2.setVisibility(View.VISIBLE);
				}else if(bean.type==0&&bean.status==4){
					//可以支付
					paybtn.setVisibility(View.VISIBLE);
				}else if(bean.type==1){
					//删除数据库
					delbtn.setVisibility(View.VISIBLE);
				}else if(bean.type==2){
					//删除数据库
					delbtn.setVisibility(View.VISIBLE);
				}
				
				
				super.bindView(itemV, position, item);
			}
		};
		
		adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
			
			@Override
			public void callBack(Response response) {
				NetBean netBean=JsonParser.JsonToBean(response.result, NetBean.class);
				// Runs after each successful load. Status 200 hides the message, 900 means the
				// user has no orders, and any other code shows the server's message; the message
				// stays visible only while the list is empty.
				if(200!=netBean.status){
					if(netBean.status==900){
						net_msg.setText("当前没有您的订单信息！");
					}else{
						net_msg.setText(netBean.message);
					}
					//如果没有数据显示，如果当前已经有数据那么消失
					if(adapter.getCount()==0){
						net_msg.setVisibility(View.VISIBLE);
					}else{
						net_msg.setVisibility(View.GONE);
					}
				}else{
					net_msg.setVisibility(View.GONE);
				}
				
			}
		});
		
		// No-cache GET, so each refresh asks the server again.
		adapter.setMethod("GET");
		adapter.dhnet.setType(4096);
		adapter.setCacheType(CachePolicy.POLICY_NOCACHE);
		// userId is read once when the adapter is built, and later refreshes reuse these params.
		Map<String, Object> params = Parameter.createBuilder().buildParam("userId", UserManager.getInstance().getUserBean(this).userId).buildMap();
		adapter.dhnet.setParams(params);
		rmlistView.setAdapter(adapter);
	}
	
	
	/**
	 * Each row is top drawable, middle colour and bottom drawable for showItem; rows 0 to 3 match
	 * type 0 statuses 1 to 4, and row 4 is the gray used for other types.
	 */
	private int[][] backgs=new int[][]{
			{R.drawable.order_item_yellow_top,R.color.yellow,R.drawable.order_item_yellow_down},
			{R.drawable.order_item_green_top,R.color.green,R.drawable.order_item_green_down},
			{R.drawable.order_item_blue_top,R.color.blue,R.drawable.order_item_blue_down},
			{R.drawable.order_item_red_top,R.color.red,R.drawable.order_item_red_down},
			{R.drawable.order_item_gray_top,R.color.gray,R.drawable.order_item_gray_down}
	};
	//按顺序设置订单条目的顶部、中部、底部背景
	private void showItem(View itemV,int[] backg){
		itemV.findViewById(R.id.order_item_view).setBackgroundResource(backg[0]);
		itemV.findViewById(R.id.order_item_view1).setBackgroundResource(backg[1]);
		itemV.findViewById(R.id.order_item_view2).setBackgroundResource(backg[2]);
	}
	
	
	/**
	 * Fetches the user's car licences on first use and caches them in cars, so later taps open the
	 * popup from the cache. On failure cars stays null and the next tap asks again.
	 */
	private void selectLicense(){
		if(cars==null){
			Map<String, Object> params = Parameter.createBuilder().buildParam("userId", UserManager.getInstance().getUserBean(this).userId).buildMap();
			UserManager.getInstance().getCarList(this, params, new LoginManager.OnNetRequestListener() {
				@Override
				public void onSuccess(String msg) {
					// Only each car's license string is kept, in list order.
					List<CarBean2> bean2s=JsonParser.JsonToArrayList(msg, CarBean2.class);
					cars=new String[bean2s.size()];
					for (int i = 0; i < bean2s.size(); i++) {
						cars[i]=bean2s.get(i).license;
					}
					iniPopupWindow();
				}
				@Override
				public void onFailure(String msg, int code) {
					showToast(msg);
				}
			});
		}else{
			iniPopupWindow();
		}
	}
	
	private void iniPopupWindow(){
		// With no licences bound, a toast is shown instead of the popup.
		if(cars.length<1){
			showToast("当前未绑定车牌号，请先绑定车牌号");
		}else{
			Animation animation=AnimationUtils.loadAnimation(this, R.anim.top_in);
			final String ss[] = cars;
			ListView listView=new ListView(this);
			listView.setVerticalScrollBarEnabled(false);
			listView.setBackgroundResource(R.drawable.popupwindow_background);
			listView.startAnimation(animation);
			listView.setAdapter(new ArrayAdapter<String>(this,R.layout.simple_list_item_layout,R.id.simple_list_item_text,ss));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Picking a licence only updates the field; nothing is sent until the change
					// button is pressed.
					license.setText(ss[position]);
					popupWindow.dismiss();
				}
			});
			WindowManager manager=(WindowManager) getSystemService(WINDOW_SERVICE);
			// The popup matches the licence field's width, takes half the screen height and drops
			// down below the field.
			popupWindow=new PopupWindow(listView, license.getMeasuredWidth(), manager.getDefaultDisplay().getHeight()/2);
			popupWindow.setFocusable(true);
			// The background drawable, together with focusable and outside-touchable, lets a touch
			// outside the popup close it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
			popupWindow.setOutsideTouchable(true); 
			popupWindow.update(); 
			popupWindow.showAsDropDown(license);
		}
	}
	
	
	/**
	 * Sends nothing while the field still holds the order's current licence; on success it returns
	 * to the list and reloads. Relies on crruntBean having been set by the row's change button.
	 */
	private void changeOrder(){
		final String newLicense=license.getText().toString();
		
		if(newLicense.equals(crruntBean.carLicense)){
			showToast("您还未更换车牌号，请更换后再点击修改");
		}else{
			Map<String, Object> params = Parameter.createBuilder()
					.buildParam("orderNo", crruntBean.orderNo)
					.buildParam("userid", UserManager.getInstance().getUserBean(this).userId)
					.buildParam("carLicense", newLicense)
					.buildMap();
			OrderManger.getInstance().changeOrder(this, params, new LoginManager.OnNetRequestListener() {
				@Override
				public void onSuccess(String msg) {
					flipperPrevious();
					adapter.refresh();
				}
				@Override
				public void onFailure(String msg, int code) {
					showToast(msg);
				}
			});
		}
	}
	
	/**
	 * Cancel identifies the order by orderNo, while delete below uses the order's id. On success
	 * both hide the confirm panel and reload the list; on failure the panel stays open and a toast
	 * shows the message.
	 */
	private void cancelOrder(){
		Map<String, Object> params = Parameter.createBuilder()
				.buildParam("orderNo", crruntBean.orderNo)
				.buildMap();
		OrderManger.getInstance().cancelOrder(this, params, new LoginManager.OnNetRequestListener() {
			@Override
			public void onSuccess(String msg) {
				orderSet_layout.setVisibility(View.GONE);
				adapter.refresh();
			}
			
			@Override
			public void onFailure(String msg, int code) {
				showToast(msg);
			}
		});
	}
	
	private void delOrder(){
		Map<String, Object> params = Parameter.createBuilder()
				.buildParam("orderId", crruntBean.id)
				.buildMap();
		OrderManger.getInstance().delOrder(this, params, new LoginManager.OnNetRequestListener() {
			@Override
			public void onSuccess(String msg) {
				orderSet_layout.setVisibility(View.GONE);
				adapter.refresh();
			}
			@Override
			public void onFailure(String msg, int code) {
				showToast(msg);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Row-button cases first copy the tapped row's OrderBean from the view tag into
		// crruntBean.
		switch (v.getId()) {
		case R.id.base_layout_back:
			// The back button steps from the licence page to the list before it closes the screen.
			if (viewFlipper.getDisplayedChild()!=0) {
				flipperPrevious();
			}else{
				finish();
			}
			break;
		case R.id.order_set_dismiss:
			orderSet_layout.setVisibility(View.GONE);
			break;
		// Off and dismiss both just close the panel without a request.
		case R.id.order_set_off:
			orderSet_layout.setVisibility(View.GONE);
			break;
		case R.id.order_set_on:
			// flag is -1 until a row's cancel or delete opens the panel, so before that on does
			// nothing.
			if(flag==STATUS_CANCEL){
				cancelOrder();
			}else if(flag==STATUS_DEL){
				delOrder();
			}
			break;
			
		case R.id.order_change_license:
			selectLicense();
			break;
		case R.id.order_change_btn:
			changeOrder();
			break;
		case R.id.order_item_change:
			crruntBean = (OrderBean)v.getTag();
			// The field starts at the order's current licence, which changeOrder compares against.
			license.setText(crruntBean.carLicense);
			flipperNext();
			break;
		case R.id.order_item_cancle:
			crruntBean = (OrderBean)v.getTag();
			flag=STATUS_CANCEL;
			orderSet_text.setText("确认取消订单？");
			orderSet_layout.setVisibility(View.VISIBLE);
			orderSet_view.startAnimation(animation);
			break;
		case R.id.order_item_pay://支付
		{
			crruntBean = (OrderBean)v.getTag();
			Intent intent=new Intent(this, SelectPayWayActivity.class);
			// Only the price is passed to the pay screen.
			intent.putExtra("price", crruntBean.price);
			startActivity(intent);
		}
			break;
		case R.id.order_item_del:
		// Both delete buttons share one confirm path.
		case R.id.order_item_del2:
			crruntBean = (OrderBean)v.getTag();
			flag=STATUS_DEL;
			orderSet_text.setText("确认删除订单？");
			orderSet_layout.setVisibility(View.VISIBLE);
			orderSet_view.startAnimation(animation);
			break;
		case R.id.order_item_share:
			ShareService shareService=new ShareService(this);
			shareService.openshare();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Slides to the licence page and retitles it; flipperPrevious reverses the slide and restores
	 * the list title.
	 */
	private void flipperNext(){
		viewFlipper.setInAnimation(this, R.anim.left_in);
		viewFlipper.setOutAnimation(this, R.anim.left_out);
		viewFlipper.showNext();
		title.setText(R.string.text10_2);
	}
	
	private void flipperPrevious(){
		viewFlipper.setInAnimation(this, R.anim.right_in);
		viewFlipper.setOutAnimation(this, R.anim.right_out);
		viewFlipper.showPrevious();
		title.setText(R.string.text10_1);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back on the licence page returns to the list and consumes the event; on the
		// list it falls through to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			if(viewFlipper.getDisplayedChild()!=0){
				flipperPrevious();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
