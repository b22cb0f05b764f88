/*
 * Checks under Robolectric that tapping TabTitle's page views moves the visible underline to the
 * tapped tab, and that the listener hears only taps that change the tab.
 */
package com.ralralio.wheretopark.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The two-tab title tells its listener of a change only. */
@RunWith(RobolectricTestRunner.class)
public class TabTitleTest {

	@Test
	public void switchingTabsMovesTheLineAndTellsOnlyChanges() {
		TabTitle tabs = new TabTitle(Harness.app());
		// Records each page number passed to onPageSelected, in call order.
		final List<Integer> told = new ArrayList<Integer>();
		tabs.setOnTabChangerListen(new TabTitle.TabChangerListen() {
			public void onPageScrolled(int a, float b, int c) {
			}

			public void onPageSelected(int page) {
				told.add(page);
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.line_0).getVisibility());
		// Tab 0 is already selected, as line_0 shows, so this tap must not be reported; the second
		// tap on page_1 must not be reported either.
		tabs.findViewById(R.id.page_0).performClick();
		tabs.findViewById(R.id.page_1).performClick();
		tabs.findViewById(R.id.page_1).performClick();
		assertEquals(View.INVISIBLE, tabs.findViewById(R.id.line_0).getVisibility());
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.line_1).getVisibility());
		tabs.findViewById(R.id.page_0).performClick();
		// From the taps 0, 1, 1, 0 only the changes 0 to 1 and 1 to 0 are told, giving "[1, 0]".
		assertEquals("[1, 0]", told.toString());
	}
}
