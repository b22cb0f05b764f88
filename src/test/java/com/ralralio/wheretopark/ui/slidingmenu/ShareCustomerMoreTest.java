/*
 * Exercises three side-menu screens on the seeded signed-in account: the share buttons, the
 * customer-service call, and the more page's two links. Each test opens its screen, taps a button,
 * and reads back the intent the screen started through Harness.nextStarted().
 */
package com.ralralio.wheretopark.ui.slidingmenu;

import static com.ralralio.wheretopark.Harness.tap;
import static com.ralralio.wheretopark.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.ui.otheractivity.FunctionIntroductionActivity;
import com.ralralio.wheretopark.ui.otheractivity.UserAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sharing, customer service, and the more page. */
@RunWith(RobolectricTestRunner.class)
public class ShareCustomerMoreTest {

	@Before
	public void setUp() {
		Harness.reset();
		Harness.signIn(Harness.SEED_MOBILE);
	}

	@Test
	public void eachShareButtonSendsTheCodeToItsApp() {
		ShareSlidingActivity share = Robolectric.buildActivity(ShareSlidingActivity.class).setup().get();
		// WANG01 is the seeded account's share code, and every share intent must carry it.
		assertEquals("WANG01", text(share, R.id.user_share_number));
		int[] buttons = { R.id.share_to_qq, R.id.share_to_weixin, R.id.share_to_weibo, R.id.share_to_pyq };
		// This array runs parallel to buttons. The last button goes to the same package as the
		// second.
		String[] apps = { "com.tencent.mobileqq", "com.tencent.mm", "com.sina.weibo", "com.tencent.mm" };
		for (int i = 0; i < buttons.length; i++) {
			tap(share, buttons[i]);
			Intent sent = Harness.nextStarted();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			// An intent can target an app either by package or by explicit component, so the test
			// accepts either.
			assertEquals(apps[i], sent.getPackage() != null ? sent.getPackage() : sent.getComponent().getPackageName());
			assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("WANG01"));
		}
	}

	@Test
	public void customerServiceCallsTheHotline() {
		CustomerSlidingActivity customer = Harness.fromMenu(5, CustomerSlidingActivity.class);
		tap(customer, R.id.castomer_call_phone);
		// The call waits for the permission to call.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Harness.nextStarted().getAction());
		// The requested permissions are read back so the result can be answered with the same
		// array.
		String[] asked = shadowOf(customer).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
		shadowOf(customer.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		// Calling the result handler directly completes the step that follows a granted
		// permission.
		customer.onRequestPermissionsResult(0, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		Intent call = Harness.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void moreOpensTheAgreementAndTheIntroduction() {
		MoreSlidingActivity more = Harness.fromMenu(6, MoreSlidingActivity.class);
		tap(more, R.id.user_agreement_btn);
		UserAgreementActivity agreement = Harness.follow(UserAgreementActivity.class).get();
		assertEquals("用户注册及使用APP隐私协议", text(agreement, R.id.user_agreement_title).trim());
		assertTrue(text(agreement, R.id.user_agreement_content).contains("一、账号注册"));
		tap(more, R.id.function_introduction_btn);
		FunctionIntroductionActivity introduction = Harness.follow(FunctionIntroductionActivity.class).get();
		LinearLayout column = introduction.findViewById(R.id.function_instroduction_layout);
		// Ten image strips are laid out when the screen starts.
		assertEquals(10, column.getChildCount());
		// An image short enough for one strip is shown whole, not recycled.
		introduction.showLargeImage(R.drawable.ic_function_instroduction0, R.id.function_instroduction_layout);
		assertFalse(((BitmapDrawable) ((ImageView) column.getChildAt(10)).getDrawable()).getBitmap().isRecycled());
	}
}
