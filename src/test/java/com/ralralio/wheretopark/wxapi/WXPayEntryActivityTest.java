/*
 * Drives WXPayEntryActivity under Robolectric, opened with a payBackFlag extra, with none, or fed
 * a WeChat answer through onResp or a new intent. It checks the result text, which views show, the
 * share dialog and where the back button leads. Each test sets the static Constants.PayStatus
 * before opening the screen, and setUp calls Harness.reset and signs in the seed mobile before
 * every test.
 */
package com.ralralio.wheretopark.wxapi;

import static com.ralralio.wheretopark.Harness.tap;
import static com.ralralio.wheretopark.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ralralio.wheretopark.Constants;
import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.ui.MainActivity;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The pay result screen, for each answer it can get. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	@Before
	public void setUp() {
		Harness.reset();
		Harness.signIn(Harness.SEED_MOBILE);
	}

	/**
	 * Builds the screen through setup; a negative flag leaves the payBackFlag extra out.
	 * Harness.until then waits for text in the balance view, so no assertion runs before the
	 * balance is shown.
	 */
	private WXPayEntryActivity open(int flag) {
		Intent intent = new Intent(Harness.app(), WXPayEntryActivity.class);
		if (flag >= 0) {
			intent.putExtra("payBackFlag", flag);
		}
		WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
		Harness.until("the balance", () -> text(result, R.id.pay_back_accountmoney).length() > 0);
		return result;
	}

	@Test
	public void aPaidRechargeShowsTheBalanceOffersSharingAndBackGoesToTheMap() {
		Constants.PayStatus = 0;
		WXPayEntryActivity result = open(0);
		assertEquals(result.getString(R.string.text5_1), text(result, R.id.pay_back_text));
		assertEquals("钱包充值", text(result, R.id.base_layout_title));
		assertEquals(View.VISIBLE, result.findViewById(R.id.pay_back_recharge_view).getVisibility());
		assertEquals("￥320.00", text(result, R.id.pay_back_accountmoney));
		Dialog share = null;
		// Several dialogs may have been shown. The loop keeps the last one that holds
		// share_dialog_btn, and share stays null if none does.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			share = dialog.findViewById(R.id.share_dialog_btn) != null ? dialog : share;
		}
		assertTrue(share.isShowing());
		// The dialog's back button must dismiss it without leaving the screen.
		share.findViewById(R.id.share_dialog_back_btn).performClick();
		assertTrue(!share.isShowing());

		tap(result, R.id.base_layout_back);
		// After a recharge, back opens MainActivity instead of only closing the screen.
		assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aFailedRenewalStaysHere() {
		Constants.PayStatus = 1;
		// With PayStatus 1 and flag 1 the screen shows the text5_4 failure text and the error
		// message.
		WXPayEntryActivity result = open(1);
		assertEquals(result.getString(R.string.text5_4), text(result, R.id.pay_back_text));
		assertEquals(View.VISIBLE, result.findViewById(R.id.pay_back_errormsg).getVisibility());
		tap(result, R.id.base_layout_back);
		// Here back only finishes the screen, and no other activity is started.
		assertTrue(result.isFinishing());
		assertNull(Harness.nextStarted());
	}

	@Test
	public void weChatsAnswerDecidesSuccessOrFailure() {
		Constants.PayStatus = 0;
		// With no flag, the result text can come only from the PayResp handed straight to onResp.
		// An errCode of 0 must give the text5_1 success text.
		WXPayEntryActivity result = open(-1);
		PayResp paid = new PayResp();
		paid.errCode = 0;
		result.onResp(paid);
		assertEquals(result.getString(R.string.text5_1), text(result, R.id.pay_back_text));
	}

	@Test
	public void weChatsAnswerReachesAScreenOpenedWithAFlag() {
		Constants.PayStatus = 0;
		Intent intent = new Intent(Harness.app(), WXPayEntryActivity.class).putExtra("payBackFlag", 0);
		org.robolectric.android.controller.ActivityController<WXPayEntryActivity> screen =
				Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
		Harness.until("the balance", () -> text(screen.get(), R.id.pay_back_accountmoney).length() > 0);
		// The answer arrives as a new intent on a screen already showing the flag-0 result, with a
		// non-zero error code that must replace the text with text5_2.
		screen.newIntent(new Intent(Harness.app(), WXPayEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, 5)
				.putExtra(WXAPIFactory.EXTRA_ERRCODE, -2));
		assertEquals(screen.get().getString(R.string.text5_2), text(screen.get(), R.id.pay_back_text));
	}
}
