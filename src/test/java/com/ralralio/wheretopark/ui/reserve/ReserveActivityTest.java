/*
 * Tests booking a place at the map's recommended park through ReserveActivity, opened by the map's
 * reserve button. openFromTheMap waits until the plate field leaves its placeholder, so the user's
 * plates have loaded before any tap. Successful bookings are checked both on the result page of
 * the park_reserve_layout flipper and against the orders the harness server lists for user u1000.
 * Other tests cover a plate that already has an unfinished booking, a user with no plates, and a
 * map with no one signed in.
 */
package com.ralralio.wheretopark.ui.reserve;

import static com.ralralio.wheretopark.Harness.tap;
import static com.ralralio.wheretopark.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.ui.MainActivity;
import com.ralralio.wheretopark.ui.login.UserLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking a place from the map. */
@RunWith(RobolectricTestRunner.class)
public class ReserveActivityTest {

	@Before
	public void setUp() {
		Harness.reset();
	}

	private ReserveActivity openFromTheMap() {
		MainActivity main = Harness.openMap(MainActivity.class).get();
		tap(main, R.id.recommend_park_reserve);
		ReserveActivity reserve = Harness.follow(ReserveActivity.class).get();
		// The plate field shows the placeholder until the plates load. For the seeded user, it
		// then shows the first plate.
		Harness.until("the plates", () -> !"请选择".equals(text(reserve, R.id.reserve_car_license)));
		return reserve;
	}

	@Test
	public void bookingTwoHoursShowsTheResultWithNavigationAndSharing() throws Exception {
		Harness.signIn(Harness.SEED_MOBILE);
		ReserveActivity reserve = openFromTheMap();
		assertEquals("天府广场地下停车场", text(reserve, R.id.reserve_park_name));
		assertEquals("距您：82.2m", text(reserve, R.id.reserve_park_distance));
		assertEquals("类型：地下停车场", text(reserve, R.id.reserve_park_type));
		assertEquals("收费标准：首停5元/1小时，后续3元/1小时", text(reserve, R.id.reserve_park_price));
		assertEquals("地址：成都市青羊区天府广场", text(reserve, R.id.reserve_park_address));
		assertEquals("剩余车位：40个", text(reserve, R.id.reserve_park_freeplace));
		assertEquals("川A88888", text(reserve, R.id.reserve_car_license));

		tap(reserve, R.id.reserve_time_delay);
		// Harness.pickInPopup chooses the popup row by its text, and the chosen text replaces the
		// time field's label.
		Harness.pickInPopup("预留2小时");
		assertEquals("预留2小时", text(reserve, R.id.reserve_time_delay));
		tap(reserve, R.id.reserve_btn);
		// Child 1 of the flipper is the result page; child 0 is the booking form, as the failure
		// test shows.
		Harness.until("the result", () -> ((ViewFlipper) reserve.findViewById(R.id.park_reserve_layout)).getDisplayedChild() == 1);
		assertEquals("预订成功", text(reserve, R.id.reserve_result_text));
		assertTrue(text(reserve, R.id.reserve_result_msg).startsWith("已为 川A88888 预留 天府广场地下停车场 的车位"));
		assertEquals(View.VISIBLE, reserve.findViewById(R.id.reserve_navigation_btn).getVisibility());

		// The booking lasts the two hours picked.
		JSONArray orders = Harness.serverGet("orders/list?userId=u1000").getJSONArray("list");
		JSONObject booking = orders.getJSONObject(0);
		assertEquals(1, booking.getInt("status"));
		// Two hours is 2 × 3600 × 1000 = 7,200,000 ms, checked to within 1000 ms.
		assertEquals(2 * 3600 * 1000L, booking.getLong("orderEndTime") - booking.getLong("orderStartTime"), 1000);

		// The share dialog offers sharing the app.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_btn).performClick();
		assertEquals(Intent.ACTION_CHOOSER, Harness.nextStarted().getAction());
	}

	@Test
	public void withoutAReservedTimeTheBookingLastsFifteenMinutes() throws Exception {
		Harness.signIn(Harness.SEED_MOBILE);
		ReserveActivity reserve = openFromTheMap();
		tap(reserve, R.id.reserve_btn);
		Harness.until("the result", () -> text(reserve, R.id.reserve_result_text).length() > 0);
		JSONObject booking = Harness.serverGet("orders/list?userId=u1000").getJSONArray("list").getJSONObject(0);
		// With no time picked, the booking lasts 15 × 60 × 1000 = 900,000 ms, within the same 1000
		// ms tolerance.
		assertEquals(15 * 60 * 1000L, booking.getLong("orderEndTime") - booking.getLong("orderStartTime"), 1000);
	}

	@Test
	public void aPlateAlreadyBookedIsRefusedOnTheFailurePage() {
		Harness.signIn(Harness.SEED_MOBILE);
		ReserveActivity reserve = openFromTheMap();
		// The first booking succeeds. The title's back button then returns the flipper to the form
		// without leaving the screen, and the second booking for the same plate is refused while
		// the first is unfinished.
		tap(reserve, R.id.reserve_btn);
		Harness.until("the result", () -> text(reserve, R.id.reserve_result_text).length() > 0);
		tap(reserve, R.id.base_layout_back);
		assertEquals(0, ((ViewFlipper) reserve.findViewById(R.id.park_reserve_layout)).getDisplayedChild());
		tap(reserve, R.id.reserve_btn);
		Harness.until("the refusal", () -> "预订失败".equals(text(reserve, R.id.reserve_result_text)));
		assertEquals("川A88888 已有未完成的预订", text(reserve, R.id.reserve_result_msg));
		// On the failure page, the navigation button is hidden.
		assertEquals(View.GONE, reserve.findViewById(R.id.reserve_navigation_btn).getVisibility());
	}

	@Test
	public void withoutAPlateBookingAsksForOne() {
		// A freshly signed-up user's cars field holds the text "[]", meaning it has no plates.
		Harness.signUp("13900000009");
		assertTrue(UserManager.getInstance().getUserBean(Harness.app()).cars.equals("[]"));
		MainActivity main = Harness.openMap(MainActivity.class).get();
		tap(main, R.id.recommend_park_reserve);
		ReserveActivity reserve = Harness.follow(ReserveActivity.class).get();
		// Tapping reserve with no plate chosen is refused at once, before anything is awaited.
		tap(reserve, R.id.reserve_btn);
		assertEquals("请先选择车牌号，再预定", ShadowToast.getTextOfLatestToast());
		// The plate field is tapped again on every poll until the plates have loaded and the toast
		// reports that no plate is bound.
		Harness.until("the plates", () -> {
			tap(reserve, R.id.reserve_car_license);
			return "还未绑定车牌号,请绑定车牌号".equals(ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void notSignedInTheMapAsksToSignInFirst() {
		// With no signIn after the reset, no one is signed in, so the map asks in an alert, and
		// its positive button opens the login screen.
		MainActivity main = Harness.openMap(MainActivity.class).get();
		tap(main, R.id.recommend_park_reserve);
		assertEquals("你还未登陆,是否选择马上登陆?", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Harness.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(UserLoginActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
	}
}
