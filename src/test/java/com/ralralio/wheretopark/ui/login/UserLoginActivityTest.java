/*
 * Tests the SMS-code sign-in screen under Robolectric. setUp resets the harness, opens the map and
 * taps its head icon, so every test starts on the login screen the map opened, with the map's
 * controller kept in main. One test sends a code, has a wrong code refused, signs in with the
 * right one and then waits out the 60-second countdown. Another checks the empty-field refusals
 * and where focus lands. The last checks that both the back key and the title's back button return
 * to the map.
 */
package com.ralralio.wheretopark.ui.login;

import static com.ralralio.wheretopark.Harness.tap;
import static com.ralralio.wheretopark.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Signing in with an SMS code, from the map's head icon. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

	/**
	 * Kept as the controller rather than the activity, so the first test can pause and resume the
	 * map after signing in.
	 */
	private ActivityController<MainActivity> main;
	private UserLoginActivity login;

	@Before
	public void setUp() {
		Harness.reset();
		main = Harness.openMap(MainActivity.class);
		tap(main.get(), R.id.user_view_main);
		// The screen comes from Harness.follow after the tap, not from being built directly, so it
		// carries whatever the map's tap asked for.
		login = Harness.follow(UserLoginActivity.class).get();
	}

	/**
	 * Casts the view to EditText, so an id that names any other kind of view fails here with
	 * ClassCastException.
	 */
	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	@Test
	public void codeThenLoginGoesBackToTheMapWithTheMenuAndTheName() throws InterruptedException {
		type(R.id.login2_phone, Harness.SEED_MOBILE);
		tap(login, R.id.login2_get_sign);
		// The label starts with "(60)" only once the countdown's first tick shows, which happens
		// after the send request is answered. Polling for it lets the asynchronous reply land
		// before the toast and clickability are checked.
		Harness.until("the code", () -> text(login, R.id.login2_get_sign).startsWith("(60)"));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertFalse(login.findViewById(R.id.login2_get_sign).isClickable());
		// Marks when the countdown started, so the sleep at the end waits only for what is left of
		// the 60 seconds.
		long sent = System.currentTimeMillis();

		// Chooses a code that cannot match the one sent: if the real code is "000000" it types
		// "111111", otherwise "000000".
		type(R.id.login2_sign, "000000".equals(Harness.smsCode(Harness.SEED_MOBILE)) ? "111111" : "000000");
		tap(login, R.id.login2_btn);
		Harness.until("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(R.id.login2_sign, Harness.smsCode(Harness.SEED_MOBILE));
		tap(login, R.id.login2_btn);
		Harness.until("the login", () -> login.isFinishing());
		assertEquals("登录成功\t王先生", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());

		// Back on the map: the menu slides and names the user.
		main.pause().resume();
		assertEquals("王先生", text(main.get(), R.id.slidingmenu_user_name));
		tap(main.get(), R.id.user_view_main);
		assertTrue(LoginManager.getInstance().getIslogin(main.get()));

		// The code button comes back after 60 s.
		Thread.sleep(Math.max(0, 60500 - (System.currentTimeMillis() - sent)));
		Harness.until("the button back", () -> text(login, R.id.login2_get_sign).equals(login.getString(R.string.get_user_sign)));
		assertTrue(login.findViewById(R.id.login2_get_sign).isClickable());
	}

	@Test
	public void emptyPhoneThenEmptyCodeAreRefusedAndFocused() {
		// With both fields empty, the sign-in button and the code button both refuse with the
		// phone prompt, so the phone is checked before anything else.
		tap(login, R.id.login2_btn);
		assertEquals(login.getString(R.string.input_user_phone), ShadowToast.getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.login2_phone).isFocused());
		tap(login, R.id.login2_get_sign);
		assertEquals(login.getString(R.string.input_user_phone), ShadowToast.getTextOfLatestToast());

		type(R.id.login2_phone, Harness.SEED_MOBILE);
		tap(login, R.id.login2_btn);
		assertEquals(login.getString(R.string.input_user_sign), ShadowToast.getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.login2_sign).isFocused());
		assertFalse(login.isFinishing());
	}

	@Test
	public void backKeyAndTitleBackGoToTheMap() {
		// The key event is handed straight to onKeyDown, without going through dispatch.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());

		tap(main.get(), R.id.user_view_main);
		UserLoginActivity again = Harness.follow(UserLoginActivity.class).get();
		tap(again, R.id.base_layout_back);
		assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
		assertTrue(again.isFinishing());
		// The login screen starts a new map activity and finishes itself, while the original map
		// stays alive.
		assertFalse(main.get().isFinishing());
	}
}
