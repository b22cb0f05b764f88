/*
 * Runs the main map screen. A LocationClient reports the device position every 3 seconds, and the
 * screen shows it on a Baidu map. It loads nearby parks around that fix, around an address picked
 * in search, or around the map centre after a drag. Each park list goes through
 * ParkInfoCacheService, and its added list is drawn as markers: the icon colour follows the
 * free-place count and the icon slot follows the starting price. The first park of each response
 * fills the recommended-park panel, and tapping a marker opens a popup whose booking and
 * navigation buttons come back through onClick. A left sliding menu works only while logged in,
 * and account actions pass through loginRemind first.
 */
package com.ralralio.wheretopark.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.huang.frame.adapter.BeanAdapter;
import com.huang.frame.dialog.DialogCallBack;
import com.huang.frame.dialog.DialogImpl;
import com.huang.frame.util.ViewUtil;
import com.slidingmenu.lib.SlidingMenu;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseFragmentAtivity;
import com.ralralio.wheretopark.bean.ListViewItemBean;
import com.ralralio.wheretopark.bean.ParkInfo;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.manager.ParkManager;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.service.ParkInfoCacheService;
import com.ralralio.wheretopark.tools.JsonParser;
import com.ralralio.wheretopark.tools.StringUtils;
import com.ralralio.wheretopark.ui.carsafe.CarSafeActivity;
import com.ralralio.wheretopark.ui.login.UserLoginActivity;
import com.ralralio.wheretopark.ui.navigation.NavigationSeverce;
import com.ralralio.wheretopark.ui.otheractivity.GetVoucherActivity;
import com.ralralio.wheretopark.ui.reserve.ReserveActivity;
import com.ralralio.wheretopark.ui.search.PeripheralSearchActivity;
import com.ralralio.wheretopark.ui.slidingmenu.AccountSlidingActivity;
import com.ralralio.wheretopark.ui.slidingmenu.AddCarSlidingActivity;
import com.ralralio.wheretopark.ui.slidingmenu.CustomerSlidingActivity;
import com.ralralio.wheretopark.ui.slidingmenu.MonthSlidingActivity;
import com.ralralio.wheretopark.ui.slidingmenu.MoreSlidingActivity;
import com.ralralio.wheretopark.ui.slidingmenu.OrderSlidingActivity;
import com.ralralio.wheretopark.ui.slidingmenu.ShareSlidingActivity;
import com.ralralio.wheretopark.ui.slidingmenu.VoucherSlidingActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * The activity is its own listener for clicks, location fixes and marker, map, my-location and
 * touch events, so every callback shares the fields below; iniFindId and iniMapLocation register
 * them.
 */
public class MainActivity extends BaseFragmentAtivity implements View.OnClickListener,BDLocationListener,BaiduMap.OnMarkerClickListener,BaiduMap.OnMapClickListener,BaiduMap.OnMyLocationClickListener,BaiduMap.OnMapTouchListener{

	/**
	 * Request code used to open the search screen; onActivityResult reads the returned address
	 * only when the result code equals the request code.
	 */
	private static final int REQUESTCODE = 1001;
	private NavigationSeverce navigationSeverce;
	/**
	 * Latest location fix, null until the first onReceiveLocation; search, move-to-location,
	 * booking and navigation all check it before use.
	 */
	private BDLocation myLocation;
	private LocationClient locationClient;
	private TextureMapView mapView;
	private BaiduMap baiduMap;
	/**
	 * True until the first fix arrives; only that fix centres the map and starts the first park
	 * query, and later fixes just move the location dot.
	 */
	private boolean isFirstLoc = true;
	
	private ParkInfoCacheService cacheService;
	
	private TextView car_safe_view;
	private SlidingMenu menu;
	private TextView user_head_view;
	private Button search;
	private TextView recommendpark_distance;
	private Button recommendpark_navigation;
	private ListView lv_menu;
	
	/**
	 * Each row stores its icon resource id as the view tag, and slidingMenuListViewOnClick
	 * switches on that id, so the icon doubles as the row's key.
	 */
	private BeanAdapter<ListViewItemBean> beanAdapter;
	private TextView recommendpark_name;
	private Button recommendpark_reserve;
	/**
	 * Holds at most one marker popup; it is dismissed before a new one opens, on map click, on
	 * drag, on the head button and after a search result.
	 */
	private PopupWindow popupWindow;
	private TextView recommendpark_firsttime;
	private TextView recommendpark_firstprice;
	private TextView recommendpark_place;
	/**
	 * Request parameters of the most recent park query, rebuilt on every iniGetParkInfos call.
	 */
	private Map<String, Object> params;
	
