/*
 * Checks navigation from the map's recommended park to its entry gate, as opened in
 * MyGuideActivity. Each test sets the external storage state before the map opens: with storage
 * removed, the engine fails to start and nothing is launched. The first test reads the start node
 * the map passes to the guide screen. The second places the user beside a park that has no entry
 * gate. The third removes storage.
 */
package com.ralralio.wheretopark.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Navigation to a park's entry gate. */
@RunWith(RobolectricTestRunner.class)
public class NavigationSeverceTest {

	@Before
	public void setUp() {
		Harness.reset();
	}

	@Test
	public void navigatesFromMyLocationToTheEntryGate() {
		// Storage must be mounted before the map opens, or the navigation engine does not start,
		// as the last test shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Harness.openMap(MainActivity.class).get();
		Harness.tap(main, R.id.recommend_park_navigation);
		MyGuideActivity guide = Harness.follow(MyGuideActivity.class).get();
		BNRoutePlanNode start = (BNRoutePlanNode) guide.getIntent().getSerializableExtra("routePlanNode");
		assertEquals("我的位置", start.getName());
		// The route is planned in GCJ-02, converted from the map's BD-09.
		assertEquals(BNRoutePlanNode.CoordinateType.GCJ02, start.getCoordinateType());
		// Converting the map's latitude to GCJ-02 moves it by roughly 0.006 degrees. For example,
		// the start is expected at SQUARE_LAT − 0.006, and the 0.0005 tolerance absorbs the exact
		// offset of the conversion.
		assertEquals(Harness.SQUARE_LAT - 0.006, start.getLatitude(), 0.0005);
		String shown = Harness.screenText(guide.getWindow().getDecorView());
		assertTrue(shown, shown.contains("我的位置"));
		assertTrue(shown, shown.contains("天府广场地下停车场"));
	}

	@Test
	public void aParkWithNoEntryGateCannotBeNavigated() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Next to 宽窄巷子停车场, which has only an exit gate.
		Harness.setLocation(30.6700, 104.0600);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.until("the parks around", () -> Harness.text(main, R.id.recommend_park_name).startsWith("宽窄巷子"));
		Harness.tap(main, R.id.recommend_park_navigation);
		assertEquals("找不到入口道闸，无法导航！", ShadowToast.getTextOfLatestToast());
		// A null from nextStarted means the refusal launched no activity at all.
		assertNull(Harness.nextStarted());
	}

	@Test
	public void withoutStorageTheEngineNeverStarts() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity main = Harness.openMap(MainActivity.class).get();
		Harness.tap(main, R.id.recommend_park_navigation);
		assertEquals("导航引擎未能正常开启，请关闭后重新打开", ShadowToast.getTextOfLatestToast());
		assertNull(Harness.nextStarted());
	}
}
