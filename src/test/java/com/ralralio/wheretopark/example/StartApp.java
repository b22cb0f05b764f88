package com.ralralio.wheretopark.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mapapi.map.TextureMapView;
import com.ralralio.wheretopark.Harness;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.ui.MainActivity;
import com.ralralio.wheretopark.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start, not a test: the app started as the phone starts it (its Application, then
 * the launcher screen) under Robolectric, with the backend stand-in running and the phone at
 * 天府广场, walked from the first-launch guide into the map. It prints what each screen shows and
 * writes screenshots to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws IOException {
		Harness.reset();
		System.out.println("backend stand-in at " + Harness.server().url());
		System.out.println("application: " + Harness.app().getClass().getName());
		// The phone's part: a GPS fix and a mounted SD card.
		Harness.setLocation(30.6634, 104.0723);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		Intent launch = Harness.app().getPackageManager().getLaunchIntentForPackage(Harness.app().getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		show("1-guide", splash);
		((ViewPager) splash.findViewById(R.id.splash_viewpager)).setCurrentItem(4, false);
		show("2-guide-last", splash);
		Harness.tap(splash, R.id.splash_use_btn);

		MainActivity main = Harness.follow(MainActivity.class).get();
		Harness.until("the car parks around", () -> Harness.text(main, R.id.recommend_park_name).length() > 0);
		TextureMapView map = main.findViewById(R.id.bmapView);
		System.out.println("markers on the map: " + map.getMap().getMarkers().size());
		show("3-map", main);
	}

	private static void show(String name, Activity activity) throws IOException {
		// Lets the screen lay itself out first.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + Harness.screenText(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file);
	}
}
