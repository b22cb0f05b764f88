/*
 * Drives the monthly-card screen through renewal in a Robolectric run. open() picks a plate and a
 * lot and presses recharge, and useBalanceAndConfirm() ticks the balance option and waits for the
 * summary page. Each test then checks the amounts and where the pay button leads. Every test
 * starts from Harness.reset(), so its account comes from the seeded sign-in or from a new sign-up.
 * The view flipper's page index marks the stage: page 0 holds the card list and page 2 the
 * summary.
 */
package com.ralralio.wheretopark.ui.slidingmenu;

import static com.ralralio.wheretopark.Harness.tap;
import static com.ralralio.wheretopark.Harness.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ViewFlipper;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Monthly card renewal. */
@RunWith(RobolectricTestRunner.class)
public class MonthSlidingActivityTest {

	/**
	 * Set by open() or directly by a test. Both helpers read views from it, so it must be set
	 * before they run.
	 */
	private MonthSlidingActivity month;

	@Before
	public void setUp() {
		Harness.reset();
	}

	private void open() {
		month = Harness.fromMenu(2, MonthSlidingActivity.class);
		// The card list arrives asynchronously. Tapping the plate field before the flipper shows
		// would find nothing to pick.
		Harness.until("the cards", () -> month.findViewById(R.id.month_user_viewflipper).getVisibility() == View.VISIBLE);
		tap(month, R.id.month_user_lisence);
		Harness.pickInPopup("川A88888");
		tap(month, R.id.month_user_parkname);
		Harness.pickInPopup("天府广场地下停车场");
		// This is the chosen lot's current end date. The first test expects the renewal to move it
		// on by one month.
		assertEquals("2027-01-31 23:59:59", text(month, R.id.month_user_timeout));
		tap(month, R.id.month_user_recharge_btn);
	}

	private void useBalanceAndConfirm() {
		((CompoundButton) month.findViewById(R.id.month_user_select_btn)).setChecked(true);
		tap(month, R.id.month_user_ok_btn);
		// Child 2 is the summary page. The amount assertions only hold once it is shown.
		Harness.until("the summary", () -> ((ViewFlipper) month.findViewById(R.id.month_user_viewflipper)).getDisplayedChild() == 2);
	}

	@Test
	public void aRenewalTheBalanceCoversIsPaidAtOnceAndMovesTheEndDate() throws Exception {
		Harness.signIn(Harness.SEED_MOBILE);
		open();
		assertEquals("300.0元 （1个月）", text(month, R.id.month_user_radiobtn0));
		assertEquals("900.0元 （3个月）", text(month, R.id.month_user_radiobtn2));
		useBalanceAndConfirm();
		assertEquals("300.0元", text(month, R.id.month_user_totalmoney));
		assertEquals("300.0元", text(month, R.id.month_user_deductionmoney));
		// The seeded balance is 320, so it covers a 300 renewal whole: 300 is deducted and 0.00 is
		// left to pay. The result screen later shows 320 − 300 = ￥20.00.
		assertEquals("0.00元", text(month, R.id.month_user_paymoney));

		tap(month, R.id.month_user_pay_btn);
		WXPayEntryActivity result = Harness.follow(WXPayEntryActivity.class).get();
		assertEquals(result.getString(R.string.text5_3), text(result, R.id.pay_back_text));
		// One month on from 2027-01-31 lands on 2027-02-28, the last day of the shorter month.
		assertEquals("2027-02-28 23:59:59", text(result, R.id.pay_back_text4));
		assertEquals("天府广场地下停车场", text(result, R.id.pay_back_text3));
		Harness.until("the balance", () -> text(result, R.id.pay_back_accountmoney).equals("￥20.00"));
		// Reads the end date back from the server as well, so the check does not rest on the
		// screen alone.
		assertEquals("2027-02-28 23:59:59", Harness.serverGet("whitelist/nopswdIsWhiteList?userId=u1000")
				.getJSONArray("list").getJSONObject(0).getJSONArray("nplwcList").getJSONObject(0).getString("endDate"));
	}

	@Test
	public void aRenewalBeyondTheBalanceGoesToAlipayWhichAnswersUnpaid() {
		Harness.signIn(Harness.SEED_MOBILE);
		open();
		// The second option is two months, 600. The whole balance of 320 is deducted, which leaves
		// 600 − 320 = 280 to pay another way.
		tap(month, R.id.month_user_radiobtn1);
		useBalanceAndConfirm();
		assertEquals("600.0元", text(month, R.id.month_user_totalmoney));
		assertEquals("320.0元", text(month, R.id.month_user_deductionmoney));
		assertEquals("280.0元", text(month, R.id.month_user_paymoney));
		tap(month, R.id.month_user_pay_btn);
		WXPayEntryActivity result = Harness.payResult();
		assertEquals(result.getString(R.string.text5_4), text(result, R.id.pay_back_text));
	}

	@Test
	public void comingBackToTheScreenDropsTheChosenLot() {
		Harness.signIn(Harness.SEED_MOBILE);
		open();
		// Goes back from the recharge step to the card list before the lifecycle round trip.
		tap(month, R.id.base_layout_back);
		// Another screen (a pay result) comes and goes: the list reloads and the fields are blank.
		android.app.Instrumentation phone = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread())
				.getInstrumentation();
		// Pausing and resuming the activity through Instrumentation runs its resume path, which
		// reloads the list.
		phone.callActivityOnPause(month);
		phone.callActivityOnResume(month);
		Harness.until("the reload", () -> text(month, R.id.month_user_parkname).isEmpty());
		tap(month, R.id.month_user_recharge_btn);
		// With no lot chosen, recharge only shows a toast, and the flipper stays on page 0.
		assertEquals("请选择你的包月停车场，再续费", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewFlipper) month.findViewById(R.id.month_user_viewflipper)).getDisplayedChild());
	}

	@Test
	public void withoutAMonthlyCardTheDefaultViewShows() {
		Harness.signUp("13900000011");
		month = Harness.fromMenu(2, MonthSlidingActivity.class);
		// A fresh account has no card, so the default layout shows and the flipper stays hidden.
		Harness.until("the answer", () -> month.findViewById(R.id.month_user_default_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, month.findViewById(R.id.month_user_viewflipper).getVisibility());
	}
}