	private TextView moveToMylocation;//移动至我的位置

	private Button activity_btn;
	
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	private long exitTime = 0;//屏幕点击退出时间


	private UiSettings mUiSettings;
	
	private TextView user_name;//登录用户的名字
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		iniFindId();
		iniSlidingMenu();
		iniMapLocation();
		navigationSeverce = NavigationSeverce.getNaviService(this);
		cacheService = new ParkInfoCacheService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(menu != null){
			if(LoginManager.getInstance().getIslogin(MainActivity.this)){
				menu.setSlidingEnabled(true);
				user_name.setText(UserManager.getInstance().getUserBean(MainActivity.this).name);
			}else{
				menu.setSlidingEnabled(false);
			}
		}
		locationClient.start();//开起定时任务
		mapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		locationClient.stop();//停止定时任务
		mapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// mapView is set to null so that onReceiveLocation returns early for any fix delivered
		// after this point; the process is then ended with System.exit.
		super.onDestroy();
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		System.exit(0);
	}
	
	/**
	 * 查找控件id
	 */
	private void iniFindId(){
		user_head_view = (TextView) findViewById(R.id.user_view_main);
		user_head_view.setOnClickListener(this);
		car_safe_view = (TextView) findViewById(R.id.carsafe_view_main);
		car_safe_view.setOnClickListener(this);
		search = (Button) findViewById(R.id.edit_view_main);
		search.setOnClickListener(this);
		
		mapView = (TextureMapView) findViewById(R.id.bmapView);
		
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setOnMarkerClickListener(this);
		baiduMap.setOnMapClickListener(this);
		baiduMap.setOnMyLocationClickListener(this);
		baiduMap.setOnMapTouchListener(this);
		
		mUiSettings = baiduMap.getUiSettings();
		mUiSettings.setZoomGesturesEnabled(true);
		activity_btn = (Button) findViewById(R.id.main_layut_activity_btn);
		activity_btn.setOnClickListener(this);
		
		recommendpark_firstprice = (TextView) findViewById(R.id.recommend_park_firstprice);
		recommendpark_firsttime = (TextView) findViewById(R.id.recommend_park_firsttime);
		recommendpark_name = (TextView) findViewById(R.id.recommend_park_name);
		recommendpark_place = (TextView) findViewById(R.id.recommend_park_place);
		recommendpark_distance = (TextView) findViewById(R.id.recommend_park_distance);
		recommendpark_reserve = (Button) findViewById(R.id.recommend_park_reserve);
		recommendpark_navigation = (Button) findViewById(R.id.recommend_park_navigation);
		
		recommendpark_reserve.setOnClickListener(this);
		recommendpark_navigation.setOnClickListener(this);
		
		moveToMylocation = (TextView) findViewById(R.id.main_layut_activity_move_to_mylocation);
		moveToMylocation.setOnClickListener(this);
	}
	
	/**
	 * 侧滑控件设置
	 */
	private void iniSlidingMenu(){
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		//SlidingMenu.LEFT 设置侧滑模式为左滑动
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		//可以看下源码里面有返回上下左右的、无模式
        //TOUCHMODE_MARGIN  边缘模式  TOUCHMODE_FULLSCREEN 全屏模式 TOUCHMODE_NONE无模式
		menu.setBehindOffsetRes(R.dimen.dp_100);
		//菜单宽度，可根据实际情况进行设置
		menu.setFadeDegree(0.35f);
		//设置褪色的程度，0.0f为不褪色
		menu.setBehindScrollScale(0.5f);
		//设置菜单滑动时的视差比例
		menu.setFadeEnabled(true);
		menu.setShadowWidthRes(R.dimen.dp_0);
        //设置阴影图片的宽度
		menu.setShadowDrawable(R.color.gray);
		//设置阴影图片，也可以直接设置颜色
		menu.setMenu(R.layout.sliding_layout);
		//把侧滑菜单栏的页面布局进去
		menu.attachToActivity(this,SlidingMenu.SLIDING_CONTENT);
		//SLIDING_CONTENT  这个侧滑菜单将会加在内容上 SLIDING_WINDOW 这个侧滑菜单将会加在窗体上
		
        //设置 view 遮罩
        menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				// Gray overlay: alpha 0 when the menu closes and 0.35 when it opens, matching the
				// 0.35 fade degree set above.
				MainActivity.this.findViewById(R.id.main_change_gray).setAlpha(0);
			}
		});
        menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				MainActivity.this.findViewById(R.id.main_change_gray).setAlpha(0.35f);
			}
		});
		beanAdapter = new BeanAdapter<ListViewItemBean>(this,R.layout.slidingmenu_listview_item_layout) {
			@Override
			public void bindView(View itemV,int position,ListViewItemBean bean){
				ViewUtil.bindView(itemV.findViewById(R.id.slidingmenu_lv_item_image),bean.image);
				ViewUtil.bindView(itemV.findViewById(R.id.slidingmenu_lv_item_text),bean.text);
				// The icon id is kept as the row tag so the click handler can tell the rows apart
				// without using positions.
				itemV.setTag(bean.image);
			};
		};
		// Rows appear in this order; each icon here must also have a case in
		// slidingMenuListViewOnClick, or tapping the row only shows the text_11 toast.
		beanAdapter.add(new ListViewItemBean(R.drawable.ico_slide_pay, getString(R.string.slidingmenu_01)));
		beanAdapter.add(new ListViewItemBean(R.drawable.ico_slide_order, getString(R.string.slidingmenu_02)));
		beanAdapter.add(new ListViewItemBean(R.drawable.ico_slide_monthpay, getString(R.string.slidingmenu_03)));
		beanAdapter.add(new ListViewItemBean(R.drawable.ico_slide_addcarlisence, getString(R.string.slidingmenu_04)));
		beanAdapter.add(new ListViewItemBean(R.drawable.ico_slide_rmb, getString(R.string.slidingmenu_05)));
		beanAdapter.add(new ListViewItemBean(R.drawable.ico_slide_customer, getString(R.string.slidingmenu_09)));
		beanAdapter.add(new ListViewItemBean(R.drawable.ico_slide_more, getString(R.string.slidingmenu_10)));
		
		beanAdapter.setOnInViewClickListener(R.id.slidingmenu_lv_item_bean, new BeanAdapter.InViewClickListener() {
			
			@Override
			public void OnClickListener(View view, View parentView, Integer position,
					Object data) {
				// The handler reads an Integer icon id from the clicked view's tag.
				slidingMenuListViewOnClick(view);
			}
		});
		
		
		lv_menu = (ListView) menu.findViewById(R.id.lv_slidingmenu);
		lv_menu.setAdapter(beanAdapter);
		beanAdapter.notifyDataSetChanged();

		
		Button signOut  = (Button) menu.findViewById(R.id.signout_slidingmenu);
		signOut.setOnClickListener(this);
		signOut.setText(getString(R.string.sign_out2));
		
		// Filled in onResume from the stored user bean once login is confirmed.
		user_name = (TextView) menu.findViewById(R.id.slidingmenu_user_name);
	}
	
	/**
	 * 侧滑菜单item的点击事件
	 * @param v
	 */
	private void slidingMenuListViewOnClick(View v){
		Class<?> jumpActivity = null;
		int imageResId = (Integer) v.getTag();
		switch (imageResId) {
			case R.drawable.ico_slide_addcarlisence: jumpActivity = AddCarSlidingActivity.class; break;
			case R.drawable.ico_slide_customer: jumpActivity = CustomerSlidingActivity.class; break;
			case R.drawable.ico_slide_location: break;
			case R.drawable.ico_slide_monthpay: jumpActivity = MonthSlidingActivity.class; break;
			case R.drawable.ico_slide_more: jumpActivity = MoreSlidingActivity.class; break;
			case R.drawable.ico_slide_msg: break;
			case R.drawable.ico_slide_order: jumpActivity = OrderSlidingActivity.class; break;
			case R.drawable.ico_slide_pay: jumpActivity = AccountSlidingActivity.class; break;
			case R.drawable.ico_slide_rmb: jumpActivity = VoucherSlidingActivity.class; break;
			case R.drawable.ico_slide_share: jumpActivity = ShareSlidingActivity.class; break;
			default: jumpActivity = null;break;
		}
		if (jumpActivity != null) jump(jumpActivity, false);
		else showToast(R.string.text_11);
	}
	
	/**
	 * 地图和定位控件设置
	 */
	private void iniMapLocation(){
		// The bd09ll coordinate type matches the Baidu map, so fixes go onto it without
		// conversion. A 3000 ms scan span gives one fix about every 3 seconds while the client is
		// started.
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(3000);
		option.setPriority(1);
		option.setAddrType("all");
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || mapView == null)
			return;
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(location.getDirection())
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		baiduMap.setMyLocationData(locData);
		
		myLocation = location;
		
		if (isFirstLoc) {
			isFirstLoc = false;
			// Seeds the query centre so the first drag is measured from the device position.
			pointLating = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatus mapStatus = new MapStatus.Builder()
					.overlook(100)
					.rotate(0)
					.zoom(14)
					.target(pointLating)
					.build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
			baiduMap.animateMapStatus(mapStatusUpdate,2000);//可进行缩放动画
			
			iniGetParkInfos(location.getLatitude(), location.getLongitude(),5,true);//显示周围五个车场信息
		}
	}
	
	/**
	 * Queries num parks around lat and lon with filter "1". When zoomchange is true, the map
	 * recentres on the query point, not on the park, at a zoom chosen from the recommended park's
	 * distance. Drag-triggered queries pass false so the user's zoom is kept.
	 */
	private void iniGetParkInfos(final double lat,final double lon,int num,final boolean zoomchange){
		params = Parameter.createBuilder()
		.buildParam("pageSize",num)
		.buildParam("lat", lat)
		.buildParam("lon", lon)
		.buildParam("filter", "1")
		.buildMap();
		ParkManager.getInstance().getAllParkInfoNew(this, params,  new LoginManager.OnNetRequestListener() {
			
			@Override
			public void onSuccess(String msg) {
				// Markers are drawn from the cache's added list rather than from the raw response,
				// and null entries are skipped. The first entry of the response becomes the
				// recommended park; with no park around, nothing changes.
				ArrayList<ParkInfo> parkInfoes = JsonParser.JsonToArrayList(msg, ParkInfo.class);
				if(parkInfoes.isEmpty()) return;
				recommendparkinfo = parkInfoes.get(0);
				showrecommendparkinfo();
				cacheService.addList(parkInfoes);
				ArrayList<ParkInfo> newparkInfoes = cacheService.getAddedList();
				for(int i = 0;i<newparkInfoes.size();i++){
					ParkInfo parkInfo = newparkInfoes.get(i);
					if(parkInfo!=null){
						addOverlay(parkInfo);
					}
				}
				if(zoomchange){
					// Closer parks give a deeper zoom. A recommended park 1200 m away fails the
					// >2000 test and passes >1000, giving level 15; one 80 m away reaches the else
					// branch and gets level 20. Over 10 km stays at 12.
					float level = 12;
					float distance = Float.valueOf(recommendparkinfo.distance);
				      if(distance>10000){
				    	  level = 12;
				      }else if(distance>5000){
				    	  level = 13;
				      }else if(distance>2000){
				    	  level = 14;
				      }else if(distance>1000){
				    	  level = 15;
				      }else if(distance>500){
				    	  level = 16;
				      }else if(distance>300){
				    	  level = 17;
				      }else if(distance>150){
				    	  level = 18;
				      }else if(distance>100){
				    	  level = 19;
				      }else{
				    	  level = 20;
				      }
					moveToMapCetner(lat, lon, level);
				}
			}
			
			@Override
			public void onFailure(String msg, int errorCode) {
				showToast(msg);
			}
		});
		
	}
	
	private ParkInfo recommendparkinfo;
	/**
	 * Fills the panel from recommendparkinfo. sub_type "0" or empty uses the flagfall price and
	 * time, "1" uses the day_flagfall pair, and any other value leaves both as empty strings. A
	 * missing price shows as "0".
	 */
	private void showrecommendparkinfo(){
		String price = "",time = "";
		String sub_type = null;
		if(recommendparkinfo.sub_type == null||recommendparkinfo.sub_type.equals(""))
			sub_type = "0";
		else sub_type = recommendparkinfo.sub_type;
		if(sub_type.equals("0")){
			price = (recommendparkinfo.flagfallPrice==null||recommendparkinfo.flagfallPrice.equals(""))?"0":recommendparkinfo.flagfallPrice;
			time = recommendparkinfo.flagfallTime;
		}else if(sub_type.equals("1")){
			price = (recommendparkinfo.day_flagfallPrice==null||recommendparkinfo.day_flagfallPrice.equals(""))?"0":recommendparkinfo.day_flagfallPrice;
			time = recommendparkinfo.day_flagfallTime;
		}
	
		recommendpark_firstprice.setText(""+StringUtils.toFormatMoney(price));
		recommendpark_firsttime.setText("元/"+time+"小时");
		String name = recommendparkinfo.name;
		// Names longer than 7 characters are cut to the first 6 plus "...", so an 8-character name
		// becomes 6 characters and an ellipsis; a 7-character name is kept whole.
		if(name.length()>7){
			name = name.substring(0, 6)+"...";
		}
		recommendpark_name.setText(""+name);
		// A missing free-place count counts as 0, as in addOverlay, and a negative one is shown as 0.
		int num = (recommendparkinfo.tingnerPlaces==null||recommendparkinfo.tingnerPlaces.equals(""))?0:Integer.valueOf(recommendparkinfo.tingnerPlaces);
		if(num<=0) num = 0;
		recommendpark_place.setText("剩余车位："+num+"个");
		
		// The server distance is in metres; above 1000 it is shown in km with one decimal, so 1500
		// gives "1.5km", while exactly 1000 gives "1000.0m".
		float distancet = Float.valueOf(recommendparkinfo.distance);
		String distancev;
		if(distancet/1000>1){
			distancev = String.format("%1$.1f", distancet/1000)+"km";
		}else{
			distancev = String.format("%1$.1f", distancet)+"m";
		}
		recommendpark_distance.setText("步行距离约："+distancev);
		
		//显示覆盖物信息
		LatLng ll = new LatLng(recommendparkinfo.lat,  recommendparkinfo.lon);
		ImageView view = new ImageView(this);
		view.setBackgroundResource(R.drawable.jian);
		InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, 0, new InfoWindow.OnInfoWindowClickListener() {
			public void onInfoWindowClick() {
				baiduMap.hideInfoWindow();
			}
		});
		baiduMap.showInfoWindow(mInfoWindow);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_view_main:
				// The head button opens the login screen when logged out; otherwise it opens the
				// menu, which onResume has enabled.
				if(popupWindow!=null) popupWindow.dismiss();
				if(!LoginManager.getInstance().getIslogin(this)){
					jump(UserLoginActivity.class, false);
				}else{
					if(menu != null) menu.showMenu();
				}
				break;
			case R.id.carsafe_view_main: 	
				// loginRemind returns true after it has already shown the login prompt, so the
				// protected action is skipped.
				if(!loginRemind()){
					// The first use goes through the agreement dialog, which clears the flag only
					// when the user agrees.
					if(isFirstUseSafe()){
						safeDialog();
					}else{
						jump(CarSafeActivity.class, false);
					}
				}
				break;
			case R.id.edit_view_main: 
				Intent intent = new Intent();
				intent.setClass(this, PeripheralSearchActivity.class);
				// Before the first fix there is no city yet, and the search covers every city.
				intent.putExtra("myCity", myLocation == null ? "" : myLocation.getCity());
				// The chosen address comes back in onActivityResult.
				this.startActivityForResult(intent, REQUESTCODE);
				break;
			case R.id.main_layut_activity_btn:
				if(!loginRemind()){
					jump(GetVoucherActivity.class, false);
				}
				break;
			case R.id.main_layut_activity_move_to_mylocation:
				// Passing -1 keeps the current zoom level.
				if(myLocation != null) moveToMapCetner(myLocation.getLatitude(), myLocation.getLongitude(), -1);
				break;
			case R.id.recommend_park_reserve:
				if(!loginRemind()){
					// Booking and navigation wait for the first fix, which they start from.
					if(recommendparkinfo != null && myLocation != null){
						Intent reserveIntent = new Intent(this,ReserveActivity.class);
						reserveIntent.putExtra("parkinfo", recommendparkinfo);
						reserveIntent.putExtra("mylon", myLocation.getLongitude());
						reserveIntent.putExtra("mylat", myLocation.getLatitude());
						startActivity(reserveIntent);
					}
				}
				break;
			case R.id.recommend_park_navigation:
				if(recommendparkinfo != null && myLocation != null){
					synchronized(this){
						navigationSeverce.navigation(myLocation, recommendparkinfo);
					}
				}
				break;
			case R.id.item_park_reserve:
				if(!loginRemind()){
					// The popup buttons carry their ParkInfo as the tag, set in itempark.
					ParkInfo parkInfo =(ParkInfo)v.getTag();
					if(parkInfo!=null && myLocation != null){
						Intent itemReserveIntent = new Intent(this,ReserveActivity.class);
						itemReserveIntent.putExtra("parkinfo", parkInfo);
						itemReserveIntent.putExtra("mylon", myLocation.getLongitude());
						itemReserveIntent.putExtra("mylat", myLocation.getLatitude());
						startActivity(itemReserveIntent);
					}
				}
				break;
			case R.id.item_park_navigation:
				ParkInfo navParkInfo = (ParkInfo) v.getTag();
				if(navParkInfo!=null && myLocation != null){
					synchronized(this){
						navigationSeverce.navigation(myLocation, navParkInfo);
					}
				}
				break;
			case R.id.signout_slidingmenu:
				new DialogImpl().showDialog(this,"您确定要注销？", "若确定将取消您的登陆状态，下次使用需要重新登陆", new DialogCallBack() {
					
					@Override
					public void onClick(int which) {
						// Only the positive button signs out; any other choice leaves the session
						// as it is.
						if(which==DialogInterface.BUTTON_POSITIVE){
							signout();
						}
					}
				});
				break;	
		}
	}
	
	/**
	 * 注销登陆
	 */
	private void signout(){
		Map<String, Object> params = Parameter.createBuilder().buildMap();
		LoginManager.getInstance().logout(this, params, new LoginManager.OnNetRequestListener() {
			
			@Override
			public void onSuccess(String msg) {
				menu.showContent();
				jump(UserLoginActivity.class, false);
			}
			
			@Override
			public void onFailure(String msg, int errorCode) {
				showToast(msg);
			}
		});
		
	}
	
	/**
	 * 双击返回键盘提示退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean released = false;
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
			if((System.currentTimeMillis()-exitTime) > 2000){
				showToast(R.string.text_07);
				exitTime = System.currentTimeMillis();
			}else{
				SharedPreferences mySharedPreferences= this.getSharedPreferences("UserRunStatus",MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.clear();
				editor.commit();
				finish();
				tack.exit();
			}
			released = true;
		}else{
			released = super.onKeyDown(keyCode, event);
		}
		
		return released;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The intent is read only on this path, so a result whose codes do not match is passed
		// straight on to the superclass.
		if(requestCode == resultCode){
			String address = intent.getStringExtra("address");
			search.setText(address);
			
			double lon = intent.getDoubleExtra("lon", -1);
			double lat = intent.getDoubleExtra("lat", -1);
			// -1 is the default for a missing coordinate, so a result without lat or lon changes
			// only the search text.
			if (lon == -1 || lat == -1) return;
			// The query centre moves to the picked address, so popup distances and later drags are
			// measured from there.
			pointLating = new LatLng(lat, lon);
			iniGetParkInfos(lat, lon,5,true);
			
			if(popupWindow!=null) popupWindow.dismiss();
			
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
		
	/**
	 * 点击需要登陆的操作时，获取登陆状态
	 * @return 未登陆时返回true
	 */
	private boolean loginRemind(){
		boolean released = false;
		if(!LoginManager.getInstance().getIslogin(this)){
			new  DialogImpl().showDialog(this,"","你还未登陆,是否选择马上登陆?", new  DialogCallBack() {
				@Override
				public void onClick(int which) {
					if(which  == DialogInterface.BUTTON_POSITIVE ){
						jump(UserLoginActivity.class, false);
					}
				}
			});
			released = true;
		}
		return released;
	}
	
	/**
	 * 判断车辆安全信息是否是第一次使用
	 * @return 安全信息是否是第一次使用
	 */
	private boolean isFirstUseSafe(){
		// Defaults to true, so the agreement dialog shows until setSafeUsed(false) is stored when
		// the user agrees.
		SharedPreferences mySharedPreferences = this.getSharedPreferences("IsfirstUse", MODE_PRIVATE);
		return mySharedPreferences.getBoolean("ISFIRSTUSESAFE", true);
	}
	private void setSafeUsed(boolean b){
		SharedPreferences mySharedPreferences = this.getSharedPreferences("IsfirstUse", MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("ISFIRSTUSESAFE", b);
		editor.commit();
	}
	
	@SuppressLint("InflateParams")
	private void safeDialog(){
		
		final Dialog dialog = new Dialog(this,R.style.Theme_Dialog_NoTitle);
		//将布局设置给Dialog
		View v = getLayoutInflater().inflate(R.layout.car_safe_dialog, null);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.car_safe_dialog_btn_disagree: if(dialog != null)dialog.dismiss(); break;
				case R.id.car_safe_dialog_btn_agree:
					setSafeUsed(false);
					if(dialog != null)dialog.dismiss();
					jump(CarSafeActivity.class, false);
					break;

				default:
					break;
				}
			}
		};
		v.findViewById(R.id.car_safe_dialog_btn_disagree).setOnClickListener(listener);
		v.findViewById(R.id.car_safe_dialog_btn_agree).setOnClickListener(listener);
		dialog.setContentView(v);
		dialog.setCancelable(false);
		Window dialogWindow = dialog.getWindow();
		//定义 Gravity 对像
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// 获取屏幕宽、高
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 获取对话框当前的参数值
		lp.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
		lp.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		lp.x = 0;
		lp.y = -50;
		dialogWindow.setAttributes(lp);// 设置生效
		dialogWindow.setBackgroundDrawableResource(R.drawable.search_view_background);
		//设置对话框背景
		dialog.show();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){  
	        @Override  
	        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
	            // Back is handled here because setCancelable(false) would otherwise ignore it.
	            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
	                dialog.dismiss();
	            }  
	              return false;  
	        }  
          
	   });  
	}
	
	/**
	 * 地图移动控制，level小于0时保持当前缩放级别
	 */
	private void moveToMapCetner(double lat,double lon,float level){
		if(level<0) level = baiduMap.getMapStatus().zoom;
		LatLng ll = new LatLng(lat, lon);
		MapStatus mapStatus = new MapStatus.Builder()
		.overlook(100)
		.rotate(0)
		.zoom(level)
		.target(ll)
		.build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		baiduMap.animateMapStatus(mapStatusUpdate,2000);//可进行缩放动画
	}
	
	@SuppressLint("InflateParams")
	@Override
	public boolean onMarkerClick(Marker marker) {
		View view = LayoutInflater.from(this).inflate(R.layout.main_layout_park_info_item, null);
		ParkInfo info = (ParkInfo) marker.getExtraInfo().getSerializable("parkinfo");
		LatLng latLng = marker.getPosition();
		moveToMapCetner(latLng.latitude,latLng.longitude,-1);
		itempark(view, info);
		if(popupWindow!=null) popupWindow.dismiss();
		popupWindow = new PopupWindow(view);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		int yoff = mapView.getMeasuredHeight()*9/16;
		popupWindow.showAtLocation(mapView,Gravity.BOTTOM,0,yoff);
		return false;
	}
	/**
	 * Fills the popup like showrecommendparkinfo, with a missing price shown as "0.00". The
	 * distance is measured with DistanceUtil from pointLating, the last query centre, rather than
	 * taken from the server field. The reserve and navigation buttons get this park as their tag.
	 */
	private void itempark(View view,ParkInfo info){
		TextView item_firstprice = (TextView) view.findViewById(R.id.item_park_firstprice);
		TextView item_firsttime = (TextView) view.findViewById(R.id.item_park_firsttime);
		TextView item_name = (TextView) view.findViewById(R.id.item_park_name);
		TextView item_freeNo = (TextView) view.findViewById(R.id.item_park_freeno);
		TextView item_distance = (TextView) view.findViewById(R.id.item_park_distance);
		Button item_reserve = (Button) view.findViewById(R.id.item_park_reserve);
		Button item_navigation = (Button) view.findViewById(R.id.item_park_navigation);
		
		String price = "",time = "";
		String sub_type ;
		if(info.sub_type==null||info.sub_type.equals(""))
			sub_type = "0";
		else{
			sub_type = info.sub_type;
		}
		if(sub_type.equals("0")){
			price = (info.flagfallPrice==null||info.flagfallPrice.equals(""))?"0.00":info.flagfallPrice;
			time = info.flagfallTime;
		}else if(sub_type.equals("1")){
			price = (info.day_flagfallPrice==null||info.day_flagfallPrice.equals(""))?"0.00":info.day_flagfallPrice;
			time = info.day_flagfallTime;
		}
		item_firstprice.setText(StringUtils.toFormatMoney(price));
		item_firsttime.setText("元/"+time+"小时");
		String name = info.name;
		if(name.length()>7){
			name = name.substring(0, 6)+"...";
		}
		item_name.setText(name);
		int num = (info.tingnerPlaces==null||info.tingnerPlaces.equals(""))?0:Integer.valueOf(info.tingnerPlaces);
		if(num<=0) num = 0;
		item_freeNo.setText("剩余车位："+num+"个");
		LatLng loc1 = new LatLng(info.lat, info.lon);
		double distance = DistanceUtil.getDistance(pointLating, loc1);
		String distanceText;
		if((distance/1000)>1){
			distanceText=String.format("%1$.1f", distance/1000)+"km";
		}else{
			distanceText=String.format("%1$.1f", distance)+"m";
		}
		item_distance.setText("距您："+distanceText);
		item_reserve.setOnClickListener(this);
		item_reserve.setTag(info);
		item_navigation.setOnClickListener(this);
		item_navigation.setTag(info);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		if(popupWindow!=null) popupWindow.dismiss();
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}


	@Override
	public boolean onMyLocationClick() {
		TextView view = new TextView(this);
		view.setBackgroundResource(R.drawable.btn_gray_backg);
		view.setText("我的位置");
		LatLng ll = new LatLng(baiduMap.getLocationData().latitude, baiduMap.getLocationData().longitude);
		InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, 0, new InfoWindow.OnInfoWindowClickListener() {
			public void onInfoWindowClick() {
				baiduMap.hideInfoWindow();
			}
		});
		baiduMap.showInfoWindow(mInfoWindow);
		return false;
	}

	/**
	 * Last touch phase seen, so that ACTION_UP can tell a drag from a tap; only a drag triggers a
	 * reload.
	 */
	private int handaction;
	/**
	 * Centre of the last park query, shared by the touch handler, onActivityResult and the popup
	 * distance.
	 */
	private LatLng pointLating;
	@Override
	public void onTouch(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			handaction = MotionEvent.ACTION_DOWN;
		}
		if(event.getAction()==MotionEvent.ACTION_MOVE){
			if(popupWindow!=null){
				popupWindow.dismiss();
			}
			handaction = MotionEvent.ACTION_MOVE;
		}
		if(event.getAction()==MotionEvent.ACTION_UP){
			if(handaction==MotionEvent.ACTION_MOVE){
				LatLng currentpointlocation = getPointLocation();
				if(isShowMorePark(pointLating, currentpointlocation)){
					pointLating = currentpointlocation;
					iniGetParkInfos(pointLating.latitude,pointLating.longitude,5,false);
				}
			}
			handaction = MotionEvent.ACTION_UP;
		}
	}
	
	/**
	 * Converts the centre pixel of the map view into coordinates through the map projection.
	 */
	private LatLng getPointLocation(){
		Projection projection = baiduMap.getProjection();
		Point point = new Point(mapView.getMeasuredWidth()/2, mapView.getMeasuredHeight()/2);
		LatLng latLng = projection.fromScreenLocation(point);
		return latLng;
	}
	
	/**
	 * Returns true when the two points are any positive distance apart.
	 */
	private boolean isShowMorePark(LatLng loc0 ,LatLng loc1){
		boolean isShow;
		double distance = DistanceUtil.getDistance(loc0, loc1);
		if(distance > 0) isShow = true;
		else isShow = false;
		return isShow;
	}
	
	/**
	 * 添加车场信息覆盖物
	 * @param parkInfo
	 */
	private void addOverlay(ParkInfo parkInfo){
		int[] icons = ParkIcons.blueIcons;
		int num;
		if(parkInfo.tingnerPlaces==null||parkInfo.tingnerPlaces.equals("")){
			num =0;
		}else{
			num = Integer.valueOf(parkInfo.tingnerPlaces);
		}
		String sub_type ;
		if(parkInfo.sub_type==null||parkInfo.sub_type.equals(""))
			sub_type = "0";
		else{
			sub_type = parkInfo.sub_type;
		}
		float price=0;
		if(sub_type.equals("0")){
			price = (parkInfo.flagfallPrice==null||parkInfo.flagfallPrice.equals(""))?0:Float.valueOf(parkInfo.flagfallPrice);
		}else if(sub_type.equals("1")){
			price = (parkInfo.day_flagfallPrice==null||parkInfo.day_flagfallPrice.equals(""))?0:Float.valueOf(parkInfo.day_flagfallPrice);
		}
		if(num>15){
			icons = ParkIcons.blueIcons;
		}else{
			if(num>0){
				icons = ParkIcons.orangeIcons;
			}else{
				icons = ParkIcons.redIcons;
			}
		}
		int bdIconId;
		// Above 20 the last icon is used, below 1 the separate mian icon, and otherwise the
		// whole-number part picks the slot. For example, 7.5 truncates to 7 and selects icons[6].
		if(price>20){
			bdIconId = icons[icons.length - 1];
		}else if(price<1){
			bdIconId = R.drawable.mian;
		}else{
			int i=(int) price;
			if(i<1) i=1;
			bdIconId = icons[i-1];
		}
		BitmapDescriptor bdIco = BitmapDescriptorFactory.fromResource(bdIconId);
		LatLng llA = new LatLng(parkInfo.lat, parkInfo.lon);
		Bundle bundle = new Bundle();
		bundle.putSerializable("parkinfo", parkInfo);
		OverlayOptions overlayOptions = new MarkerOptions().extraInfo(bundle).position(llA).icon(bdIco).zIndex(9);
		baiduMap.addOverlay(overlayOptions);
	}
	
}
