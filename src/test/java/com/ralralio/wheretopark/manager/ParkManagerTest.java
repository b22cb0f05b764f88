/*
 * Asks ParkManager for every park around the harness's square coordinates and parses the reply
 * into ParkInfo beans. It checks the count, the order by distance, and the free places left after
 * the server's seeded bookings.
 */
package com.ralralio.wheretopark.manager;

import static org.junit.Assert.assertEquals;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.bean.ParkInfo;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.tools.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Every park, nearest first when a place is given. */
@RunWith(RobolectricTestRunner.class)
public class ParkManagerTest {

	@Test
	public void getAllParkInfoListsEveryPark() {
		Harness.reset();
		// Harness.call passes its listener in as l and returns the reply text, so the parsing
		// below sees the finished answer.
		String list = Harness.call(l -> ParkManager.getInstance().getAllParkInfo(Harness.app(), Parameter.createBuilder()
				.buildParam("lat", Harness.SQUARE_LAT).buildParam("lon", Harness.SQUARE_LON).buildMap(), l));
		ArrayList<ParkInfo> parks = JsonParser.JsonToArrayList(list, ParkInfo.class);
		assertEquals(8, parks.size());
		assertEquals("L01", parks.get(0).id);
		// Nearest first: L01 at 82.2 m leads, and the airport park, the farthest, comes eighth.
		assertEquals("82.2", parks.get(0).distance);
		assertEquals("双流机场停车楼", parks.get(7).name);
		// 人民公园's seeded booking ended on 2026-11-01: its place is free again.
		assertEquals("20", parks.stream().filter(p -> "L04".equals(p.id)).findFirst().get().tingnerPlaces);
	}
}
