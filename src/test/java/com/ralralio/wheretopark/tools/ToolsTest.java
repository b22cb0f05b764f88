/*
 * Checks helper rules directly: the round trip between the BD-09 and GCJ-02 coordinate systems,
 * the conversion of an int into a dotted address, and the network check against Robolectric's
 * connectivity service.
 */
package com.ralralio.wheretopark.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.baidu.location.BDLocation;
import com.ralralio.wheretopark.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The helpers' rules that no screen path shows. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void bd09AndGcj02ConversionsUndoEachOther() {
		BDLocation gcj = Tool.bd09_To_Gcj02(30.6634, 104.0723);
		// Going to GCJ-02 moves the point south by about 0.006 degrees, from 30.6634 to near
		// 30.6574.
		assertEquals(30.6574, gcj.getLatitude(), 0.001);
		BDLocation back = Tool.gcj02_To_Bd09(gcj.getLatitude(), gcj.getLongitude());
		assertEquals(30.6634, back.getLatitude(), 1e-5);
		assertEquals(104.0723, back.getLongitude(), 1e-5);
	}

	@Test
	public void networkToolsReadTheAddressLowByteFirstAndTheActiveNetwork() {
		// Bytes are read from the low end: 0xC0, 0xA8, 0x01 and 0x14 give 192, 168, 1 and 20.
		assertEquals("192.168.1.20", NetWorkTools.int2ip(0x1401A8C0));
		Context app = Harness.app();
		assertTrue(NetWorkTools.checkEnable(app));
		// Until this line Robolectric reports an active network; with none, the check fails.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(NetWorkTools.checkEnable(app));
	}
}
