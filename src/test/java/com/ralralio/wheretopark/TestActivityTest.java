/*
 * Robolectric test that starts TestActivity and checks the text it shows for the date fields and
 * the final comparison result.
 */
package com.ralralio.wheretopark;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The date arithmetic screen. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void showsTheDateAMonthLaterAndTheComparison() {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		String shown = Harness.text(activity, R.id.test_layout_show);
		// Month 4 then month 5: the shown dates include a day and the same day one month later.
		assertTrue(shown, shown.contains("Year:2000\nMonth:4\nDay:1\n"));
		assertTrue(shown, shown.contains("Year:2000\nMonth:5\nDay:1\n"));
		// 2000-05-01 12:00 is after 2000-05-01 11:00.
		assertTrue(shown, shown.endsWith("compare:1\n"));
	}
}
