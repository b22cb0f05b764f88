/*
 * Tests the SMS registration screen, reached on every test from the map through the login screen's
 * register link. Helpers fill fields, choose the plate's province from a popup list, and send a
 * code: sendCode waits for the 60-second countdown, then types the code the harness reports for
 * that number. The tests cover a full registration with a plate, a malformed plate, and a number
 * that is already registered. tearDown calls Harness.stopCountdowns, since sendCode leaves a
 * countdown running.
 */
package com.ralralio.wheretopark.ui.login;

import static com.ralralio.wheretopark.Harness.tap;
import static com.ralralio.wheretopark.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

	private UserRegisterActivity register;

	@Before
	public void setUp() {
		Harness.reset();
		MainActivity main = Harness.openMap(MainActivity.class).get();
		tap(main, R.id.user_view_main);
		UserLoginActivity login = Harness.follow(UserLoginActivity.class).get();
		tap(login, R.id.login2_register);
		register = Harness.follow(UserRegisterActivity.class).get();
	}

	@After
	public void tearDown() {
		Harness.stopCountdowns();
	}

	private void type(int id, String text) {
		((EditText) register.findViewById(id)).setText(text);
	}

	/**
	 * Taps the province header, takes the most recent popup and clicks the row whose item equals
	 * the given text. If no row matches, nothing is clicked and the popup stays open, so the final
	 * assertion fails.
	 */
	private void pickProvince(String province) {
		tap(register, R.id.register2_car_lisence_header);
		PopupWindow popup = shadowOf(register.getApplication()).getLatestPopupWindow();
		ListView provinces = (ListView) popup.getContentView();
		for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
			if (province.equals(provinces.getAdapter().getItem(i))) {
				// Clicks the row with no view, using i for both the position and the id.
				provinces.performItemClick(null, i, i);
			}
		}
		assertTrue(!popup.isShowing());
	}

	private void sendCode(String mobile) {
		type(R.id.register2_phone, mobile);
		tap(register, R.id.register2_get_sign);
		Harness.until("the code", () -> text(register, R.id.register2_get_sign).startsWith("(60)"));
		// Types the code the harness holds for that number, so a later submit gets past the code
		// check.
		type(R.id.register2_sign, Harness.smsCode(mobile));
	}

	@Test
	public void registerWithPlateAndCodeLogsInAndOpensTheMap() {
		sendCode("13900000001");
		pickProvince("京");
		assertEquals("京", text(register, R.id.register2_car_lisence_header));
		// The tail is typed in lower case, yet the stored plate is expected to read "A12345" after
		// the province, so it is upper-cased along the way.
		type(R.id.register2_car_lisence_later, "a12345");
		tap(register, R.id.register2_btn);
		// Waits for either a started activity or the screen finishing, whichever the registration
		// produces first.
		Harness.until("the map", () -> Harness.nextStarted() != null || register.isFinishing());
		assertEquals("登录成功\t用户0001", ShadowToast.getTextOfLatestToast());
		// A registration also sets ISFIRSTUSESAFE in the IsfirstUse preferences.
		assertTrue(register.getSharedPreferences("IsfirstUse", 0).getBoolean("ISFIRSTUSESAFE", false));
		assertTrue(register.isFinishing());
		// The plate came along with the registration.
		assertTrue(UserManager.getInstance().getUserBean(register).cars.contains("京A12345"));
	}

	@Test
	public void aWrongPlateIsRefusedAndItsTailCleared() {
		// With a phone but no code, the refusal is the code prompt, before any plate is looked at.
		type(R.id.register2_phone, "13900000002");
		tap(register, R.id.register2_btn);
		assertEquals(register.getString(R.string.input_user_sign), ShadowToast.getTextOfLatestToast());
		// "123456" is never sent to be checked: the plate refusal below comes first and is
		// asserted right after the tap.
		type(R.id.register2_sign, "123456");
		pickProvince("川");
		// The second character must be a letter.
		type(R.id.register2_car_lisence_later, "112345");
		tap(register, R.id.register2_btn);
		assertEquals(register.getString(R.string.prompt_text_3), ShadowToast.getTextOfLatestToast());
		// The refusal also empties the tail field, leaving the chosen province in place.
		assertEquals("", text(register, R.id.register2_car_lisence_later));
	}

	@Test
	public void aNumberAlreadyRegisteredGetsTheServersMessage() {
		// The seeded number already has an account, so the server's refusal toast is awaited and
		// the screen stays open.
		sendCode(Harness.SEED_MOBILE);
		tap(register, R.id.register2_btn);
		Harness.until("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!register.isFinishing());
	}
}
