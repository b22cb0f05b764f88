/*
 * Covers the guide shown on first launch. Paging moves the dot radio group, and the use button
 * appears only on the last of five pages. The use and skip buttons both open the main map activity
 * and mark the app as used. A launch after that mark skips the guide. setUp resets the harness, so
 * each test begins as a first launch.
 */
package com.ralralio.wheretopark.ui.splash;

import static com.ralralio.wheretopark.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.manager.FirstUseManager;
import com.ralralio.wheretopark.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The first launch shows the guide, then the map. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

	@Before
	public void setUp() {
		Harness.reset();
	}

	@Test
	public void guidePagesMoveTheDotsAndUseOnTheLastOpensTheMap() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewPager pager = splash.findViewById(R.id.splash_viewpager);
		RadioGroup dots = splash.findViewById(R.id.splash_radiogroup);
		View use = splash.findViewById(R.id.splash_use_btn);
		assertEquals(View.VISIBLE, pager.getVisibility());
		// There are five pages, indexes 0 to 4, and the use button shows only on page 4.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(View.GONE, use.getVisibility());

		pager.setCurrentItem(2);
		assertEquals(R.id.splash_rbtn2, dots.getCheckedRadioButtonId());
		assertEquals(View.GONE, use.getVisibility());
		pager.setCurrentItem(4);
		assertEquals(R.id.splash_rbtn4, dots.getCheckedRadioButtonId());
		assertEquals(View.VISIBLE, use.getVisibility());
		// Moving back off the last page hides the button again.
		pager.setCurrentItem(3);
		assertEquals(View.GONE, use.getVisibility());

		pager.setCurrentItem(4);
		tap(splash, R.id.splash_use_btn);
		assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
		// The guide finishes itself as well as starting the map, and records that first use is
		// over.
		assertTrue(splash.isFinishing());
		assertFalse(FirstUseManager.getInstance().IsFirst(splash));
	}

	@Test
	public void skipMarksTheAppUsedAndOpensTheMap() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		tap(splash, R.id.splash_btn);
		assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
		assertFalse(FirstUseManager.getInstance().IsFirst(splash));

		// The next launch shows no guide and goes on to the map by itself.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.splash_viewpager).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.splash_btn).getVisibility());
		assertEquals(MainActivity.class.getName(), Harness.waitStarted().getComponent().getClassName());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed and only warns with a toast.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(splash.getString(R.string.text_07), ShadowToast.getTextOfLatestToast());
		assertFalse(splash.isFinishing());
		// The test never moves the clock, so this second press falls inside the two-second window
		// and finishes the screen.
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(splash.isFinishing());
	}
}
