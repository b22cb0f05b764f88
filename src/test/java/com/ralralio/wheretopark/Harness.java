package com.ralralio.wheretopark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.ralralio.wheretopark.activity.ActivityTack;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.manager.SignManager;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.net.NetConfig;
import com.ralralio.wheretopark.ui.navigation.NavigationSeverce;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import parkserver.ParkServer;

/**
 * The phone's side for the tests and the start example: the backend stand-in running with NetConfig
 * pointed at it, a device location, waiting for replies, following started screens and reading
 * what a screen shows.
 */
public final class Harness {

	/** What the backend printed (its SMS console). */
	private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private static ParkServer server;

	private Harness() {
	}

	/** Starts the backend once and points NetConfig at it, before the app reads NetConfig. */
	public static synchronized ParkServer server() {
		if (server == null) {
			try {
				server = new ParkServer(new PrintStream(console, true, "UTF-8"));
				server.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("wheretopark.server", server.url());
			System.setProperty("wheretopark.update_xml", server.url() + "/download/update.xml");
			assertEquals("NetConfig was read before the server started", server.url(), NetConfig.URL_SERVER_IP);
		}
		return server;
	}

	/** A fresh backend and app state for each test. */
	public static void reset() {
		server().reset();
		synchronized (console) {
			console.reset();
		}
		newProcess();
	}

	/** Forgets what the app keeps in memory, as a new process of the app would; saved data stays. */
	public static void newProcess() {
		try {
			for (String name : new String[] { "LoginManager", "UserManager", "ParkManager", "SignManager", "OrderManger",
					"MoneyManager", "MonthUserManager", "CarSafeManager", "FirstUseManager" }) {
				Field instance = Class.forName("com.ralralio.wheretopark.manager." + name).getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
			Field list = ActivityTack.class.getDeclaredField("activityList");
			list.setAccessible(true);
			((List<?>) list.get(ActivityTack.getInstanse())).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		NavigationSeverce.service = null;
		try {
			Field inited = BaiduNaviManager.class.getDeclaredField("inited");
			inited.setAccessible(true);
			inited.set(null, false);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		Constants.PayStatus = -1;
		Constants.PayMoney = Constants.PayLisence = Constants.PayParkName = "";
		Constants.PayTimeOut = Constants.PayEndTime = Constants.AccountMoney = "";
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The last SMS code the backend "sent" to this number. */
	public static String smsCode(String mobile) {
		String text;
		try {
			synchronized (console) {
				text = console.toString("UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		Matcher m = Pattern.compile("\\[SMS\\] " + mobile + " 验证码 (\\d{6})").matcher(text);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		assertNotNull("no code was sent to " + mobile, code);
		return code;
	}

	/** The seeded user of the backend stand-in. */
	public static final String SEED_MOBILE = "13800000000";

	/** Runs a manager call and waits for its answer: the message, or "failed: " and the message. */
	public static String call(java.util.function.Consumer<LoginManager.OnNetRequestListener> request) {
		final String[] answer = new String[1];
		request.accept(new LoginManager.OnNetRequestListener() {
			@Override
			public void onSuccess(String msg) {
				answer[0] = msg;
			}

			@Override
			public void onFailure(String msg, int status) {
				answer[0] = "failed: " + msg;
			}
		});
		until("the server's answer", () -> answer[0] != null);
		return answer[0];
	}

	/** Asks SignManager for an SMS code for this number; smsCode(mobile) then reads it. */
	public static void sendCode(final String mobile) {
		final Button button = new Button(app());
		call(l -> SignManager.getInstance().getSmsSignNumber(app(), button,
				Parameter.createBuilder().buildParam("mobile", mobile).buildMap(), l));
		until("the countdown", () -> button.getText().toString().startsWith("(60)"));
		stopCountdowns();
	}

	/**
	 * Ends the code buttons' countdowns that have ticked. Each posts to the main looper for 60 s,
	 * and a post that lands while Robolectric sets up the next test runs there with no application.
	 */
	public static void stopCountdowns() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith(SignManager.class.getName())) {
					thread.getKey().interrupt();
					try {
						thread.getKey().join(5000);
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
					break;
				}
			}
		}
	}

	/** Signs in with an SMS code through LoginManager, as the login screen does. */
	public static void signIn(final String mobile) {
		sendCode(mobile);
		final Map<String, Object> params = Parameter.createBuilder().buildParam("mobile", mobile)
				.buildParam("randomPassword", "token-" + mobile).buildParam("captcha", smsCode(mobile)).buildMap();
		String answer = call(l -> LoginManager.getInstance().loginNew(app(), params, l, false));
		assertTrue(answer, answer.startsWith("登录成功"));
	}

	/** Registers a new user with no plate through LoginManager and signs in. */
	public static void signUp(final String mobile) {
		sendCode(mobile);
		final Map<String, Object> params = Parameter.createBuilder().buildParam("mobile", mobile)
				.buildParam("carLicense", "").buildParam("randomPassword", "first-" + mobile)
				.buildParam("captcha", smsCode(mobile)).buildParam("useSharedcode", "").buildMap();
		assertEquals("注册成功", call(l -> LoginManager.getInstance().registerNew(app(), params, l)));
		signIn(mobile);
	}

	/** Puts the device at this place, as its GPS would. */
	public static void setLocation(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(15);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** 天府广场, Chengdu: the nearest park (L01) is 82 m away. */
	public static final double SQUARE_LAT = 30.6634, SQUARE_LON = 104.0723;

	/** Opens a map screen with the phone at 天府广场 and waits for the parks around. */
	public static <T extends Activity> ActivityController<T> openMap(Class<T> screen) {
		setLocation(SQUARE_LAT, SQUARE_LON);
		final ActivityController<T> map = Robolectric.buildActivity(screen).setup();
		until("the parks around", () -> text(map.get(), R.id.recommend_park_name).length() > 0);
		return map;
	}

	/** The backend's answer to a GET, read straight from it (to check what the app left there). */
	public static org.json.JSONObject serverGet(String path) {
		try (java.io.InputStream in = new java.net.URL(server().url() + "/park/rs/" + path).openStream()) {
			return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Picks the row of the popup list last shown that reads this text. */
	public static void pickInPopup(String text) {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		android.widget.ListView list = (android.widget.ListView) popup.getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + text + " in the popup");
	}

	/** Opens the map signed in, then the sliding menu's item at this position. */
	public static <T extends Activity> T fromMenu(int item, Class<T> screen) {
		Activity main = openMap(com.ralralio.wheretopark.ui.MainActivity.class).get();
		tap(main, R.id.user_view_main);
		android.widget.ListView items = main.findViewById(R.id.lv_slidingmenu);
		click(items.getAdapter().getView(item, null, items));
		return follow(screen).get();
	}

	/** Runs the UI thread until the condition holds (replies arrive from other threads). */
	public static void until(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static Intent pending;

	/** The next screen the app started, or null. */
	public static Intent nextStarted() {
		if (pending != null) {
			Intent intent = pending;
			pending = null;
			return intent;
		}
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits until the app starts a screen, and gives its intent. */
	public static Intent waitStarted() {
		until("a screen to start", () -> (pending = pending != null ? pending
				: shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return nextStarted();
	}

	/** Opens the screen the app started next, which must be of this class. */
	public static <T extends Activity> ActivityController<T> follow(Class<T> screen) {
		Intent intent = waitStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/**
	 * Opens the pay result screen the app started, once its balance has come, so that no reply
	 * outlives the test and lands in the next one.
	 */
	public static com.ralralio.wheretopark.wxapi.WXPayEntryActivity payResult() {
		final com.ralralio.wheretopark.wxapi.WXPayEntryActivity result =
				follow(com.ralralio.wheretopark.wxapi.WXPayEntryActivity.class).get();
		until("the balance", () -> text(result, R.id.pay_back_accountmoney).length() > 0);
		return result;
	}

	/** Taps a view of the screen, then lets the UI thread run. */
	public static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id + " on " + activity, view);
		click(view);
	}

	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts the screen shows, in layout order. */
	public static String screenText(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText().toString().replace('\n', ' ')).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
