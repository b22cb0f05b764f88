/*
 * Checks two WeChat entry points under Robolectric. The callback activity must be finishing once
 * it has handled an answer intent, and the refresh broadcast must make the app register
 * Constants_wx.APP_ID with WXAPIFactory.
 */
package com.ralralio.wheretopark.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.service.wx_pay.Constants_wx;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat's callback screen and its registration broadcast. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbacksTest {

	@Test
	public void theCallbackScreenHandlesWeChatsAnswerAndCloses() {
		Intent answer = new Intent(Harness.app(), WXEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_TYPE, 2).putExtra(WXAPIFactory.EXTRA_ERRCODE, 0);
		// The test checks only that the activity finishes itself by the end of setup, not what it
		// did with the answer.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
	}

	@Test
	public void weChatsRefreshBroadcastRegistersTheApp() throws Exception {
		// Nothing registered yet (a pay request elsewhere registers too).
		java.lang.reflect.Field registered = WXAPIFactory.class.getDeclaredField("registeredAppId");
		registered.setAccessible(true);
		// The static field is set to null through reflection, so the check below cannot pass on a
		// registration left over from another test.
		registered.set(null, null);
		Harness.app().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		Harness.until("the receiver", () -> Constants_wx.APP_ID.equals(WXAPIFactory.getRegisteredAppId()));
		assertEquals(Constants_wx.APP_ID, WXAPIFactory.getRegisteredAppId());
	}
}
