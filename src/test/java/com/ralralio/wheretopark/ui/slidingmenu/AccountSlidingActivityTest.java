/*
 * Tests the account screen, opened from the sliding menu at index 0 for the seeded user. setUp
 * waits until the balance reads 320.00 before each test. The typed helper sets the recharge amount
 * and returns what the field holds afterwards, which exposes how input is filtered. The recharge
 * tests tap the recharge button and inspect the pay result screen the harness reports.
 */
package com.ralralio.wheretopark.ui.slidingmenu;

import static com.ralralio.wheretopark.Harness.tap;
import static com.ralralio.wheretopark.Harness.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My account and its recharge. */
@RunWith(RobolectricTestRunner.class)
public class AccountSlidingActivityTest {

	private AccountSlidingActivity account;
	private EditText amount;

	@Before
	public void setUp() {
		Harness.reset();
		Harness.signIn(Harness.SEED_MOBILE);
		account = Harness.fromMenu(0, AccountSlidingActivity.class);
		amount = account.findViewById(R.id.account_recharge_money);
		Harness.until("the balance", () -> text(account, R.id.account_remainder_money).equals("320.00"));
	}

	/**
	 * Returns the text as it stands after any input filtering, so assertions compare against what
	 * the field kept rather than what was typed.
	 */
	private String typed(String text) {
		amount.setText(text);
		return amount.getText().toString();
	}

	private int button() {
		return account.findViewById(R.id.account_recharge_btn).getVisibility();
	}

	@Test
	public void amountKeepsTwoDecimalsAndNoLeadingZeroAndShowsTheButtonAboveZero() {
		// "12.345" is cut to two decimals and shows the button. "05" keeps only "0", and ".5" is
		// dropped entirely. "3." is kept but hides the button. "0.5", being above zero, shows it.
		assertEquals("12.34", typed("12.345"));
		assertEquals(View.VISIBLE, button());
		assertEquals("0", typed("05"));
		assertEquals(View.GONE, button());
		assertEquals("", typed(".5"));
		assertEquals(View.GONE, button());
		assertEquals("3.", typed("3."));
		assertEquals(View.GONE, button());
		assertEquals("0.5", typed("0.5"));
		assertEquals(View.VISIBLE, button());
	}

	@Test
	public void rechargeByAlipayIsAnsweredUnpaid() {
		typed("50");
		tap(account, R.id.account_recharge_btn);
		WXPayEntryActivity result = Harness.payResult();
		// The text5_2 label together with a visible error message marks the unpaid result.
		assertEquals(result.getString(R.string.text5_2), text(result, R.id.pay_back_text));
		assertEquals("钱包充值", text(result, R.id.base_layout_title));
		assertEquals(View.VISIBLE, result.findViewById(R.id.pay_back_errormsg).getVisibility());
	}

	@Test
	public void rechargeByWeChatComesBackToThePayResultUnpaid() {
		// WeChat is chosen before the amount is typed; the other recharge test makes no choice.
		tap(account, R.id.account_weixin_view);
		typed("50");
		tap(account, R.id.account_recharge_btn);
		// WeChat opens the app's pay result screen with its answer.
		WXPayEntryActivity result = Harness.payResult();
		assertEquals(result.getString(R.string.text5_2), text(result, R.id.pay_back_text));
	}
}
