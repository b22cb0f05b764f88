/*
 * Drives MainActivity on a 360×640 dp screen, with the harness's server running and the phone's
 * fix at the square. Static helpers, also used by MainActivityOldTest, key markers by the ParkInfo
 * stored in each one and read which drawable a marker icon came from. The touch helpers run the
 * main looper after every event. The tests cover the first fix, taps on markers and on the map,
 * drags that reload parks around a new centre, an empty server, and the state before any fix.
 */
package com.ralralio.wheretopark.ui;

import static com.ralralio.wheretopark.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.bean.ParkInfo;
import com.ralralio.wheretopark.ui.search.PeripheralSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import parkserver.ParkServer;

/** The map finds the phone and shows the car parks around it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

	/**
	 * Set afresh in setUp for every test.
	 */
	private MainActivity main;
	private TextureMapView mapView;
	private BaiduMap map;

	@Before
	public void setUp() {
		Harness.reset();
		main = Harness.openMap(MainActivity.class).get();
		mapView = main.findViewById(R.id.bmapView);
		map = mapView.getMap();
	}

	/**
	 * Each marker carries its park as the serializable "parkinfo" extra; put returning an earlier
	 * marker means two markers share one park id, which fails the test.
	 */
	static Map<String, Marker> markersById(BaiduMap map) {
		Map<String, Marker> byId = new HashMap<String, Marker>();
		for (Marker marker : map.getMarkers()) {
			ParkInfo park = (ParkInfo) marker.getExtraInfo().getSerializable("parkinfo");
			assertNull("two markers for " + park.id, byId.put(park.id, marker));
		}
		return byId;
	}

	static int icon(Marker marker) {
		// Robolectric records the resource id a bitmap was decoded from, so icons compare against
		// R.drawable ids and the ParkIcons arrays.
		return shadowOf(marker.getIcon().getBitmap()).getCreatedFromResId();
	}

	static void touch(View view, int action, float x, float y) {
		// Both event times are 0 and the event is recycled after dispatch; idling the main looper
		// runs whatever the touch posted before the next event.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap just above a point, where its marker or window stands. */
	static void tapAt(View view, Point point) {
		// Down and up at the same spot make a tap with no drag.
		touch(view, MotionEvent.ACTION_DOWN, point.x, point.y - 5);
		touch(view, MotionEvent.ACTION_UP, point.x, point.y - 5);
	}

	private Point onScreen(LatLng latLng) {
		// Projects a coordinate to pixels in the map view, so taps follow the map wherever it is
		// centred.
		return map.getProjection().toScreenLocation(latLng);
	}

	@Test
	public void firstFixCentresTheMapAndMarksTheFiveNearestParksByPlacesAndPrice() {
		assertEquals("天府广场地下...", text(main, R.id.recommend_park_name));
		assertEquals("5.00", text(main, R.id.recommend_park_firstprice));
		assertEquals("元/1小时", text(main, R.id.recommend_park_firsttime));
		assertEquals("剩余车位：40个", text(main, R.id.recommend_park_place));
		assertEquals("步行距离约：82.2m", text(main, R.id.recommend_park_distance));
		// The first fix centres the map exactly on the phone.
		assertEquals(Harness.SQUARE_LAT, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(Harness.SQUARE_LON, map.getMapStatus().target.longitude, 1e-9);
		// The nearest park is 82 m away: the closest zoom.
		assertEquals(20f, map.getMapStatus().zoom, 0);
		// The recommended badge is the info window, placed at L01, the same spot the map centres
		// on later when L01's marker is tapped.
		assertEquals(new LatLng(30.6628, 104.0718).toString(), map.getInfoWindow().getPosition().toString());

		Map<String, Marker> markers = markersById(map);
		// Five markers out of the eight parks; the list of keys is the failure message.
		assertEquals(markers.keySet().toString(), 5, markers.size());
		// 40 free, 5 yuan: blue, band 5.
		assertEquals(ParkIcons.blueIcons[4], icon(markers.get("L01")));
		// Free of charge.
		assertEquals(R.drawable.mian, icon(markers.get("L04")));
		// 8 free, priced by day at 12 yuan: orange, band 12.
		assertEquals(ParkIcons.orangeIcons[11], icon(markers.get("L02")));
		// 3 free, 8 yuan.
		assertEquals(ParkIcons.orangeIcons[7], icon(markers.get("L05")));
		// Full and dearer than 20 yuan: red, the last band.
		assertEquals(ParkIcons.redIcons[19], icon(markers.get("L03")));

		// A later fix moves only the location dot.
		Harness.setLocation(30.6640, 104.0730);
		// Three seconds of looper time let the next location update arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(30.6640, map.getLocationData().latitude, 1e-9);
		assertEquals(Harness.SQUARE_LAT, map.getMapStatus().target.latitude, 1e-9);
		// There are still five markers, so the later fix loaded no parks.
		assertEquals(5, map.getMarkers().size());
	}

	@Test
	public void zoomFollowsTheRecommendedParksDistance() {
		// Reset again, since setUp already opened a map at the square, then move the phone before
		// the new screen starts.
		Harness.reset();
		// 1.9 km from the nearest park (宽窄巷子): zoom 15.
		Harness.setLocation(30.6800, 104.0750);
		MainActivity far = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.until("the parks around", () -> text(far, R.id.recommend_park_name).length() > 0);
		// Past 1 km the distance is shown in km with one decimal.
		assertEquals("步行距离约：1.9km", text(far, R.id.recommend_park_distance));
		// 1.9 km gives zoom 15, against zoom 20 for 82 m.
		assertEquals(15f, ((TextureMapView) far.findViewById(R.id.bmapView)).getMap().getMapStatus().zoom, 0);
	}

	@Test
	public void markerTapOpensItsPopupAndAMapTapClosesIt() {
		Marker square = markersById(map).get("L01");
		// The recommended badge stands over the marker: the first tap puts it away.
		tapAt(mapView, onScreen(square.getPosition()));
		// The first tap only removes the badge and opens no popup yet.
		assertNull(map.getInfoWindow());
		tapAt(mapView, onScreen(square.getPosition()));

		// The popup is a PopupWindow tracked by the application's shadow.
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View item = popup.getContentView();
		assertEquals("天府广场地下...", ((android.widget.TextView) item.findViewById(R.id.item_park_name)).getText().toString());
		assertEquals("剩余车位：40个", ((android.widget.TextView) item.findViewById(R.id.item_park_freeno)).getText().toString());
		// The popup prefixes its distance with 距您, where the recommended card uses 步行距离约.
		assertEquals("距您：82.2m", ((android.widget.TextView) item.findViewById(R.id.item_park_distance)).getText().toString());
		assertEquals("5.00", ((android.widget.TextView) item.findViewById(R.id.item_park_firstprice)).getText().toString());
		// The map moved its centre to the marker.
		assertEquals(30.6628, map.getMapStatus().target.latitude, 1e-9);

		// (600, 300) lies away from every marker, so this is a plain map tap.
		tapAt(mapView, new Point(600, 300));
		assertFalse(popup.isShowing());
	}

	@Test
	public void dragLoadsTheParksAroundTheNewCentreOnceAndMyLocationComesBack() {
		// Down, two moves and up drag the map 400 px downward, which pulls its centre north.
		touch(mapView, MotionEvent.ACTION_DOWN, 360, 300);
		touch(mapView, MotionEvent.ACTION_MOVE, 360, 500);
		touch(mapView, MotionEvent.ACTION_MOVE, 360, 700);
		touch(mapView, MotionEvent.ACTION_UP, 360, 700);
		// 400 px at 0.25 m a pixel: the centre moved 100 m north.
		assertEquals(Harness.SQUARE_LAT + 100 / 111320.0, map.getMapStatus().target.latitude, 1e-6);
		// Waits until the recommended distance differs from the one shown after the first fix.
		Harness.until("the parks around the new centre",
				() -> !text(main, R.id.recommend_park_distance).equals("步行距离约：82.2m"));
		// 173.5 m from the new centre to its nearest park.
		assertEquals("步行距离约：173.5m", text(main, R.id.recommend_park_distance));
		// markersById fails on a duplicate, so this also shows each park was marked once.
		assertEquals(5, markersById(map).size());

		Harness.tap(main, R.id.main_layut_activity_move_to_mylocation);
		assertEquals(Harness.SQUARE_LAT, map.getMapStatus().target.latitude, 1e-9);
		// The my-location button restores both the phone's centre and the zoom of 20.
		assertEquals(20f, map.getMapStatus().zoom, 0);

		// With tapAt's 5 px lift this lands at (360, 640), and the badge comes back at SQUARE_LAT.
		tapAt(mapView, new Point(360, 645));
		assertNotNull(map.getInfoWindow());
		assertEquals(Harness.SQUARE_LAT, map.getInfoWindow().getPosition().latitude, 1e-9);
	}

	@Test
	public void aTouchThatDoesNotMoveTheMapLoadsNothing() {
		// The last loading dialog so far; a new load would replace it.
		Dialog lastLoad = ShadowDialog.getLatestDialog();
		touch(mapView, MotionEvent.ACTION_DOWN, 600, 300);
		// A one-pixel move does not count as a drag.
		touch(mapView, MotionEvent.ACTION_MOVE, 601, 301);
		touch(mapView, MotionEvent.ACTION_UP, 601, 301);
		assertSame(lastLoad, ShadowDialog.getLatestDialog());
		assertEquals(Harness.SQUARE_LAT, map.getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void withNoParksAroundNothingIsRecommendedOrMarked() throws Exception {
		// Clearing the server's lots map by reflection leaves it no parks to answer with.
		Field lots = ParkServer.class.getDeclaredField("lots");
		lots.setAccessible(true);
		((Map<?, ?>) lots.get(Harness.server())).clear();
		Dialog lastLoad = ShadowDialog.getLatestDialog();
		MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for a loading dialog newer than the last one that has already closed, which marks
		// the end of the load.
		Harness.until("the answer", () -> ShadowDialog.getLatestDialog() != lastLoad
				&& ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		// With no parks the card stays empty and no marker is added.
		assertEquals("", text(empty, R.id.recommend_park_name));
		assertEquals(0, ((TextureMapView) empty.findViewById(R.id.bmapView)).getMap().getMarkers().size());
	}

	@Test
	public void beforeTheFirstFixSearchCoversEveryCityAndWhatStartsFromTheFixWaits() {
		LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// With no last known GPS location, the new screen has no fix to start from.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Harness.newProcess();
		MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.tap(early, R.id.main_layut_activity_move_to_mylocation);
		Harness.tap(early, R.id.edit_view_main);
		// The search screen opens with an empty myCity.
		Intent request = Harness.waitStarted();
		assertEquals(PeripheralSearchActivity.class.getName(), request.getComponent().getClassName());
		assertEquals("", request.getStringExtra("myCity"));

		// A result with request code 1001, carrying a place and its coordinates, is handed back,
		// and the screen loads the parks around 春熙路.
		shadowOf(early).receiveResult(request, 1001,
				new Intent().putExtra("address", "春熙路").putExtra("lat", 30.6622).putExtra("lon", 104.0856));
		Harness.until("the parks there", () -> text(early, R.id.recommend_park_name).startsWith("春熙路"));
		// Navigation from the card starts nothing while the phone's own fix is missing.
		Harness.tap(early, R.id.recommend_park_navigation);
		assertNull(Harness.nextStarted());
	}
}
