/*
 * Feeds ParkInfoCacheService several batches of parks. It checks that getAddedList holds only the
 * parks from the latest batch whose ids appeared in no earlier batch.
 */
package com.ralralio.wheretopark.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralralio.wheretopark.bean.ParkInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ParkInfoCacheServiceTest {

	private static ParkInfo park(String id) {
		ParkInfo park = new ParkInfo();
		park.id = id;
		return park;
	}

	@Test
	public void addedListHoldsOnlyTheParksNotSeenBefore() {
		ParkInfoCacheService cache = new ParkInfoCacheService();
		cache.addList(new ArrayList<ParkInfo>(Arrays.asList(park("1"), park("2"))));
		assertEquals(2, cache.getAddedList().size());

		ParkInfo third = park("3");
		// Ids 2 and 1 were seen before and the null entry is skipped, so only the third park
		// counts, kept as the very same object.
		cache.addList(new ArrayList<ParkInfo>(Arrays.asList(park("2"), third, null, park("1"))));
		assertEquals(1, cache.getAddedList().size());
		assertSame(third, cache.getAddedList().get(0));

		// The added list reflects just the latest call, so a batch of already known ids leaves it
		// empty.
		cache.addList(new ArrayList<ParkInfo>(Arrays.asList(park("3"))));
		assertTrue(cache.getAddedList().isEmpty());
	}
}
