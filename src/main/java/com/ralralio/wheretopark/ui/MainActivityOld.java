/*
 * Main map screen of the parking app. It follows the device position with the Baidu location
 * client, asks ParkManager for nearby parks, shows the first one as the recommended park in a
 * bottom panel and as an icon on the map, and puts a marker on the map for each park. Control
 * starts in onCreate, which wires the views, the side menu and the location client. onResume
 * starts location updates. The first fix centres the map and runs the first query. Later queries
 * come from map drags and from search results. The callbacks share myLocation, pointLating,
 * recommendparkinfo and popupWindow, so each one checks these for null before using them.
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
import com.ralralio.wheretopark.ui.loginold.UserLoginActivityOld;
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
 * 主界面
 * 
 *
 */
public class MainActivityOld extends BaseFragmentAtivity implements View.OnClickListener, BDLocationListener,
		BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMyLocationClickListener, BaiduMap.OnMapTouchListener {
	/**
	 * Request code for the search screen; onActivityResult acts only when the returned result code
	 * equals this value.
	 */
	private static final int REQUESTCODE = 1001;
	
	/**
	 * Time of the last back press that only showed the exit hint. Because it starts at 0, the
	 * first press is always more than 2000 ms later and only warns.
	 */
	private long exitTime = 0;

	private TextView user_head_view;
	private TextView car_safe_view;
	private Button search;
	private Button activity_btn;
	private TextView moveToMylocation;

	private TextureMapView mapView;
	private LocationClient locationClient;
	private BDLocation myLocation;
    /**
     * Makes sure only the first fix of this activity instance moves the camera and runs the first
     * park query. Later fixes only update the location dot.
     */
    private boolean isFirstLoc = true;
	
	private NavigationSeverce navigationSeverce;

	/**
	 * Park shown in the recommendation panel: the first entry of the latest query result. It stays
	 * null until a query returns at least one park, and the reserve and navigation buttons check
	 * it for null.
	 */
	private ParkInfo recommendparkinfo;
	
	private TextView recommendpark_firstprice;
	private TextView recommendpark_firsttime;
	private TextView recommendpark_name;
	private TextView recommendpark_place;
	private TextView recommendpark_distance;
	private Button recommendpark_reserve;
	private Button recommendpark_navigation;
	private PopupWindow popupWindow;//poi窗口
	
	private UiSettings mUiSettings;
	
	/**
	 * Reference point for park queries and marker distances. It is set by the first fix, by a
	 * search result or by the centre after a drag, and a drag triggers a new query only when the
	 * centre has moved away from it.
	 */
	private LatLng pointLating;
	
	/**
	 * Collects the parks from every query. Only what getAddedList returns after each addList gets
	 * a marker.
	 */
	private ParkInfoCacheService cacheService;
	
	/**
	 * Query parameters, rebuilt by each call to iniGetParkInfos.
	 */
	private Map<String, Object> params;

	/***
	 * 侧边栏
	 */
	private SlidingMenu menu;
	/**
	 * Adapter for the side menu list. Each row stores its drawable id as its tag, and the click
	 * handler switches on that id.
	 */
	private BeanAdapter<ListViewItemBean> beanAdapter;
	private ListView lv_menu;
	private TextView user_name;
	
	/**
	 * 地图
	 */
	private BaiduMap baiduMap;

	/**
	 * handaction holds the last touch action: ACTION_DOWN, ACTION_MOVE or ACTION_UP.
	 */
	private int handaction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound before the menu attaches to the activity and before the location
		// listener can deliver fixes that touch baiduMap.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);

		iniFindId();
		iniSlidingMenu();
		iniMapLocation();
		
		navigationSeverce = NavigationSeverce.getNaviService(MainActivityOld.this);
		cacheService = new ParkInfoCacheService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The menu can only be swiped open while the user is logged in. The name is refreshed on
		// each resume, so a login done on another screen shows up when the user returns.
		if (menu != null) {
			if (LoginManager.getInstance().getIslogin(MainActivityOld.this)) {
				menu.setSlidingEnabled(true);
				user_name.setText(UserManager.getInstance().getUserBean(MainActivityOld.this).name);
			} else {
				menu.setSlidingEnabled(false);
			}
		}
		
		// Location updates run only while the screen is visible. They start here and stop in
		// onPause.
		locationClient.start();
		
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		locationClient.stop();
		
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Location updates stop before the map is torn down. Setting mapView to null makes any
		// late onReceiveLocation call skip its work, through its null check.
		locationClient.stop();
		
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		
		// Ends the whole process once this screen is destroyed.
		System.exit(0);
	}
	
	/**
	 * 定义views
	 * */
	private void iniFindId() {
		user_head_view = (TextView) findViewById(R.id.user_view_main);
		user_head_view.setOnClickListener(MainActivityOld.this);

		car_safe_view = (TextView) findViewById(R.id.carsafe_view_main);
		car_safe_view.setOnClickListener(MainActivityOld.this);	
		
		search = (Button)findViewById(R.id.edit_view_main);
		search.setOnClickListener(MainActivityOld.this);
		
		 // 地图初始化
        mapView = (TextureMapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // The location layer must be enabled for setMyLocationData in onReceiveLocation to draw
        // the position dot and for onMyLocationClick to fire.
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMarkerClickListener(MainActivityOld.this);
        baiduMap.setOnMapClickListener(MainActivityOld.this);
        baiduMap.setOnMyLocationClickListener(MainActivityOld.this);
        baiduMap.setOnMapTouchListener(MainActivityOld.this);
        
        //设置手势操作
        mUiSettings = baiduMap.getUiSettings();
        mUiSettings.setZoomGesturesEnabled(true);

        activity_btn = (Button) findViewById(R.id.main_layut_activity_btn);
        activity_btn.setOnClickListener(MainActivityOld.this);
        
        recommendpark_firstprice = (TextView) findViewById(R.id.recommend_park_firstprice);
        recommendpark_firsttime = (TextView) findViewById(R.id.recommend_park_firsttime);
        recommendpark_name = (TextView) findViewById(R.id.recommend_park_name);
        recommendpark_place = (TextView) findViewById(R.id.recommend_park_place);
        recommendpark_distance = (TextView) findViewById(R.id.recommend_park_distance);
        recommendpark_reserve = (Button) findViewById(R.id.recommend_park_reserve);
        recommendpark_navigation = (Button) findViewById(R.id.recommend_park_navigation);
        recommendpark_reserve.setOnClickListener(MainActivityOld.this);
        recommendpark_navigation.setOnClickListener(MainActivityOld.this);
        
        moveToMylocation = (TextView) findViewById(R.id.main_layut_activity_move_to_mylocation);
        moveToMylocation.setOnClickListener(MainActivityOld.this);
	}

	/**
	 * 初始化侧边栏
	 * */
	private void iniSlidingMenu() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// Leaves a 100dp strip of the content visible while the menu is open.
		menu.setBehindOffsetRes(R.dimen.dp_100);
		menu.setFadeDegree(0.35f);
		menu.setBehindScrollScale(0.5f);
		menu.setFadeEnabled(true);
    menu.setShadowWidthRes(R.dimen.dp_0);
    menu.setShadowDrawable(R.color.gray);
		menu.setMenu(R.layout.sliding_layout);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// The open and close listeners set the alpha of the main_change_gray overlay, 0.35 while
		// the menu is open and 0 when it closes, so the map looks dimmed behind the open menu.
		menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				findViewById(R.id.main_change_gray).setAlpha(0.0f);
			}
		});
		menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				findViewById(R.id.main_change_gray).setAlpha(0.35f);
			}
		});

		beanAdapter = new BeanAdapter<ListViewItemBean>(MainActivityOld.this,
			R.layout.slidingmenu_listview_item_layout) {

			@Override
			public void bindView(View itemV, int position, ListViewItemBean bean) {
				ViewUtil.bindView(itemV
						.findViewById(R.id.slidingmenu_lv_item_image), bean.image);
				ViewUtil.bindView(itemV
						.findViewById(R.id.slidingmenu_lv_item_text), bean.text);
				// The tag set here is the drawable id. slidingMenuListViewOnClick switches on it,
				// so the icon of a row also decides where that row leads.
				itemV.setTag(bean.image);
			}
		};
		beanAdapter.add(new ListViewItemBean(
				R.drawable.ico_slide_pay, getString(R.string.slidingmenu_01)));
		beanAdapter.add(new ListViewItemBean(
				R.drawable.ico_slide_order, getString(R.string.slidingmenu_02)));
		beanAdapter.add(new ListViewItemBean(
				R.drawable.ico_slide_monthpay, getString(R.string.slidingmenu_03)));
		beanAdapter.add(new ListViewItemBean(
				R.drawable.ico_slide_addcarlisence, getString(R.string.slidingmenu_04)));
		beanAdapter.add(new ListViewItemBean(
				R.drawable.ico_slide_rmb, getString(R.string.slidingmenu_05)));
		beanAdapter.add(new ListViewItemBean(
				R.drawable.ico_slide_customer, getString(R.string.slidingmenu_09)));
		beanAdapter.add(new ListViewItemBean(
				R.drawable.ico_slide_more, getString(R.string.slidingmenu_10)));
		
		// Clicks on a row's inner view are passed to slidingMenuListViewOnClick. The view passed
		// in carries the tag set in bindView.
		beanAdapter.setOnInViewClickListener(R.id.slidingmenu_lv_item_bean,
				new BeanAdapter.InViewClickListener() {
					
					@Override
					public void OnClickListener(View view, View parentView,
							Integer position, Object data) {
						slidingMenuListViewOnClick(view);
					}
				});
		lv_menu = (ListView) menu.findViewById(R.id.lv_slidingmenu);
		lv_menu.setAdapter(beanAdapter);
		beanAdapter.notifyDataSetChanged();
		
		// The sign-out button is handled by this activity's onClick, which asks the user to
		// confirm first.
		Button signOut = (Button) menu.findViewById(R.id.signout_slidingmenu);
		signOut.setOnClickListener(this);
		signOut.setText(getString(R.string.sign_out2));
		
		user_name = (TextView) menu.findViewById(R.id.slidingmenu_user_name);
	}
	
	/**
	 * 侧边栏Listview onClick
	 * @param v
	 */
	private void slidingMenuListViewOnClick(View v) {
		Class<?> jumpActivity;
		// Cast to Integer, because bindView stores the tag as the drawable id. Ids with no
		// matching case, or cases that set null, end in a toast instead of opening a screen.
		switch ((Integer) v.getTag()) {
		case R.drawable.ico_slide_pay:
			jumpActivity = AccountSlidingActivity.class;
			break;
		case R.drawable.ico_slide_order:
			jumpActivity = OrderSlidingActivity.class;
			break;
		case R.drawable.ico_slide_monthpay:
			jumpActivity = MonthSlidingActivity.class;
			break;
		case R.drawable.ico_slide_addcarlisence:
			jumpActivity = AddCarSlidingActivity.class;
			break;
		case R.drawable.ico_slide_rmb:
			jumpActivity = VoucherSlidingActivity.class;
			break;
		case R.drawable.ico_slide_location:
			jumpActivity = null;
			break;
		case R.drawable.ico_slide_share:
			jumpActivity = ShareSlidingActivity.class;
			break;
		case R.drawable.ico_slide_msg:
			jumpActivity = null;
			break;
		case R.drawable.ico_slide_customer:
			jumpActivity = CustomerSlidingActivity.class;
			break;
		case R.drawable.ico_slide_more:
			jumpActivity = MoreSlidingActivity.class;
			break;
		default:
			jumpActivity = null;
			break;
		}
		if (jumpActivity != null) {
			jump(jumpActivity, false);
		} else {
			showToast(R.string.text_11);
		}
	}

	/**
	 * 初始化百度地图定位
	 */
	private void iniMapLocation() {
        //定位初始化

        locationClient = new LocationClient(this);
        // This activity receives each fix through onReceiveLocation.
        locationClient.registerLocationListener(this);
        
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // Baidu's bd09ll coordinates match the coordinate system of the Baidu map, so fixes can be
        // placed on the map without conversion.
        option.setCoorType("bd09ll");
        // Asks for a fix every 3000 ms while the client runs.
        option.setScanSpan(3000);

        option.setPriority(1);

        option.setAddrType("all");
        // Asks for address fields as well, so that getCity has a value for the search button.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
        // Fixes that arrive after onDestroy has cleared mapView are ignored.
        if (location != null && mapView != null) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // Stored for the search, move-to-location, reserve and navigation actions, which all
            // read it.
            myLocation = location;
            if (isFirstLoc) {
                isFirstLoc = false;
                pointLating = new LatLng(location.getLatitude(), location.getLongitude());
                // The first fix animates the camera to zoom 13 centred on the user over 1000 ms.
                // The query then asks for 5 parks, and false keeps this zoom.
                MapStatus mapStatus = new MapStatus.Builder()
                .overlook(100)
                .rotate(0)
                .zoom(13)
                .target(pointLating)
                .build();
                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
                baiduMap.animateMapStatus(u,1000);    
                // A pageSize of 5 asks for at most five parks near the first fix. The zoom is left
                // alone because the camera was just set.
                iniGetParkInfos(location.getLatitude(), location.getLongitude(), 5, false);
            }
        }
	}
	
	/*
	 * 查询车场信息
	 */
	private void iniGetParkInfos(final double lat, final double lon, int num, final boolean zoomchange) {
		// Each query sends the page size and the point. The query runs asynchronously, and the
		// result updates the panel, the markers and maybe the camera.
		params = Parameter
				.createBuilder()
				.buildParam("pageSize", num)
				.buildParam("lat", lat)
				.buildParam("lon", lon)
				.buildParam("filter", "0")
				.buildMap();
		
		ParkManager.getInstance().getAllParkInfoNew(this, params, new LoginManager.OnNetRequestListener() {
					@Override
					public void onSuccess(String msg) {
						ArrayList<ParkInfo> parkInfoes = JsonParser
								.JsonToArrayList(msg, ParkInfo.class);
						// The first park in the response becomes the recommended park; with no
						// park around, nothing changes.
						if (parkInfoes.isEmpty())
							return;
						// The first park in the response is treated as the recommended park, and
						// its distance decides the zoom below.
						recommendparkinfo = parkInfoes.get(0);
						showrecommendparkinfo();
						cacheService.addList(parkInfoes);
						ArrayList<ParkInfo> newparkInfoes = cacheService.getAddedList();
						for (int i = 0; i < newparkInfoes.size(); i++) {
							ParkInfo parkInfo = newparkInfoes.get(i);
							// Null entries from the cache service are skipped, so addOverlay
							// always gets a park.
							if (parkInfo != null)
								addOverlay(parkInfo);
						}
						if (zoomchange) {
							// Float.valueOf throws NumberFormatException if distance is not
							// numeric. Closer parks give a higher zoom. For example, 1200 m is
							// above 1000 but not above 2000, so the zoom is 15, and 80 m falls
							// through to 20.
							float distance = Float.valueOf(recommendparkinfo.distance);
							float zoom;
							if (distance > 10000)
								zoom = 12;
							else if (distance > 5000)
								zoom = 13;
							else if (distance > 2000)
								zoom = 14;
							else if (distance > 1000)
								zoom = 15;
							else if (distance > 500)
								zoom = 16;
							else if (distance > 300)
								zoom = 17;
							else if (distance > 150)
								zoom = 18;
							else if (distance > 100)
								zoom = 19;
							else
								zoom = 20;
							// Centres on the queried point, not on the recommended park, at the
							// zoom chosen above.
							moveToMapCetner(lat, lon, zoom);
						}
					}

					@Override
					public void onFailure(String msg, int code) {
						MainActivityOld.this.showToast(msg);
					}
				});
	}
	
	/*
	 * 显示推荐车场
	 */
	private void showrecommendparkinfo() {
		//first price
		recommendpark_firstprice.setText("" + StringUtils.toFormatMoney(recommendparkinfo.flagfallPrice));
		recommendpark_firsttime.setText("元/" + recommendparkinfo.flagfallTime + "小时");
		//name
		String name = recommendparkinfo.name;
		// Names of more than 7 characters are cut to their first 6 plus "...". An 8-character name
		// becomes 6 characters plus "...", while a 7-character name stays whole.
		if (name.length() > 7) {
			name = name.substring(0, 6) + "...";
		}
		recommendpark_name.setText("" + name);
		//park no.
		int placeNo = (recommendparkinfo.tingnerPlaces == null || recommendparkinfo.tingnerPlaces.equals("")) ? 0
				: Integer.valueOf(recommendparkinfo.tingnerPlaces);
		// Missing and negative free-place counts are shown as 0.
		if (placeNo <= 0)
			placeNo = 0;
		recommendpark_place.setText("剩余车位：" + placeNo + "个");
		//distance
		float distanceMeters = Float.valueOf(recommendparkinfo.distance);
		String distance;
		// Distances strictly above 1000 m are shown in km. For example, 1500 becomes "1.5km",
		// while exactly 1000 stays "1000.0m".
		if ((distanceMeters / 1000) > 1) {
			distance = String.format("%1$.1f", (distanceMeters / 1000)) + "km";
		} else {
			distance = String.format("%1$.1f", distanceMeters) + "m";
		}
		recommendpark_distance.setText("步行距离约：" + distance);
		
		//显示推荐车场
		//图标: the last entry of the 20-entry icon arrays
        int i = ParkIcons.blueIcons.length - 1;
        int icon;
        int num = placeNo;
        // The icon colour follows the free places: more than 15 gives blue, 1 to 15 gives orange,
        // and 0 gives red. This is the same rule addOverlay uses to choose an array.
        if (num > 15)
        	icon = ParkIcons.blueIcons[i];
        else if (num > 0)
        	icon = ParkIcons.orangeIcons[i];
        else
        	icon = ParkIcons.redIcons[i];
        LatLng ll = new LatLng(recommendparkinfo.lat, recommendparkinfo.lon);

        ImageView view = new ImageView(this);
        view.setBackgroundResource(icon);
        // 创建InfoWindow
        InfoWindow mInfoWindow = new InfoWindow(
        		BitmapDescriptorFactory.fromView(view), ll, 0, 
        		new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						baiduMap.hideInfoWindow();
					}
				});
        // 显示InfoWindow
        baiduMap.showInfoWindow(mInfoWindow); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.user_view_main:
			// Any open park popup is dismissed first so it does not stay over the side menu or the
			// login screen.
			if(popupWindow!=null){
				popupWindow.dismiss();
			}
			if (!LoginManager.getInstance().getIslogin(MainActivityOld.this)) {
				//没有登录弹出登录界面
				jump(UserLoginActivityOld.class, false);
			} else { // 已经登陆出现侧边栏
				if (menu != null)
					menu.showMenu();
			}
			break;
		case R.id.carsafe_view_main:
			// loginRemind returns true when it had to show the login prompt, so the action below
			// runs only for a logged-in user.
			if (!loginRemind()) {
				// The car safety screen opens directly only after the user has once agreed in
				// safeDialog. Until then the dialog appears on every tap.
				if (isFirstUseSafe()) {
					safeDialog();
				} else {
					jump(CarSafeActivity.class, false);
				}
			}
			break;
		case R.id.edit_view_main:
			Intent intent = new Intent();
			intent.setClass(this, PeripheralSearchActivity.class);
			// myLocation is only set by onReceiveLocation. Before the first fix there is no city
			// yet and the search covers every city; the move-to-location button does nothing, and
			// booking and navigation, which start from the fix, wait for it.
			intent.putExtra("myCity", myLocation == null ? "" : myLocation.getCity());
			startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.main_layut_activity_btn:
			if (!loginRemind()) {
					jump(GetVoucherActivity.class, false);
			}
			break;
		case R.id.main_layut_activity_move_to_mylocation:
			if (myLocation != null)
				moveToMapCetner(myLocation.getLatitude(), myLocation.getLongitude(), -1);
			break;
		case R.id.recommend_park_reserve:
			if (!loginRemind() && recommendparkinfo != null && myLocation != null) {
				Intent reserveintent = new Intent(this, ReserveActivity.class);
				reserveintent.putExtra("parkinfo", recommendparkinfo);
				reserveintent.putExtra("mylon", myLocation.getLongitude());
				reserveintent.putExtra("mylat", myLocation.getLatitude());
				startActivity(reserveintent);
			}
			break;
		case R.id.recommend_park_navigation:
			if (recommendparkinfo != null && myLocation != null) {
                // The navigation call is made while holding this activity's monitor.
                synchronized (this) {
                	navigationSeverce.navigation(myLocation, recommendparkinfo);
                }
			}
			break;
		case R.id.item_park_reserve:
			if (!loginRemind()) {
				// The popup buttons carry their ParkInfo as a tag, set by itempark, so this case
				// books the park shown in the popup rather than the recommended one.
				ParkInfo parkInfo = (ParkInfo)v.getTag();
				if (parkInfo != null && myLocation != null) {
					Intent reserveintent = new Intent(this, ReserveActivity.class);
					reserveintent.putExtra("parkinfo", parkInfo);
					reserveintent.putExtra("mylon", myLocation.getLongitude());
					reserveintent.putExtra("mylat", myLocation.getLatitude());
					startActivity(reserveintent);
				}
			}
			break;
		case R.id.item_park_navigation:
			ParkInfo parkInfo = (ParkInfo)v.getTag();
			if (parkInfo != null && myLocation != null) {
                synchronized (this) {
                	navigationSeverce.navigation(myLocation, parkInfo);
                }
			}
			break;
		// 退出登陆
		case R.id.signout_slidingmenu:
			// Signing out happens only after the positive button of the confirmation dialog.
			new DialogImpl().showDialog(this, "您确定要注销？",
					"若确定将取消您的登陆状态，下次使用需要重新登陆", new DialogCallBack() {
						@Override
						public void onClick(int which) {
							if (which == Dialog.BUTTON_POSITIVE) {
								signout();
							}
						}
					});
			break;
		default:
			break;
		}

	}
	
	/**
	 * 注销
	 */
	private void signout() {
		// The logout request is sent with an empty parameter map.
		Map<String, Object> params = Parameter.createBuilder()
				.buildMap();
		LoginManager.getInstance().logout(this, params, 
				new LoginManager.OnNetRequestListener() {

					@Override
					public void onSuccess(String msg) {
						// The menu is closed before jumping to login. A failed logout changes
						// nothing and shows its message.
						menu.showContent();
						// After a successful logout the login screen is opened on top of this one.
						jump(UserLoginActivityOld.class, false);
					}

					@Override
					public void onFailure(String msg, int code) {
						showToast(msg);
					}
				});
	}
	
	/**
	 * 重写返回键
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, and only other keys go to the superclass.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second press within 2000 ms exits. For example, presses 1500 ms apart exit, while
			// presses 2500 ms apart show the hint again and restart the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast(R.string.text_07);
				exitTime = System.currentTimeMillis();
			} else {
				//退出时清理run_status
				SharedPreferences mySharedPreferences = getSharedPreferences("UserRunStatus",
						MODE_PRIVATE); 
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				// Clears the UserRunStatus preferences and writes them with commit before the
				// screen closes.
				editor.clear();
				editor.commit();
				finish();
				tack.exit();
			}
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 启动其他activity回调
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a result whose code equals its request code is handled, which means REQUESTCODE for
		// the search screen.
		if (requestCode == resultCode) {
			String address = intent.getStringExtra("address");
			search.setText(address);
			
			// -1 is used as the missing value. If either coordinate is missing, the method returns
			// without calling the superclass.
			double lon = intent.getDoubleExtra("lon", -1);
			double lat = intent.getDoubleExtra("lat", -1);
			if (lon != -1 && lat != -1) {
				pointLating = new LatLng(lat, lon);
				// Queries around the chosen place with true, so the camera zooms to fit how far
				// away the recommended park is.
				iniGetParkInfos(lat, lon, 5, true);
				if(popupWindow!=null){
	            	popupWindow.dismiss();
				}
			} else {
				return;
			}
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 登陆提醒功能
	 */
	private boolean loginRemind() {
		// Returns true after showing the prompt when the user is not logged in, and false when
		// logged in. Callers go ahead only on false.
		boolean result = false;
		if (!LoginManager.getInstance().getIslogin(MainActivityOld.this)) {
			//没有登录
			new DialogImpl().showDialog(MainActivityOld.this, "",
					"你还未登陆,是否选择马上登陆?", new DialogCallBack() {
						@Override
						public void onClick(int which) {
							if (which == Dialog.BUTTON_POSITIVE) {
								//去登陆界面
								jump(UserLoginActivityOld.class, false);
							}
						}
					});
			result = true;
		}
		return result;			
	}
	
	private boolean isFirstUseSafe() {
		// The ISFIRSTUSESAFE flag starts true and is set to false only by the agree button in
		// safeDialog.
		SharedPreferences settings = getSharedPreferences("IsfirstUse",
				MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		return settings.getBoolean("ISFIRSTUSESAFE", true);
	}

	private void setSafeUsed(boolean statues) {
		SharedPreferences mySharedPreferences = getSharedPreferences("IsfirstUse",
				MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("ISFIRSTUSESAFE", statues);
		editor.commit();
	}

	@SuppressLint("InflateParams")
	private void safeDialog() {
		// Shows the car safety terms. Agreeing records the agreement and opens CarSafeActivity,
		// while disagreeing only closes the dialog, so it appears again next time.
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_NoTitle);
		View contentView = getLayoutInflater().inflate(
				R.layout.car_safe_dialog, null);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.car_safe_dialog_btn_disagree:
					if (dialog != null)
						dialog.dismiss();
					break;
				case R.id.car_safe_dialog_btn_agree:
					setSafeUsed(false);
					if (dialog != null)
						dialog.dismiss();
					jump(CarSafeActivity.class, false);
					break;
				default:
					break;
				}
			}
		};
		contentView.findViewById(R.id.car_safe_dialog_btn_disagree)
				.setOnClickListener(listener);
		contentView.findViewById(R.id.car_safe_dialog_btn_agree)
				.setOnClickListener(listener);
		dialog.setContentView(contentView);
		// Not cancelable, so touches outside do not close it. The key listener below closes it on
		// back.
		dialog.setCancelable(false);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Sized from the display: 60% of its height and 80% of its width. On a 1080x1920 screen
		// that is 864x1152, placed 50 px above the centre.
		p.height = (int) (d.getHeight() * 0.6);
		p.width = (int) (d.getWidth() * 0.8);
		p.x = 0;
		p.y = -50;
		dialogWindow.setAttributes(p);
		dialogWindow
				.setBackgroundDrawableResource(R.drawable.search_view_background);
		dialog.show();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
				}
				// Returns false, so the back event is not consumed here.
				return false;
			}
		});
	}
	
	/**
	 * @param lat
	 * 目标点lat
	 * @param lng
	 * 目标点lng
	 * @param z
	 * 地图比例1-22，-1为当前比例
	 */
	private void moveToMapCetner(double lat, double lng, float z) {
		float zoom;
		// Any negative z keeps the current zoom. All other values are used as the new zoom.
		if (z < 0)
			zoom = baiduMap.getMapStatus().zoom;
		else
			zoom = z;
		
    	LatLng ll = new LatLng(lat, lng);
    	// Uses the same overlook and rotation as the first-fix camera, and animates over 1000 ms.
    	MapStatus mapStatus = new MapStatus.Builder()
                .overlook(100)
                .rotate(0)
                .zoom(zoom)
                .target(ll)
                .build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.animateMapStatus(u, 1000);
	}

	@SuppressLint("InflateParams")
	@Override
	public boolean onMarkerClick(Marker marker) {
		View view = LayoutInflater.from(MainActivityOld.this).
				inflate(R.layout.main_layout_park_info_item, null);
		
		// The ParkInfo comes from the extraInfo bundle attached in addOverlay, under the same key.
		ParkInfo info = (ParkInfo) marker.getExtraInfo().getSerializable("parkinfo");
        LatLng latLng = marker.getPosition();
        // Recentres on the marker and keeps the current zoom.
        moveToMapCetner(latLng.latitude, latLng.longitude, -1);
        
        itempark(view, info);
        
        // Only one park popup exists at a time. The previous one is dismissed before a new one is
        // made.
        if (popupWindow != null)
        	popupWindow.dismiss();
		popupWindow = new PopupWindow(view);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Places the popup 9/16 of the map height above the bottom edge. A 1600 px map gives an
		// offset of 900 px.
		int yoff = mapView.getMeasuredHeight() * 9 / 16;
		popupWindow.showAtLocation(mapView, Gravity.BOTTOM, 0, yoff);
		// Returning false reports that the click was not consumed.
		return false;
	}
	
	private void itempark(View view, ParkInfo info) {
		TextView item_firstprice = (TextView)view.findViewById(R.id.item_park_firstprice);
		TextView item_firsttime = (TextView)view.findViewById(R.id.item_park_firsttime);
		TextView item_name = (TextView)view.findViewById(R.id.item_park_name);
		TextView item_freeNo = (TextView)view.findViewById(R.id.item_park_freeno);
		TextView item_distance = (TextView)view.findViewById(R.id.item_park_distance);
		
		Button item_reserve = (Button) view.findViewById(R.id.item_park_reserve);
		Button item_navigation = (Button) view.findViewById(R.id.item_park_navigation);
		item_firstprice.setText(StringUtils.toFormatMoney(info.flagfallPrice));
		item_firsttime.setText("元/" + info.flagfallTime + "小时");
		String name = info.name;
		if (name.length() > 7) {
		    name = name.substring(0, 6) + "...";
		}
		item_name.setText(name);
		// Same free-place parsing and clamping as showrecommendparkinfo.
		int num = (info.tingnerPlaces == null || info.tingnerPlaces.equals("")) ? 0 : Integer.valueOf(info.tingnerPlaces);
		if (num <= 0)
			num = 0;
		item_freeNo.setText("剩余车位：" + num + "个");
		
		LatLng loc1 = new LatLng(info.lat, info.lon);
		// The distance is measured from pointLating, the last query point, and not from
		// myLocation. It uses the same 1000 m km/m threshold as the recommendation panel.
		double distance = DistanceUtil.getDistance(pointLating, loc1);
		String distanceText;
		if ((distance / 1000) > 1) {
			distanceText = String.format("%1$.1f", (distance / 1000)) + "km";
		} else {
			distanceText = String.format("%1$.1f", distance) + "m";
		}
		item_distance.setText("距您：" + distanceText);
		item_reserve.setOnClickListener(this);
		// The buttons carry this park as a tag, and the popup cases in onClick read it back.
		item_reserve.setTag(info);
		item_navigation.setOnClickListener(this);
		item_navigation.setTag(info);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Tapping an empty part of the map closes the park popup.
		if (popupWindow != null)
			popupWindow.dismiss();
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		// Map POI taps are reported as not consumed.
		return false;
	}

	@Override
	public boolean onMyLocationClick() {
		// Shows a "我的位置" label over the location dot. Its position is read from the map's current
		// location data, not from myLocation, and tapping it hides it.
		TextView view = new TextView(this);
        view.setBackgroundResource(R.drawable.btn_gray_backg);
        view.setText("我的位置");
        // 定义用于显示该InfoWindow的坐标点
        LatLng ll = new LatLng(
        		baiduMap.getLocationData().latitude, 
        		baiduMap.getLocationData().longitude);
        // 创建InfoWindow
        InfoWindow mInfoWindow = new InfoWindow(
        		BitmapDescriptorFactory.fromView(view), ll, 0, 
        		new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						baiduMap.hideInfoWindow();
					}
				});
        // 显示InfoWindow
        baiduMap.showInfoWindow(mInfoWindow);
		return false;
	}

	/**
	 * handaction records the gesture: down, then move once it has moved, then up. Only a drag
	 * that ends in up triggers a new query. A plain tap never does.
	 */
	@Override
	public void onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handaction = MotionEvent.ACTION_DOWN;
        }
        // Any drag closes the park popup, which would otherwise stay at a fixed spot on the screen
        // while the map moves under it.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
        	if (popupWindow != null)
    			popupWindow.dismiss();
        	handaction = MotionEvent.ACTION_MOVE;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
        	if (handaction == MotionEvent.ACTION_MOVE) {
                // After a drag the new map centre becomes the query point. Because isShowMorePark
                // accepts any distance above 0, even a tiny drag runs a new 5-park query.
                LatLng currentpointlocation =  getPointLocation();
                if (isShowMorePark(pointLating, currentpointlocation)) {
                    pointLating = currentpointlocation;
                    iniGetParkInfos(pointLating.latitude, pointLating.longitude, 5, false);
                }
        	}
            handaction = MotionEvent.ACTION_UP;
        }
    }
	
	//获取中心点位置
	private LatLng getPointLocation() {
        Projection projection = baiduMap.getProjection();
        // The centre of the map view in pixels, for example (540, 800) for a 1080x1600 view,
        // turned into coordinates by the map's projection.
        Point point = new Point(mapView.getMeasuredWidth() / 2, mapView.getMeasuredHeight() / 2);
        LatLng latLng = projection.fromScreenLocation(point);
        return latLng;
	}
	
	private boolean isShowMorePark(LatLng loc0, LatLng loc1) {
        double distance = DistanceUtil.getDistance(loc0, loc1);
        // Any positive distance counts, so only a centre that has not moved at all gives false.
        if (distance > 0.0) {
            return true;
        }else {
            return false;
        }
	}
	
	/**
     * 添加停车场梅克
     */
    private void addOverlay(ParkInfo parkInfo)  {
    	int icon;
        int i;
        // Float.valueOf throws NumberFormatException if the price string is not numeric.
        float flagfallPrice = Float.valueOf(parkInfo.flagfallPrice);
        int num = (parkInfo.tingnerPlaces == null || parkInfo.tingnerPlaces.equals("")) ? 0 : Integer.valueOf(parkInfo.tingnerPlaces);
        int[] icons;
        // The colour array is chosen by free places with the same thresholds as the recommendation
        // icon. The price then picks the entry within that array.
        if (num > 15)
        	icons = ParkIcons.blueIcons;
        else if (num > 0)
        	icons = ParkIcons.orangeIcons;
        else
        	icons = ParkIcons.redIcons;
        
        // The starting price is clamped to 0..19, the last entry of the 20-entry icon arrays, and
        // used as the index into the chosen one, so each marker shows its whole-yuan price band.
        // For example, 7.8 gives index 7, 25 gives 19, and -3 gives 0.
        if (flagfallPrice >= icons.length - 1)
        	i = icons.length - 1;
        else if (flagfallPrice <= 0)
        	i = 0;
        else
        	i = (int) flagfallPrice;
        
        icon = icons[i];
        BitmapDescriptor bdIco = BitmapDescriptorFactory.fromResource(icon);
        LatLng llA = new LatLng(parkInfo.lat, parkInfo.lon);
        Bundle bundle = new Bundle();
        // The park goes into the marker's extra info so that onMarkerClick can read it back from
        // the marker.
        bundle.putSerializable("parkinfo", parkInfo);
        // The marker is drawn at z-index 9.
        OverlayOptions oo = new MarkerOptions().extraInfo(bundle).position(llA).icon(bdIco).zIndex(9);
        baiduMap.addOverlay(oo);
    }
}
