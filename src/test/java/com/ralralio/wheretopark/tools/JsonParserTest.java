/*
 * Runs JsonParser over a login reply, a park list and broken input, checking how JSON types land
 * in the bean fields. Nested lists, such as a user's cars or a park's gates, stay as JSON text
 * inside the outer bean and are parsed again with JsonToArrayList. Bad input yields a default bean
 * or an empty list instead of an exception.
 */
package com.ralralio.wheretopark.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralralio.wheretopark.bean.CarBean2;
import com.ralralio.wheretopark.bean.NetBean;
import com.ralralio.wheretopark.bean.ParkInfo;
import com.ralralio.wheretopark.bean.PassageWay;
import com.ralralio.wheretopark.bean.UserBean;
import com.ralralio.wheretopark.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	@Test
	public void loginReplyBecomesTheUserThatUserManagerKeeps() {
		Context context = RuntimeEnvironment.getApplication();
		String reply = "{\"status\":200,\"message\":\"ok\",\"content\":{\"userId\":\"u7\",\"name\":\"张三\","
				+ "\"loginDate\":1480000000123,\"photo\":null,\"cars\":[{\"id\":9,\"license\":\"川A12345\","
				+ "\"remarks\":null}]}}";
		NetBean netBean = JsonParser.JsonToBean(reply, NetBean.class);
		assertEquals(200, netBean.status);

		// The content goes through UserManager's setter and getter, so the checks below see what
		// survives that round trip.
		UserManager.getInstance().setUserBean(context, netBean.content);
		UserBean user = UserManager.getInstance().getUserBean(context);
		assertEquals("u7", user.userId);
		assertEquals("张三", user.name);
		assertEquals(1480000000123L, user.loginDate);
		// A JSON null in a text field comes back as the text "null", not as Java null.
		assertEquals("null", user.photo);

		// cars is held as JSON text in the user bean and parsed into beans here.
		ArrayList<CarBean2> cars = JsonParser.JsonToArrayList(user.cars, CarBean2.class);
		// A numeric id lands in a String field as its digits.
		assertEquals("9", cars.get(0).id);
		assertEquals("川A12345", cars.get(0).license);
		assertEquals("null", cars.get(0).remarks);
	}

	@Test
	public void parkListKeepsGatesAsTextAndTakesNumbersFromNumbersOrText() {
		// lon is given as text and distance as a number, the opposite of the bean's field types,
		// and the list ends with a null element.
		String list = "[{\"id\":\"p1\",\"lat\":30.66,\"lon\":\"104.07\",\"distance\":1234.5,"
				+ "\"tingnerPlaces\":12,\"passagewaies\":[{\"id\":\"g1\",\"type\":\"1\",\"lat\":30.6,\"lon\":104.0}]},"
				+ "null]";
		ArrayList<ParkInfo> parks = JsonParser.JsonToArrayList(list, ParkInfo.class);
		assertEquals(2, parks.size());
		ParkInfo park = parks.get(0);
		assertEquals(30.66, park.lat, 1e-9);
		assertEquals(104.07, park.lon, 1e-9);
		assertEquals("1234.5", park.distance);
		assertEquals("12", park.tingnerPlaces);
		// The null element is kept as a null entry, so the size counts it and callers walking the
		// list meet it.
		assertNull(parks.get(1));

		PassageWay gate = JsonParser.JsonToArrayList(park.passagewaies, PassageWay.class).get(0);
		// The gate's text type "1" becomes the int 1.
		assertEquals(1, gate.type);
		assertEquals(30.6, gate.lat, 1e-9);
	}

	@Test
	public void blankOrBrokenInputGivesAnEmptyBeanOrList() {
		// Empty, null and non-JSON input each give a bean with default fields rather than null, so
		// status reads 0.
		assertEquals(0, JsonParser.JsonToBean("", NetBean.class).status);
		assertNull(JsonParser.JsonToBean((String) null, NetBean.class).message);
		assertEquals(0, JsonParser.JsonToBean("<html>", NetBean.class).status);
		assertTrue(JsonParser.JsonToArrayList(null, ParkInfo.class).isEmpty());
		// An object where a list is expected also gives an empty list.
		assertTrue(JsonParser.JsonToArrayList("{\"not\":\"a list\"}", ParkInfo.class).isEmpty());
		// A number field given other text keeps its default.
		assertEquals(0, JsonParser.JsonToBean("{\"status\":\"ok\"}", NetBean.class).status);
	}
}
