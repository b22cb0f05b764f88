/*
 * Checks the order list screen against seeded orders. open() shows it from the side menu and waits
 * for the network-backed adapter to fill. row(i) builds a fresh row view from that adapter, so
 * every assertion reads the current data. book() first makes a new booking through UserManager; it
 * lands at row 0 and pushes the seeded orders down one row. The tests then drive each row's
 * buttons, the change and confirm panels, payment, pull-to-refresh and paging. setUp resets the
 * harness and signs in the seeded account before each test.
 */
package com.ralralio.wheretopark.ui.slidingmenu;

import static com.ralralio.wheretopark.Harness.tap;
import static com.ralralio.wheretopark.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.huang.frame.adapter.NetJSONAdapter;
import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.manager.OrderManger;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.ui.pay.SelectPayWayActivity;
import com.ralralio.wheretopark.view.RMListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** My orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderSlidingActivityTest {

	/**
	 * screen and list are set by open(). adapter() and row() read list, so open() must run first.
	 */
	private OrderSlidingActivity screen;
	private RMListView list;

	@Before
	public void setUp() {
		Harness.reset();
		Harness.signIn(Harness.SEED_MOBILE);
	}

	private void open() {
		screen = Harness.fromMenu(1, OrderSlidingActivity.class);
		list = screen.findViewById(R.id.slidingmenu_order_listview);
		// Orders load asynchronously. Counting or building rows before this wait would see an
		// empty adapter.
		Harness.until("the orders", () -> adapter().getCount() > 0);
	}

	private NetJSONAdapter adapter() {
		return (NetJSONAdapter) list.getNetAdapter();
	}

	private View row(int i) {
		// Passing null makes the adapter inflate a new row on each call. A row fetched before an
		// action therefore never shows its result, so tests call row() again after waiting.
		return adapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void book() {
		book("川A88888");
	}

	private void book(String plate) {
		// The booking runs from now until one hour later (3600000 ms), both times formatted to the
		// second.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		String later = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
				.format(new Date(System.currentTimeMillis() + 3600000));
		String answer = Harness.call(l -> UserManager.getInstance().reserve(Harness.app(), Parameter.createBuilder()
				.buildParam("userid", "u1000").buildParam("parklotid", "L06").buildParam("pentranceid", "G061")
				.buildParam("carLicense", plate).buildParam("discount", 100).buildParam("bookstarttime", now)
				.buildParam("bookendtime", later).buildMap(), l));
		// A successful booking answers with text that starts with 已为. On failure the whole answer
		// becomes the assertion message.
		assertTrue(answer, answer.startsWith("已为"));
	}

	@Test
	public void eachStatusHasItsColourTextAndButtons() {
		book();
		open();
		// Five seeded orders plus the new booking make six, which is one full page.
		assertEquals(6, adapter().getCount());
		// Each entry gives the expected status string and middle-bar colour. It then gives 1 or 0
		// for whether each of the six buttons is visible; column b + 2 pairs with buttons[b].
		int[][] expect = {
				// status text, middle colour, change, cancel, pay, del, share, del2
				{ R.string.order_status_1, R.color.yellow, 1, 1, 0, 0, 0, 0 },
				{ R.string.order_status_2, R.color.green, 0, 0, 0, 0, 0, 0 },
				{ R.string.order_status_4, R.color.red, 0, 0, 1, 0, 0, 0 },
				{ R.string.order_status_3, R.color.blue, 0, 0, 0, 0, 1, 1 },
				{ R.string.order_status_5, R.color.gray, 0, 0, 0, 1, 0, 0 },
				{ R.string.order_status_6, R.color.gray, 0, 0, 0, 1, 0, 0 } };
		int[] buttons = { R.id.order_item_change, R.id.order_item_cancle, R.id.order_item_pay, R.id.order_item_del,
				R.id.order_item_share, R.id.order_item_del2 };
		for (int i = 0; i < expect.length; i++) {
			View row = row(i);
			assertEquals("row " + i, screen.getString(expect[i][0]), text(row, R.id.order_item_status));
			assertEquals("row " + i, screen.getColor(expect[i][1]),
					((ColorDrawable) row.findViewById(R.id.order_item_view1).getBackground()).getColor());
			for (int b = 0; b < buttons.length; b++) {
				assertEquals("row " + i + " button " + b, expect[i][b + 2] == 1, shown(row, buttons[b]));
			}
		}
		// The parked car counts its time from its entry; the paid one shows its span and price.
		View paid = row(3);
		assertEquals("2026.12.01", text(paid, R.id.order_item_start_day));
		assertEquals("15:30", text(paid, R.id.order_item_end_time));
		assertEquals("1时30分", text(paid, R.id.order_item_use_time));
		assertEquals("￥8.00", text(paid, R.id.order_item_money));
		// Row 2's duration spans more than a day, so it is shown with a day part: 3天2时0分.
		assertEquals("3天2时0分", text(row(2), R.id.order_item_use_time));
		Harness.click(paid.findViewById(R.id.order_item_share));
		// Sharing a paid order opens the system chooser rather than a fixed app.
		assertEquals(Intent.ACTION_CHOOSER, Harness.nextStarted().getAction());
	}

	@Test
	public void aBookingChangesItsPlateThenIsCancelledThenDeleted() {
		book();
		open();
		Harness.click(row(0).findViewById(R.id.order_item_change));
		ViewFlipper flipper = screen.findViewById(R.id.slidingmenu_order_layout_view);
		// Change moves the flipper to page 1, the plate-change panel.
		assertEquals(1, flipper.getDisplayedChild());
		tap(screen, R.id.order_change_btn);
		// Submitting the plate unchanged is refused with a toast.
		assertEquals("您还未更换车牌号，请更换后再点击修改", ShadowToast.getTextOfLatestToast());
		tap(screen, R.id.order_change_license);
		// Tapping the plate field loads the account's plates into a popup. Both the current plate
		// and the popup must be ready before picking.
		Harness.until("the plates", () -> Harness.text(screen, R.id.order_change_license).equals("川A88888")
				&& org.robolectric.Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow() != null);
		Harness.pickInPopup("川A12345");
		tap(screen, R.id.order_change_btn);
		// A successful change returns to page 0, and a rebuilt row 0 shows the new plate.
		Harness.until("the change", () -> flipper.getDisplayedChild() == 0 && text(row(0), R.id.order_item_license).equals("川A12345"));

		Harness.click(row(0).findViewById(R.id.order_item_cancle));
		assertEquals("确认取消订单？", Harness.text(screen, R.id.order_set_text));
		tap(screen, R.id.order_set_on);
		// Cancelling turns the booking to status 5 and hides the confirm panel.
		Harness.until("the cancel", () -> text(row(0), R.id.order_item_status).equals(screen.getString(R.string.order_status_5)));
		assertEquals(View.GONE, screen.findViewById(R.id.order_set_view_layout).getVisibility());

		Harness.click(row(0).findViewById(R.id.order_item_del));
		tap(screen, R.id.order_set_on);
		// Deleting removes the cancelled booking and leaves the five seeded orders.
		Harness.until("the delete", () -> adapter().getCount() == 5);
	}

	@Test
	public void anUnpaidOrderGoesToPaymentOnlyWhenBalanceAndAmountCoverIt() {
		open();
		// Without a booking the unpaid order sits at row 1, one row higher than in the first test.
		Harness.click(row(1).findViewById(R.id.order_item_pay));
		SelectPayWayActivity pay = Harness.follow(SelectPayWayActivity.class).get();
		assertEquals("当前欠费订单金额：350.00元", Harness.text(pay, R.id.select_payway_needpay_money));
		Harness.until("the balance", () -> Harness.text(pay, R.id.select_payway_remainder_money).equals("￥320.00"));

		android.widget.EditText amount = pay.findViewById(R.id.select_payway_input_money);
		amount.setText("29.5");
		tap(pay, R.id.select_payway_pay_btn);
		// 320 + 29.5 falls short of 350.
		assertEquals("当前充值的金额不足以抵扣欠费订单", ShadowToast.getTextOfLatestToast());
		amount.setText("30");
		tap(pay, R.id.select_payway_pay_btn);
		// 320 + 30 covers 350 exactly; Alipay answers unpaid.
		com.ralralio.wheretopark.wxapi.WXPayEntryActivity result = Harness.payResult();
		assertEquals(result.getString(R.string.text5_2), Harness.text(result, R.id.pay_back_text));
	}

	@Test
	public void withNoAmountOwedGivenNothingIsPaid() {
		// Built directly with no extras, the screen has no owed amount and shows error in its
		// place.
		SelectPayWayActivity pay = Robolectric.buildActivity(SelectPayWayActivity.class).setup().get();
		assertEquals("当前欠费订单金额：error元", Harness.text(pay, R.id.select_payway_needpay_money));
		Harness.until("the balance", () -> Harness.text(pay, R.id.select_payway_remainder_money).equals("￥320.00"));
		((android.widget.EditText) pay.findViewById(R.id.select_payway_input_money)).setText("30");
		tap(pay, R.id.select_payway_pay_btn);
		assertEquals("当前网络不稳定，请稍后再试", ShadowToast.getTextOfLatestToast());
		// Paying from that state only shows a toast and starts no activity.
		assertNull(Harness.nextStarted());
	}

	@Test
	public void pullingTheListDownReloadsIt() {
		book();
		open();
		// The order number lets the test cancel this booking behind the screen's back.
		String orderNo = text(row(0), R.id.order_item_number);
		// Cancelled elsewhere: the list shows it after a pull.
		Harness.call(l -> OrderManger.getInstance().cancelOrder(Harness.app(),
				Parameter.createBuilder().buildParam("orderNo", orderNo).buildMap(), l));
		// The gesture presses at y 10, moves to 100 (90 px pulled), then to 300 (290 px). The tips
		// text the test expects puts the release threshold between those two distances.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0);
		list.dispatchTouchEvent(down);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
		assertEquals("下拉刷新", Harness.text(screen, R.id.tips));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
		assertEquals("松开刷新", Harness.text(screen, R.id.tips));
		// Releasing past the threshold starts the reload. The tips return to their first text once
		// the reload ends.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals("正在刷新", Harness.text(screen, R.id.tips));
		Harness.until("the reload", () -> text(row(0), R.id.order_item_status).equals(screen.getString(R.string.order_status_5)));
		assertEquals("下拉刷新", Harness.text(screen, R.id.tips));
	}

	@Test
	public void theFooterLoadsTheNextPageThenSaysThereIsNoMore() {
		book("川A88888");
		book("川A12345");
		open();
		// Pages of six.
		assertEquals(6, adapter().getCount());
		Harness.click(list.footView);
		// Two bookings make seven orders, so the footer fetches a second page that holds one
		// order.
		Harness.until("the next page", () -> adapter().getCount() == 7);
		Harness.click(list.footView);
		// A further click finds nothing more. The footer's content hides, its tips say so, and a
		// toast repeats it.
		assertEquals(View.GONE, list.footView.findViewById(R.id.root).getVisibility());
		assertEquals("没有更多数据", ((TextView) list.footView.findViewById(R.id.tips)).getText().toString());
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noOrdersSaysSo() {
		Harness.signUp("13900000010");
		screen = Harness.fromMenu(1, OrderSlidingActivity.class);
		// A fresh account has no orders, so the message view shows instead of the list.
		Harness.until("the answer", () -> screen.findViewById(R.id.slidingmenu_order_msg).getVisibility() == View.VISIBLE);
		assertEquals("当前没有您的订单信息！", Harness.text(screen, R.id.slidingmenu_order_msg));
	}
}
