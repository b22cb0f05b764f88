/*
 * Tests the place search screen opened from the map's search field. setUp captures the intent the
 * map started and builds PeripheralSearchActivity from it with its own controller. Results are
 * then handed back to the map by hand through receiveResult. The tests cover picking a suggestion,
 * which returns code 1001 with an address and coordinates and makes the map load the parks there;
 * an unknown place; and a pick whose answer arrives after the screen is destroyed.
 */
package com.ralralio.wheretopark.ui.search;

import static com.ralralio.wheretopark.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Searching a place from the map. */
@RunWith(RobolectricTestRunner.class)
public class PeripheralSearchActivityTest {

	private MainActivity main;
	private Intent request;
	/**
	 * The controller is kept so the last test can drive the screen through pause, stop and
	 * destroy.
	 */
	private ActivityController<PeripheralSearchActivity> searchScreen;
	private PeripheralSearchActivity search;
	private ListView list;

	@Before
	public void setUp() {
		Harness.reset();
		main = Harness.openMap(MainActivity.class).get();
		Harness.tap(main, R.id.edit_view_main);
		// The search screen is built below from this same intent, and the intent is later paired
		// with the result delivered to the map.
		request = Harness.waitStarted();
		searchScreen = Robolectric.buildActivity(PeripheralSearchActivity.class, request).setup();
		search = searchScreen.get();
		list = search.findViewById(R.id.peripheral_search_listview);
	}

	@Test
	public void aSuggestedPlaceGoesBackToTheMapWhichLoadsTheParksThere() {
		// Before anything is typed, the list holds six entries, with the square first.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("天府广场", list.getAdapter().getItem(0));

		((EditText) search.findViewById(R.id.peripheral_search_content)).setText("春");
		// Typing one character narrows the suggestions asynchronously, down to a single entry.
		Harness.until("suggestions", () -> list.getAdapter().getCount() == 1);
		assertEquals("春熙路", list.getAdapter().getItem(0));
		// getView supplies a real row, which performItemClick is given as the clicked view.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Harness.until("the place's location", () -> search.isFinishing());

		Intent place = shadowOf(search).getResultIntent();
		// The pick finishes with result code 1001, which is passed back unchanged to the map
		// below.
		assertEquals(1001, shadowOf(search).getResultCode());
		assertEquals("春熙路", place.getStringExtra("address"));
		assertEquals(30.6622, place.getDoubleExtra("lat", 0), 1e-9);

		// The result reaches the map only through this manual call, made with the original
		// request.
		shadowOf(main).receiveResult(request, 1001, place);
		Harness.until("the parks there", () -> text(main, R.id.recommend_park_name).startsWith("春熙路"));
		assertEquals("春熙路", text(main, R.id.edit_view_main));
		// The park name is shown shortened, with a trailing ellipsis.
		assertEquals("春熙路露天停...", text(main, R.id.recommend_park_name));
		assertEquals("12.00", text(main, R.id.recommend_park_firstprice));
	}

	@Test
	public void anUnknownPlaceToastsAndBackReturnsNothing() {
		((EditText) search.findViewById(R.id.peripheral_search_content)).setText("火星基地");
		Harness.tap(search, R.id.peripheral_search_btn);
		// Waits for any toast at all, then checks that it is the not-found message.
		Harness.until("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(search.getString(R.string.text_12), ShadowToast.getTextOfLatestToast());
		assertTrue(!search.isFinishing());

		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(search.isFinishing());
		// Back cancels with no result intent, so the map keeps the placeholder text in its search
		// field.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
		assertNull(shadowOf(search).getResultIntent());
		shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals("搜索目的地", text(main, R.id.edit_view_main));
	}

	@Test
	public void aPlaceThatComesAfterTheScreenClosedIsDropped() {
		// The pick starts a lookup, and the screen is then destroyed. Idling the main looper
		// afterwards runs whatever was left pending, yet the result code stays RESULT_CANCELED.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		searchScreen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
	}
}
