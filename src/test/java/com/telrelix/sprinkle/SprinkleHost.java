package com.telrelix.sprinkle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.telrelix.sprinkle.logic.SprinkleUtils;
import com.telrelix.sprinkle.service.SprinkleControlerService;
import com.telrelix.sprinkle.types.SprinkleAdapter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import host.AdServer;

/** Does the device's part for the Sprinkle tests: the ad server's data, started services, page loads. */
public class SprinkleHost implements SprinkleListener {
	/**
	 * Tests edit this text directly: one inserts before the leading {"type" and one strips the
	 * final brace. Both must stay as they are.
	 */
	public static final String CONFIG = "{\"type\":\"url\",\"url\":\"http://adconfig.example/ad/page\","
			+ "\"appwall\":{\"url\":\"http://adconfig.example/appwall\",\"dismiss_time\":\"5000\",\"close_size\":\"2\"},"
			+ "\"banner\":{\"url\":\"http://adconfig.example/banner\",\"banner_height\":\"50\",\"banner_width\":\"320\","
			+ "\"relive_time\":\"5\",\"close_size\":\"3\",\"banner_pos\":\"8\",\"v_shift\":\"0\",\"h_shift\":\"0\"}}";

	public final List<String> results = new ArrayList<>();
	public final Application app = RuntimeEnvironment.getApplication();
	public final AdServer server;
	public final Activity activity;
	public Sprinkle sprinkle;
	private ServiceController<SprinkleControlerService> service;

	public SprinkleHost(Path data) throws Exception {
		// The server answers from files under data, and the program fetches its config as POST
		// /ad/config.
		Files.createDirectories(data.resolve("ad"));
		Files.writeString(data.resolve("ad/config"), CONFIG);
		server = AdServer.serve(data);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
		// These statics outlive a single test, so they are reset before each test builds its
		// activity.
		ReflectionHelpers.setStaticField(Sprinkle.class, "sSprinkle", null);
		ReflectionHelpers.<List<String>>getStaticField(SprinkleUtils.class, "mPermissions").clear();
		ReflectionHelpers.setStaticField(com.telrelix.sprinkle.types.SprinkleBannerAd.class, "mInstance", null);
		ReflectionHelpers.setStaticField(SprinkleAdapter.class, "mActivity", null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs every service start the program asked for, as the system would. */
	public void runServices() {
		Intent intent;
		// Drains every queued start. One service instance is created on first use and reused for
		// later starts, as a running service would be.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(SprinkleControlerService.class, intent).create();
			}
			service.withIntent(intent).startCommand(0, 1);
		}
	}

	/** Idles the main looper until the condition holds, for up to five seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// 250 rounds of 20 ms gives about five seconds. The condition is checked after each idle,
		// so posted work runs before the check.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Initialises Sprinkle against the server and finishes the full-screen preload. */
	public void initialise() throws Exception {
		sprinkle = Sprinkle.getInstance(activity);
		sprinkle.init(this);
		runServices();
		// The preload web view is assigned asynchronously. The shadow WebView never finishes a
		// load by itself, so the finish is sent by hand.
		await(() -> ReflectionHelpers.getField(sprinkle, "mTempWebView") != null);
		finishPage(ReflectionHelpers.getField(sprinkle, "mTempWebView"));
	}

	/** Finishes the page the web view is loading, as the browser engine would. */
	public static void finishPage(WebView view) {
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
	}

	public void stop() {
		// Stays null when no service start was ever requested.
		if (service != null) {
			service.destroy();
		}
	}

	@Override
	public void onInitAdResult(boolean result) {
		// Callbacks are recorded in arrival order as "name result" strings that the tests compare
		// whole.
		results.add("init " + result);
	}

	@Override
	public void onRequestAdResult(boolean result) {
		results.add("request " + result);
	}

	@Override
	public void onShowAdResult(boolean result) {
		results.add("show " + result);
	}
}
