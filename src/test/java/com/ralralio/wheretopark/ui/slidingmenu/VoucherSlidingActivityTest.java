/*
 * Tests the voucher list's two tabs and the path to a first voucher. A fresh account shares its
 * code, a second account registers with that code, and the first account's list then holds one
 * usable voucher. adapter() and status() read rows from the list's network-backed adapter. They
 * build a new row view on each call, so the text reflects the latest load. Both helpers need
 * vouchers set through fromMenu first.
 */
package com.ralralio.wheretopark.ui.slidingmenu;

import static com.ralralio.wheretopark.Harness.tap;
import static com.ralralio.wheretopark.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.huang.frame.adapter.NetJSONAdapter;
import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.ui.otheractivity.GetVoucherActivity;
import com.ralralio.wheretopark.view.RMListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Vouchers, and getting one by sharing. */
@RunWith(RobolectricTestRunner.class)
public class VoucherSlidingActivityTest {

	/**
	 * Reassigned whenever a test opens the screen again from the menu, so the helpers read that
	 * latest instance.
	 */
	private VoucherSlidingActivity vouchers;

	@Before
	public void setUp() {
		Harness.reset();
	}

	private NetJSONAdapter adapter() {
		return (NetJSONAdapter) ((RMListView) vouchers.findViewById(R.id.voucher_listview)).getNetAdapter();
	}

	private String status(int row) {
		RMListView list = vouchers.findViewById(R.id.voucher_listview);
		return ((TextView) adapter().getView(row, null, list).findViewById(R.id.voucher_item_statues)).getText().toString();
	}

	@Test
	public void theTabsListUsableAndSpentVouchers() {
		Harness.signIn(Harness.SEED_MOBILE);
		vouchers = Harness.fromMenu(4, VoucherSlidingActivity.class);
		// The seeded account holds one usable voucher worth 5.
		Harness.until("the vouchers", () -> adapter().getCount() == 1);
		assertEquals("状态：可使用", status(0));
		RMListView list = vouchers.findViewById(R.id.voucher_listview);
		assertEquals("￥5", ((TextView) adapter().getView(0, null, list).findViewById(R.id.voucher_item_price)).getText().toString());
		tap(vouchers, R.id.voucher_disabled);
		// Switching tab reloads the list with spent vouchers. The wait checks the status as well
		// as the count, because the old row would pass a count check of 1 on its own.
		Harness.until("the spent ones", () -> adapter().getCount() == 1 && status(0).equals("状态：已使用"));
		tap(vouchers, R.id.voucher_abled);
		Harness.until("the usable ones", () -> status(0).equals("状态：可使用"));
		assertEquals(View.GONE, vouchers.findViewById(R.id.voucher_default_view).getVisibility());
	}

	@Test
	public void withNoneSharingTheCodeBringsOneWhenAFriendRegistersWithIt() {
		Harness.signUp("13900000013");
		// The share code is read from the saved user, so the test follows whatever code sign-up
		// assigned.
		String code = UserManager.getInstance().getUserBean(Harness.app()).sharedcode;
		vouchers = Harness.fromMenu(4, VoucherSlidingActivity.class);
		Harness.until("the answer", () -> vouchers.findViewById(R.id.voucher_default_view).getVisibility() == View.VISIBLE);
		assertEquals("您当前没有停车券", text(vouchers, R.id.voucher_back_msg));

		tap(vouchers, R.id.voucher_get_voucher);
		GetVoucherActivity get = Harness.follow(GetVoucherActivity.class).get();
		assertEquals("分享码：" + code, text(get, R.id.get_voucher_share_number));
		Spanned coloured = (Spanned) ((TextView) get.findViewById(R.id.get_voucher_text_1)).getText();
		ForegroundColorSpan[] spans = coloured.getSpans(0, coloured.length(), ForegroundColorSpan.class);
		// The intro text carries two coloured spans, and the first one is red.
		assertEquals(2, spans.length);
		assertEquals(Color.RED, spans[0].getForegroundColor());
		tap(get, R.id.get_voucher_share_btn);
		Intent share = Harness.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the real share intent, and that intent's text must include the code.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(code));

		// A friend registers with the code.
		Harness.sendCode("13900000014");
		assertEquals("注册成功", Harness.call(l -> LoginManager.getInstance().registerNew(Harness.app(), Parameter.createBuilder()
				.buildParam("mobile", "13900000014").buildParam("carLicense", "").buildParam("randomPassword", "x")
				.buildParam("captcha", Harness.smsCode("13900000014")).buildParam("useSharedcode", code.toLowerCase())
				.buildMap(), l)));
		// Opening the screen again makes a new instance that loads the updated list.
		vouchers = Harness.fromMenu(4, VoucherSlidingActivity.class);
		Harness.until("the new voucher", () -> adapter().getCount() == 1);
		assertEquals("状态：可使用", status(0));
		assertEquals(View.GONE, vouchers.findViewById(R.id.voucher_default_view).getVisibility());
	}
}
