/*
 * Opens the map as the seeded, signed-in user and works the sliding menu. The head icon opens it,
 * each list row starts its own screen, and sign-out asks for confirmation before clearing the
 * login. Each test starts from Harness.reset().
 */
package com.ralralio.wheretopark.ui;

import static com.ralralio.wheretopark.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.ui.login.UserLoginActivity;
import com.ralralio.wheretopark.ui.slidingmenu.AccountSlidingActivity;
import com.ralralio.wheretopark.ui.slidingmenu.AddCarSlidingActivity;
import com.ralralio.wheretopark.ui.slidingmenu.CustomerSlidingActivity;
import com.ralralio.wheretopark.ui.slidingmenu.MonthSlidingActivity;
import com.ralralio.wheretopark.ui.slidingmenu.MoreSlidingActivity;
import com.ralralio.wheretopark.ui.slidingmenu.OrderSlidingActivity;
import com.ralralio.wheretopark.ui.slidingmenu.VoucherSlidingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The sliding menu of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {

	private MainActivity main;

	/**
	 * Sign-in happens before the map opens, so the menu shows the seeded user.
	 */
	@Before
	public void setUp() {
		Harness.reset();
		Harness.signIn(Harness.SEED_MOBILE);
		main = Harness.openMap(MainActivity.class).get();
	}

	@Test
	public void theHeadIconOpensTheMenuWhoseItemsOpenTheirScreens() {
		tap(main, R.id.user_view_main);
		// Opening the menu dims the map by raising the gray overlay's alpha to 0.35; sign-out sets
		// it back to 0.
		assertEquals(0.35f, main.findViewById(R.id.main_change_gray).getAlpha(), 1e-6);
		assertEquals("王先生", Harness.text(main, R.id.slidingmenu_user_name));

		ListView items = main.findViewById(R.id.lv_slidingmenu);
		// The array order must match the adapter positions 0 to 6.
		Class<?>[] screens = { AccountSlidingActivity.class, OrderSlidingActivity.class, MonthSlidingActivity.class,
				AddCarSlidingActivity.class, VoucherSlidingActivity.class, CustomerSlidingActivity.class,
				MoreSlidingActivity.class };
		// Checking the count first makes an added or removed menu row fail here instead of going
		// untested.
		assertEquals(screens.length, items.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// getView with a null convertView builds a fresh row; clicking it must start the
			// screen for that position.
			Harness.click(items.getAdapter().getView(i, null, items));
			assertEquals(screens[i].getName(), Harness.nextStarted().getComponent().getClassName());
		}
		// The map screen stays open behind every screen the menu starts.
		assertFalse(main.isFinishing());
	}

	@Test
	public void signOutAsksThenForgetsTheLoginAndOpensTheLoginScreen() {
		tap(main, R.id.user_view_main);
		tap(main, R.id.signout_slidingmenu);
		// The negative button cancels, so the login is kept.
		Harness.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(LoginManager.getInstance().getIslogin(main));

		tap(main, R.id.signout_slidingmenu);
		Harness.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(UserLoginActivity.class.getName(), Harness.waitStarted().getComponent().getClassName());
		assertFalse(LoginManager.getInstance().getIslogin(main));
		// Sign-out empties the whole UserData preferences file, not just the login flag.
		assertTrue(main.getSharedPreferences("UserData", 0).getAll().isEmpty());
		assertEquals(0f, main.findViewById(R.id.main_change_gray).getAlpha(), 0);
	}
}
