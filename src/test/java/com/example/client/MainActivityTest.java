package com.example.client;

import static com.telrelix.sprinkle.SprinkleHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageButton;

import com.telrelix.sprinkle.service.SprinkleConstIntens;

import java.nio.file.Path;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import host.AdServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AdServer server;

	@Before
	public void start() throws Exception {
		// Mounted storage sends downloads to the external folder, not the app cache.
		server = AdServer.serve(Path.of("stubs/data"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static int width(ImageButton button) {
		// 0 when the background is not a bitmap. The launcher's own images are 40 px wide and the
		// stub server's icons are 48 px, which tells them apart.
		return button.getBackground() instanceof BitmapDrawable
				? ((BitmapDrawable) button.getBackground()).getBitmap().getWidth() : 0;
	}

	public static void install(String pkg) {
		// Both records are needed: the package must be installed and its launcher activity must
		// resolve before it can be started.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.0";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		ResolveInfo resolve = new ResolveInfo();
		resolve.activityInfo = new ActivityInfo();
		resolve.activityInfo.packageName = pkg;
		resolve.activityInfo.name = pkg + ".Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), resolve);
	}

	private void assertEntersTheGame(MainActivity launcher) {
		Intent game = shadowOf(app).getNextStartedActivity();
		assertEquals("com.joy.start.main.screen", game.getAction());
		assertEquals("cn.lanvomex.storm", game.getPackage());
		// Checks that the intent really resolves to the game's activity, not just that it has the
		// right action.
		assertEquals(cn.lanvomex.storm.BaseProjectActivity.class.getName(),
				app.getPackageManager().resolveActivity(game, 0).activityInfo.name);
		// The launcher finishes about a second after starting the game; the extra 100 ms is
		// margin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void offlineStartShowsTheConfiguredButtonsAndEntersTheGame() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network means offline, so the buttons keep the configured images.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(40, width(launcher.imageButton1));
		assertEquals(40, width(launcher.imageButton4));
		assertEntersTheGame(launcher);
	}

	@Test
	public void onlineStartFetchesStoresAndReusesTheList() throws Exception {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		// firstLoad turns false once the fetched list has been stored.
		await(() -> !app.getSharedPreferences("prefer", 0).getBoolean("firstLoad", true));
		server.await("GET /config/ad?json&group=2");
		server.await("GET /games/list");
		assertTrue(app.getSharedPreferences("prefer", 0).getString("jsonData", "").contains("com.net.alpha"));
		assertEquals(40, width(launcher.imageButton1));
		// Fetched icons are applied only after this delay, so the launcher's own images are still
		// showing before it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		await(() -> width(launcher.imageButton1) == 48 && width(launcher.imageButton4) == 48);
		assertEquals("com.net.alpha", launcher.list.get(0).getPackageName());

		// A second start must reach the fetched icons again.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> width(next.imageButton1) == 48 && width(next.imageButton4) == 48);
	}

	@Test
	public void buttonsLaunchOpenTheStoreDownloadOrEnterTheGame() throws Exception {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> launcher.mHandler != null);

		launcher.imageButton3.performClick();
		// Before any list arrives, the click reports the launcher's own image name.
		assertTrue(server.await("POST /stats/click2_stats").contains("pic_src=game3.png"));
		await(() -> {
			// Peeks so that other service starts can pass until this one appears. The next line
			// then takes it.
			Intent intent = shadowOf(app).peekNextStartedService();
			return intent != null && intent.getIntExtra("action", 0) == SprinkleConstIntens.ACTION_RECORD_FAILED_FILE;
		});
		// The stub's apk download fails here, so the service records the url instead of
		// installing.
		assertEquals("http://adconfig.example/apk/com.game.three.apk", shadowOf(app).getNextStartedService().getStringExtra("url"));
		server.await("GET /apk/com.game.three.apk");

		launcher.imageButton4.performClick();
		assertEntersTheGame(launcher);

		// the list stored by the first start now fills the buttons
		await(() -> !app.getSharedPreferences("prefer", 0).getBoolean("firstLoad", true));
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> second.mHandler != null);
		// Cleared so that the await below matches this click, not an earlier one.
		server.clear();
		// With the Play Store installed, the store page opens in it and the launcher stays.
		install("com.android.vending");
		second.imageButton2.performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.vending", store.getPackage());
		assertEquals("https://play.google.com/store/apps/details?id=com.net.beta", store.getDataString());
		String click = server.await("POST /stats/click2_stats");
		assertTrue(click, click.contains("group=2") && click.contains("pic_src=http%3A%2F%2Fadconfig.example%2Ficons%2Fg2.png")
				&& click.contains("click_url=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.net.beta"));
		assertFalse(second.isFinishing());

		install("com.net.alpha");
		second.imageButton1.performClick();
		// An installed game is launched directly, and the launcher finishes.
		assertEquals("com.net.alpha", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(second.isFinishing());
		// Null here shows that entering the game was not also started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
