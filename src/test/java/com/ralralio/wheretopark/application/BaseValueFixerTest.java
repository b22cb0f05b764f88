/*
 * Checks the ValueFix implementation in two ways. Through Parameter's builder, the third
 * buildParam argument names a rule that turns a raw value into the text stored in the map.
 * Directly, imageOptions picks display options by name, and the round options are checked for what
 * they do to an ImageView.
 */
package com.ralralio.wheretopark.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.huang.frame.adapter.ValueFix;
import com.huang.frame.ioc.IocContainer;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ralralio.wheretopark.net.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** The value fixer the application binds, as Parameter uses it. */
@RunWith(RobolectricTestRunner.class)
public class BaseValueFixerTest {

	@Test
	public void buildParamWithARuleStoresTheFixedValue() {
		// Expected times are formatted from this same instant with the default locale at run time,
		// so the test passes in any time zone.
		long when = 975672000000L;
		Map<String, Object> params = Parameter.createBuilder()
				.buildParam("distance", (Object) "1234.7", "distance")
				.buildParam("time", (Object) String.valueOf(when), "time")
				.buildParam("end", (Object) String.valueOf(when), "endtime")
				.buildParam("other", (Object) 42, "money")
				.buildParam("empty", (Object) "", "distance")
				.buildParam("norule", (Object) "x", "")
				.buildMap();
		// The distance rule cuts the fraction off instead of rounding it: 1234.7 gives 1234, not
		// 1235, followed by 米.
		assertEquals("1234米", params.get("distance"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(when)), params.get("time"));
		assertEquals("至  " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(when)), params.get("end"));
		// The money rule gives the Integer 42 back as the text "42".
		assertEquals("42", params.get("other"));
		// An empty value, or an empty rule name, leaves the key out of the map entirely rather
		// than storing a blank.
		assertFalse(params.containsKey("empty"));
		assertFalse(params.containsKey("norule"));
	}

	@Test
	public void imageOptionsFallBackToTheDefault() {
		ValueFix fixer = IocContainer.getShare().get(ValueFix.class);
		// assertSame, not assertEquals: names map to shared static option objects, and both an
		// unknown name and null fall back to the "default" entry.
		assertSame(BaseValueFixer.optionsHeadRound, fixer.imageOptions("round"));
		assertSame(BaseValueFixer.imageOptions.get("default"), fixer.imageOptions("nothing"));
		assertSame(BaseValueFixer.imageOptions.get("default"), fixer.imageOptions(null));

		// The round options round the image and fade it in.
		ImageView head = new ImageView(RuntimeEnvironment.getApplication());
		// Running the displayer on a real bitmap checks what it does, not just which object it is.
		fixer.imageOptions("round").getDisplayer().display(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888),
				new ImageViewAware(head), LoadedFrom.NETWORK);
		assertTrue(head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		assertNotNull(head.getAnimation());
	}
}
