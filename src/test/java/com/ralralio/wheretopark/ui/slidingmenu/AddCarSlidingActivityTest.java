/*
 * Tests the plate list opened from the sliding menu at index 3. open waits for either the
 * empty-list message or at least one row. add walks the flipper's add page: tap add, pick a
 * province from the popup, type the rest, bind, then wait for the flipper to return to the list.
 * The tests cover reaching five plates and unbinding one by long press, the rules that decide when
 * the bind button shows, and a user with no plates followed by a load the server cannot answer.
 */
package com.ralralio.wheretopark.ui.slidingmenu;

import static com.ralralio.wheretopark.Harness.tap;
import static com.ralralio.wheretopark.Harness.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My plates. */
@RunWith(RobolectricTestRunner.class)
public class AddCarSlidingActivityTest {

	private AddCarSlidingActivity plates;
	private ListView list;

	@Before
	public void setUp() {
		Harness.reset();
	}

	private void open() {
		plates = Harness.fromMenu(3, AddCarSlidingActivity.class);
		list = plates.findViewById(R.id.add_car_listview);
		// Either a non-empty message or a row ends the wait, which covers users with plates and
		// users without.
		Harness.until("the plates", () -> text(plates, R.id.add_car_onback_msg).length() > 0 || list.getCount() > 0);
	}

	private int shown(int id) {
		return plates.findViewById(id).getVisibility();
	}

	private void add(String province, String rest) {
		tap(plates, R.id.add_car_btn);
		// Tapping add must switch the flipper to child 1, the add page, at once.
		assertEquals(1, ((ViewFlipper) plates.findViewById(R.id.add_car_viewflipper)).getDisplayedChild());
		tap(plates, R.id.add_car_license_header);
		Harness.pickInPopup(province);
		((EditText) plates.findViewById(R.id.add_car_license_later)).setText(rest);
		tap(plates, R.id.add_car_licsence_btn);
		Harness.until("the list again", () -> ((ViewFlipper) plates.findViewById(R.id.add_car_viewflipper)).getDisplayedChild() == 0);
	}

	@Test
	public void addUpToFivePlatesThenUnbindOneByLongPress() {
		Harness.signIn(Harness.SEED_MOBILE);
		open();
		// The seeded user starts with two plates, so three more adds reach five.
		assertEquals(2, list.getCount());
		add("粤", "b12345");
		Harness.until("three plates", () -> list.getCount() == 3);
		// The tail typed as "b12345" is shown upper-cased, and the new plate is added after the
		// existing two, at index 2.
		assertEquals("粤B12345", ((android.widget.TextView) list.getAdapter().getView(2, null, list)).getText().toString());
		add("京", "C00001");
		add("沪", "D00001");
		Harness.until("five plates", () -> list.getCount() == 5);
		// At five plates, the add button is hidden, and tapping it anyway still gives the text9_3
		// toast.
		assertEquals(View.GONE, shown(R.id.add_car_btn));
		tap(plates, R.id.add_car_btn);
		assertEquals(plates.getString(R.string.text9_3), ShadowToast.getTextOfLatestToast());

		// getChildCount counts rows that have been laid out, unlike getCount, and the long click
		// needs a real row.
		Harness.until("the rows laid out", () -> list.getChildCount() == 5);
		list.getChildAt(0).performLongClick();
		// The confirmation panel names the plate in the pressed row, here the first of the seeded
		// user's plates.
		assertEquals("确认解绑\t川A88888", text(plates, R.id.add_car_del_text));
		assertEquals(View.VISIBLE, shown(R.id.add_car_del_view_layout));
		tap(plates, R.id.add_car_del_on);
		Harness.until("four plates", () -> list.getCount() == 4);
		assertEquals(View.GONE, shown(R.id.add_car_del_view_layout));
		assertEquals(View.VISIBLE, shown(R.id.add_car_btn));
	}

	@Test
	public void theBindButtonShowsOnlyForAValidPlate() {
		Harness.signIn(Harness.SEED_MOBILE);
		open();
		tap(plates, R.id.add_car_btn);
		tap(plates, R.id.add_car_license_header);
		Harness.pickInPopup("川");
		EditText rest = plates.findViewById(R.id.add_car_license_later);
		// A five-character tail hides the bind button, while the six-character "a12345" shows it.
		rest.setText("A1234");
		assertEquals(View.GONE, shown(R.id.add_car_licsence_btn));
		rest.setText("a12345");
		assertEquals(View.VISIBLE, shown(R.id.add_car_licsence_btn));
		// The second character must be a letter.
		rest.setText("112345");
		assertEquals(View.GONE, shown(R.id.add_car_licsence_btn));
		assertEquals("输入不规范，请正确输入车牌号", ShadowToast.getTextOfLatestToast());
		// A plate bound already is refused by the server.
		rest.setText("A88888");
		tap(plates, R.id.add_car_licsence_btn);
		Harness.until("the refusal", () -> "操作失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// A province picked after the rest counts as well: 京A88888 is free.
		tap(plates, R.id.add_car_license_header);
		Harness.pickInPopup("京");
		tap(plates, R.id.add_car_licsence_btn);
		Harness.until("three plates", () -> list.getCount() == 3);
		assertEquals("京A88888", ((android.widget.TextView) list.getAdapter().getView(2, null, list)).getText().toString());
	}

	@Test
	public void noPlatesOffersAddingAndAFailedLoadOffersNothing() {
		// A freshly signed-up user has no plates, so the list is hidden and the add button is
		// shown.
		Harness.signUp("13900000012");
		open();
		assertEquals("当前您还未绑定车牌号！\n点击添加可以绑定你的车牌号", text(plates, R.id.add_car_onback_msg));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, shown(R.id.add_car_btn));

		// The server no longer knows this user.
		Harness.server().reset();
		plates = Harness.fromMenu(3, AddCarSlidingActivity.class);
		Harness.until("the answer", () -> text(plates, R.id.add_car_onback_msg).equals("当前网络不稳定，请稍后再试"));
		assertEquals(View.GONE, shown(R.id.add_car_btn));
	}
}
