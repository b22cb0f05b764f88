/*
 * Opens real activities through Robolectric so that BaseFragmentAtivity registers each with the
 * shared ActivityTack, then checks popUntilActivity and exit by which of them end up finishing.
 */
package com.ralralio.wheretopark.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTackTest {

	/**
	 * Two distinct subclasses, so that popUntilActivity can tell them apart by exact class.
	 */
	public static class Home extends BaseFragmentAtivity {
	}

	public static class Form extends BaseFragmentAtivity {
	}

	private static Activity open(Class<? extends Activity> clazz) {
		return Robolectric.buildActivity(clazz).create().get();
	}

	@Test
	public void popUntilFinishesOnlyWhatStandsAboveTheNewestOfTheClass() {
		ActivityTack tack = ActivityTack.getInstanse();
		// The tack is a process-wide singleton; exit first clears activities left by earlier
		// tests.
		tack.exit();
		Activity home1 = open(Home.class);
		Activity form1 = open(Form.class);
		Activity home2 = open(Home.class);
		Activity form2 = open(Form.class);
		Activity form3 = open(Form.class);

		// The newest Home is home2, so only form2 and form3 stand above it.
		tack.popUntilActivity(Home.class);
		assertTrue(form2.isFinishing());
		assertTrue(form3.isFinishing());
		assertFalse(home2.isFinishing());
		assertFalse(form1.isFinishing());
		assertFalse(home1.isFinishing());

		// No activity of the class: nothing is finished.
		tack.popUntilActivity(ActivityTackTest.class);
		assertFalse(home2.isFinishing());

		tack.exit();
		assertTrue(home1.isFinishing());
		assertTrue(form1.isFinishing());
	}
}
