/*
 * Opens car safety from the map's button for three users: a signed-in user with seeded cars, a new
 * user with none, and a signed-out user. openAgreeing covers the first visit, which shows an
 * agreement dialog before CarSafeActivity starts. Flipping a car's switch sends its anti-theft
 * state to the server, after which the list reloads.
 */
package com.ralralio.wheretopark.ui.carsafe;

import static com.ralralio.wheretopark.Harness.tap;
import static com.ralralio.wheretopark.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.ui.MainActivity;
import com.ralralio.wheretopark.ui.login.UserLoginActivity;
import com.ralralio.wheretopark.view.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Car safety from the map's button. */
@RunWith(RobolectricTestRunner.class)
public class CarSafeActivityTest {

	@Before
	public void setUp() {
		Harness.reset();
	}

	/**
	 * Only valid on the first visit after a reset, since later visits skip the dialog.
	 */
	private CarSafeActivity openAgreeing() {
		MainActivity main = Harness.openMap(MainActivity.class).get();
		tap(main, R.id.carsafe_view_main);
		// The first time asks for agreement.
		Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.car_safe_dialog_btn_agree));
		return Harness.follow(CarSafeActivity.class).get();
	}

	@Test
	public void theSwitchOfACarSavesItsAntiTheftStateAndTheListReloads() throws Exception {
		Harness.signIn(Harness.SEED_MOBILE);
		CarSafeActivity safe = openAgreeing();
		ListView list = safe.findViewById(R.id.car_safe_listview);
		// The seeded user has two cars, and the list fills only once the answer arrives.
		Harness.until("the cars", () -> list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("川A88888", ((TextView) first.findViewById(R.id.car_safe_lisence)).getText().toString());
		assertEquals("天府广场地下停车场", ((TextView) first.findViewById(R.id.car_safe_parkname)).getText().toString());
		SwitchButton theft = first.findViewById(R.id.car_safe_btn);
		assertFalse(theft.isChecked());

		// Flipping the switch in code sends the new state; the toast confirms the server's answer.
		theft.setChecked(true);
		Harness.until("the answer", () -> "川A88888 防盗已开启".equals(ShadowToast.getTextOfLatestToast()));
		// A freshly built row shows the reloaded state, not the view that was flipped.
		Harness.until("the reload", () -> ((SwitchButton) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.car_safe_btn)).isChecked());
		// The server now stores status 1 for that car of user u1000.
		assertEquals(1, Harness.serverGet("car/antiTheft_list?userId=u1000").getJSONArray("list").optJSONObject(0).optInt("status"));
	}

	@Test
	public void withoutCarsTheDefaultTextShowsAndTheDialogComesOnlyOnce() {
		// A newly registered number has no cars.
		Harness.signUp("13900000015");
		CarSafeActivity safe = openAgreeing();
		Harness.until("the answer", () -> safe.findViewById(R.id.car_safe_layout_default_view).getVisibility() == View.VISIBLE);
		assertEquals("您的车还未进入停天下停车场", text(safe, R.id.car_safe_layout_default_msg));

		MainActivity main = Harness.openMap(MainActivity.class).get();
		tap(main, R.id.carsafe_view_main);
		// The second tap goes straight to the screen, because agreement, once given, is
		// remembered.
		assertEquals(CarSafeActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void notSignedInAsksToSignIn() {
		MainActivity main = Harness.openMap(MainActivity.class).get();
		tap(main, R.id.carsafe_view_main);
		// Accepting the sign-in prompt opens the login screen instead of car safety.
		Harness.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(UserLoginActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
		// The first-use flag still reads true, so a signed-out visit does not use up the agreement
		// dialog.
		assertTrue(main.getSharedPreferences("IsfirstUse", 0).getBoolean("ISFIRSTUSESAFE", true));
	}
}
