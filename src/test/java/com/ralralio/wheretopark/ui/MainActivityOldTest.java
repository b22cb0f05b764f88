/*
 * Covers MainActivityOld, the earlier map screen, which differs from MainActivity in its zoom, in
 * which parks get markers, and in how a price picks a marker icon. The first test opens it at the
 * seeded fix. The second uses its buttons before any fix arrives.
 */
package com.ralralio.wheretopark.ui;

import static com.ralralio.wheretopark.Harness.text;
import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The older map screen's first fix, with its own rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityOldTest {

	@Test
	public void firstFixShowsTheFlagfallPricedParksWithTheOldPriceBands() {
		Harness.reset();
		MainActivityOld main = Harness.openMap(MainActivityOld.class).get();
		BaiduMap map = ((TextureMapView) main.findViewById(R.id.bmapView)).getMap();
		assertEquals("天府广场地下...", text(main, R.id.recommend_park_name));
		assertEquals("5.00", text(main, R.id.recommend_park_firstprice));
		assertEquals("步行距离约：82.2m", text(main, R.id.recommend_park_distance));
		// The zoom is fixed at 13, where MainActivity zooms to 20 for the same 82 m park.
		assertEquals(13f, map.getMapStatus().zoom, 0);

		// Only parks priced by flagfall (春熙路's day and night prices are left out).
		Map<String, Marker> markers = MainActivityTest.markersById(map);
		assertEquals(markers.keySet().toString(), 5, markers.size());
		// The old bands: the price itself is the index, clamped to the arrays.
		assertEquals(ParkIcons.blueIcons[5], MainActivityTest.icon(markers.get("L01")));
		assertEquals(ParkIcons.blueIcons[0], MainActivityTest.icon(markers.get("L04")));
		// L02, marked on the newer screen, has no marker here, and L06 has one instead.
		assertEquals(ParkIcons.orangeIcons[8], MainActivityTest.icon(markers.get("L05")));
		assertEquals(ParkIcons.redIcons[19], MainActivityTest.icon(markers.get("L03")));
		assertEquals(ParkIcons.blueIcons[6], MainActivityTest.icon(markers.get("L06")));
	}

	@Test
	public void beforeTheFirstFixSearchCoversEveryCityAndMyLocationWaits() {
		Harness.reset();
		// Built directly and used at once, so the taps come before any location fix.
		MainActivityOld early = Robolectric.buildActivity(MainActivityOld.class).setup().get();
		Harness.tap(early, R.id.main_layut_activity_move_to_mylocation);
		Harness.tap(early, R.id.edit_view_main);
		// An empty myCity means the search is not limited to one city.
		assertEquals("", Harness.waitStarted().getStringExtra("myCity"));
	}
}
