/*
 * Tests the older password-based account screens reached from the old map: sign-in with number and
 * password, registration with a code, and resetting a forgotten password. The refused helper taps
 * a button and at once compares the latest toast with a string resource. This lets each test step
 * through the field checks one at a time and proves the order in which each screen validates them.
 * After signing in, the first test starts a new process through the harness and calls LoginManager
 * directly through Harness.call, covering automatic sign-in, sign-in with no listener, and a
 * password change. The login screen from setUp stays in use after the register and forget screens
 * finish.
 */
package com.ralralio.wheretopark.ui.loginold;

import static com.ralralio.wheretopark.Harness.tap;
import static com.ralralio.wheretopark.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.ui.MainActivityOld;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older password screens, from the old map's head icon. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountScreensTest {

	/**
	 * Used for the whole test, because the register and reset tests come back to it to sign in
	 * with the new credentials.
	 */
	private UserLoginActivityOld login;

	@Before
	public void setUp() {
		Harness.reset();
		MainActivityOld main = Harness.openMap(MainActivityOld.class).get();
		tap(main, R.id.user_view_main);
		login = Harness.follow(UserLoginActivityOld.class).get();
	}

	@After
	public void tearDown() {
		Harness.stopCountdowns();
	}

	/**
	 * Static and given the screen, so one helper serves the login, register and forget screens.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * No waiting happens between the tap and the toast check, so this helper only suits refusals
	 * made on the screen before any request is sent.
	 */
	private static void refused(Activity screen, int button, int message) {
		tap(screen, button);
		assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void numberAndPasswordSignInToTheOldMap() {
		// An empty form gets the phone prompt; with a number but no password, it gets the password
		// prompt. The phone is therefore checked first.
		refused(login, R.id.login_btn, R.string.input_user_phone);
		type(login, R.id.login_name, Harness.SEED_MOBILE);
		refused(login, R.id.login_btn, R.string.input_userpassword);
		type(login, R.id.login_passward, "654321");
		tap(login, R.id.login_btn);
		// "654321" passes the local checks and reaches the server, so its refusal comes back
		// asynchronously and has to be polled.
		Harness.until("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(login, R.id.login_passward, "123456");
		tap(login, R.id.login_btn);
		Harness.until("the login", () -> login.isFinishing());
		assertEquals("登录成功\t王先生", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivityOld.class.getName(), Harness.nextStarted().getComponent().getClassName());

		// The saved number and password sign in again by themselves; a password can be changed.
		Harness.newProcess();
		// The values compared in this test show Harness.call giving a success message as it stands
		// and a failure as "failed: " followed by the server's message.
		assertEquals("登录成功\t王先生", Harness.call(l -> LoginManager.getInstance().autoLogin(Harness.app(), l)));
		// Also with no one to tell.
		LoginManager.getInstance().setIslogin(Harness.app(), false);
		// With a null listener there is nothing to wait on, so the test polls getIslogin until the
		// sign-in lands.
		LoginManager.getInstance().autoLogin(Harness.app(), null);
		Harness.until("the login", () -> LoginManager.getInstance().getIslogin(Harness.app()));
		// The old password "000000" is refused. The next call uses the real old password "123456"
		// and changes it to "abcdef".
		assertEquals("failed: 原密码错误", Harness.call(l -> LoginManager.getInstance().changePassword(Harness.app(),
				Parameter.createBuilder().buildParam("mobile", Harness.SEED_MOBILE).buildParam("password", "000000")
						.buildParam("newpassword", "abcdef").buildMap(), l)));
		assertEquals("密码修改成功", Harness.call(l -> LoginManager.getInstance().changePassword(Harness.app(),
				Parameter.createBuilder().buildParam("mobile", Harness.SEED_MOBILE).buildParam("password", "123456")
						.buildParam("newpassword", "abcdef").buildMap(), l)));
		// After the change, autoLogin fails with the password error, so the credentials it sends
		// no longer match the account.
		assertEquals("failed: 手机号或密码错误", Harness.call(l -> LoginManager.getInstance().autoLogin(Harness.app(), l)));
	}

	@Test
	public void registerChecksItsFieldsInOrderThenRegisters() {
		tap(login, R.id.registered_account_btn);
		UserRegisterActivityOld register = Harness.follow(UserRegisterActivityOld.class).get();
		// The register screen checks name, phone, password, confirmation, their match and then the
		// code, each refused in that order.
		refused(register, R.id.register_account_btn, R.string.input_user_name);
		type(register, R.id.input_user_name_register, "李四");
		refused(register, R.id.register_account_btn, R.string.input_user_phone);
		type(register, R.id.input_user_phone_register, "13900000003");
		refused(register, R.id.register_account_btn, R.string.input_user_password);
		type(register, R.id.input_user_password_register, "pass01");
		refused(register, R.id.register_account_btn, R.string.input_user_password_);
		type(register, R.id.input_user_password2_register, "pass02");
		// "pass01" against "pass02" is refused, and both password fields are cleared, which is why
		// they are typed again below.
		refused(register, R.id.register_account_btn, R.string.text_05);
		assertEquals("", text(register, R.id.input_user_password_register));
		assertEquals("", text(register, R.id.input_user_password2_register));
		type(register, R.id.input_user_password_register, "pass01");
		type(register, R.id.input_user_password2_register, "pass01");
		refused(register, R.id.register_account_btn, R.string.input_user_sign);

		// The code is requested only after all the local checks pass. The "(60)" label shows the
		// send was answered.
		tap(register, R.id.get_user_sign_register);
		Harness.until("the code", () -> text(register, R.id.get_user_sign_register).startsWith("(60)"));
		type(register, R.id.input_user_sign_register, Harness.smsCode("13900000003"));
		tap(register, R.id.register_account_btn);
		Harness.until("the registration", () -> register.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Like the newer registration, a finished registration sets the first-use flag.
		assertTrue(register.getSharedPreferences("IsfirstUse", 0).getBoolean("ISFIRSTUSESAFE", false));

		// Back on the login screen from setUp, the new account signs in with its password, and its
		// name appears in the toast.
		type(login, R.id.login_name, "13900000003");
		type(login, R.id.login_passward, "pass01");
		tap(login, R.id.login_btn);
		Harness.until("the login", () -> login.isFinishing());
		assertEquals("登录成功\t李四", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgottenPasswordIsResetWithACode() {
		tap(login, R.id.forget_password_btn);
		UserForgetPasswordActivity forget = Harness.follow(UserForgetPasswordActivity.class).get();
		// The code button refuses an empty phone. The OK button then checks the code, the
		// password, the confirmation and their match, in that order.
		refused(forget, R.id.get_user_sign_forget, R.string.input_user_phone);
		type(forget, R.id.input_user_phone_forget, Harness.SEED_MOBILE);
		refused(forget, R.id.forget_password_ok, R.string.input_user_sign);
		// "000000" only fills the code field so that the later checks can be reached. The real
		// code replaces it after the send.
		type(forget, R.id.input_user_sign_forget, "000000");
		refused(forget, R.id.forget_password_ok, R.string.input_user_password);
		type(forget, R.id.input_user_password_forget, "newpass");
		refused(forget, R.id.forget_password_ok, R.string.input_user_password_);
		type(forget, R.id.input_user_password2_forget, "newpas");
		// "newpass" against "newpas" is refused as a mismatch.
		refused(forget, R.id.forget_password_ok, R.string.text_05);

		tap(forget, R.id.get_user_sign_forget);
		Harness.until("the code", () -> text(forget, R.id.get_user_sign_forget).startsWith("(60)"));
		type(forget, R.id.input_user_sign_forget, Harness.smsCode(Harness.SEED_MOBILE));
		type(forget, R.id.input_user_password_forget, "newpass");
		type(forget, R.id.input_user_password2_forget, "newpass");
		tap(forget, R.id.forget_password_ok);
		Harness.until("the reset", () -> forget.isFinishing());
		assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_name, Harness.SEED_MOBILE);
		type(login, R.id.login_passward, "newpass");
		tap(login, R.id.login_btn);
		Harness.until("the login", () -> login.isFinishing());
		// The test only requires that the toast holds no error text, meaning the new password is
		// accepted.
		assertFalse(ShadowToast.getTextOfLatestToast().contains("错误"));
	}
}
