/*
 * Checks later launches of the splash screen, where setUp marks the app used so the guide is
 * skipped. Depending on the server's latest version and on any saved number and token, a launch
 * may show an update dialog and may log in. In every test it ends by starting the main map
 * activity.
 */
package com.ralralio.wheretopark.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.manager.FirstUseManager;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** A later launch checks for an update, logs in with the saved number and token, opens the map. */
@RunWith(RobolectricTestRunner.class)
public class LaterLaunchTest {

	/**
	 * This number is the account loggedInBefore signs in, so its token is the one saved.
	 */
	private static final String MOBILE = "13800000000";

	@Before
	public void setUp() {
		Harness.reset();
		FirstUseManager.getInstance().setUsed(Harness.app());
	}

	/** Logs in once with an SMS code, then the app's process ends; the number and token stay saved. */
	private void loggedInBefore() {
		Harness.signIn(MOBILE);
		// A new process drops the in-memory login state, so the next launch must rely on what was
		// saved.
		Harness.newProcess();
	}

	private SplashActivity launch() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	@Test
	public void sameVersionLogsInWithTheSavedTokenAndOpensTheMap() {
		loggedInBefore();
		launch();
		Intent next = Harness.waitStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// With the same version on the server, no update dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("登录成功\t王先生", ShadowToast.getTextOfLatestToast());
		assertTrue(LoginManager.getInstance().getIslogin(Harness.app()));
	}

	@Test
	public void newerVersionAsksAndAcceptOpensTheApk() {
		// The server reports version code 2, named 1.1, which the test treats as newer, so the
		// launch shows the update dialog.
		Harness.server().setLatestVersion(2, "1.1");
		launch();
		Harness.until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Harness.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent download = Harness.nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download path is built from the version name 1.1.
		assertTrue(download.getDataString(), download.getDataString().endsWith("/download/wheretopark-1.1.apk"));
		assertEquals(Harness.app().getString(R.string.update_text_01), ShadowToast.getTextOfLatestToast());
		// No login was saved: the map opens all the same.
		assertEquals(MainActivity.class.getName(), Harness.waitStarted().getComponent().getClassName());
	}

	@Test
	public void newerVersionDeclinedToastsAndGoesOn() {
		Harness.server().setLatestVersion(2, "1.1");
		launch();
		Harness.until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Harness.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(Harness.app().getString(R.string.update_text_02), ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), Harness.waitStarted().getComponent().getClassName());
	}

	@Test
	public void wrongSavedTokenShowsTheServersMessageAndStillOpensTheMap() {
		loggedInBefore();
		SharedPreferences saved = Harness.app().getSharedPreferences("UserData", 0);
		// Overwriting the saved token under the password key makes the automatic login fail.
		saved.edit().putString("password", "stale-token").commit();
		launch();
		assertEquals(MainActivity.class.getName(), Harness.waitStarted().getComponent().getClassName());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// A failed token login leaves the user logged out while the map still opens.
		assertEquals(false, LoginManager.getInstance().getIslogin(Harness.app()));
	}
}
