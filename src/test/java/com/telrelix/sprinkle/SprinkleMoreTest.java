package com.telrelix.sprinkle;

import static com.telrelix.sprinkle.SprinkleHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.telrelix.sprinkle.download.DownloadIOUtils;
import com.telrelix.sprinkle.logic.FloatWindowManager;
import com.telrelix.sprinkle.logic.SprinkleData;
import com.telrelix.sprinkle.logic.SprinkleUtils;
import com.telrelix.sprinkle.service.SprinkleConstIntens;
import com.telrelix.sprinkle.service.SprinkleControllerReceiver;
import com.telrelix.sprinkle.types.SprinkleAdapter;
import com.telrelix.sprinkle.types.SprinkleTypeFactory;
import com.telrelix.sprinkle.ui.BannerAdView;
import com.telrelix.sprinkle.ui.SmallFloatView;
import com.telrelix.sprinkle.ui.SprinkleWebActivity;
import com.telrelix.sprinkle.ui.SprinkleWebClient;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SprinkleMoreTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	private SprinkleHost host;
	private Path root;
	private final List<String> seen = new ArrayList<>();

	/**
	 * Records AdListener callbacks in order; tests assert on the full sequence.
	 */
	private final AdListener listener = new AdListener() {
		public void onReceiveAd() {
			seen.add("received");
		}

		public void onFailedToReceiveAd(ErrorCode errorCode) {
			seen.add("failed " + errorCode);
		}

		public void onPresentScreen() {
			seen.add("present");
		}

		public void onClosed() {
			seen.add("closed");
		}

		public void onClicked() {
			seen.add("clicked");
		}
	};

	@Before
	public void start() throws Exception {
		root = data.getRoot().toPath();
		host = new SprinkleHost(root);
		// The failed-download list is static, so failures from earlier tests would otherwise be
		// counted here.
		DownloadIOUtils.ClearFailedList();
	}

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * When launchable, a MAIN/LAUNCHER intent limited to the package resolves; without it the
	 * package is installed but cannot be launched.
	 */
	private void install(String pkg, boolean launchable) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(host.app.getPackageManager()).installPackage(info);
		if (launchable) {
			ResolveInfo resolve = new ResolveInfo();
			resolve.activityInfo = new ActivityInfo();
			resolve.activityInfo.packageName = pkg;
			resolve.activityInfo.name = pkg + ".Main";
			shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), resolve);
		}
	}

	/**
	 * Replaces the task list with a single task. The floating ball shows only while the host app's
	 * own package is on top.
	 */
	private void topTask(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/**
	 * Fails unless the view consumes the event.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		assertTrue(view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0)));
	}

	private void disconnect() {
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	@Test
	public void floatingBallFollowsTheAppAndTheFinger() throws Exception {
		topTask(host.app.getPackageName());
		List<String> taps = new ArrayList<>();
		Sprinkle sprinkle = Sprinkle.getInstance(host.activity);
		sprinkle.startFloatAd(new SmallFloatView.OnFloatViewClickListener() {
			public void onClick(SmallFloatView view) {
				taps.add("tap");
			}

			public void onLongClick(SmallFloatView view) {
				taps.add("long");
			}
		});
		host.runServices();
		await(sprinkle::isFloatAdVisible);
		SmallFloatView ball = ReflectionHelpers.getStaticField(FloatWindowManager.class, "mSmallWindow");
		WindowManager.LayoutParams params = ReflectionHelpers.getField(ball, "mParams");

		touch(ball, MotionEvent.ACTION_DOWN, 100, 300);
		touch(ball, MotionEvent.ACTION_MOVE, 130, 320);
		// A drag of 30 in x moves the window by the same 30.
		assertEquals(30, params.x);
		touch(ball, MotionEvent.ACTION_UP, 130, 320);
		// After release the ball snaps to the edge over the next second and ends at a negative x,
		// partly off screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0f, ball.getXInScreen(), 0f);
		assertTrue(params.x < 0);
		assertEquals(30, ((android.widget.ImageView) ball.getChildAt(0)).getDrawable().getIntrinsicWidth());

		// A quick press is a tap. Holding for 1100 ms is a long press.
		touch(ball, MotionEvent.ACTION_DOWN, 5, 300);
		touch(ball, MotionEvent.ACTION_UP, 5, 300);
		touch(ball, MotionEvent.ACTION_DOWN, 5, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		touch(ball, MotionEvent.ACTION_UP, 5, 300);
		assertEquals(Arrays.asList("tap", "long"), taps);
		// A 600 ms gap between presses does not merge them, and a 500 ms hold still counts as a
		// tap. So the long-press threshold lies above 500 ms and at or below 1100 ms.
		touch(ball, MotionEvent.ACTION_DOWN, 5, 300);
		touch(ball, MotionEvent.ACTION_UP, 5, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		touch(ball, MotionEvent.ACTION_DOWN, 5, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		touch(ball, MotionEvent.ACTION_UP, 5, 300);
		assertEquals(Arrays.asList("tap", "long", "tap", "tap"), taps);

		// With no task on top, or another app's task, the ball hides. It returns when the host app
		// comes back.
		shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		await(() -> !sprinkle.isFloatAdVisible());
		topTask(host.app.getPackageName());
		await(sprinkle::isFloatAdVisible);
		topTask("com.other.app");
		await(() -> !sprinkle.isFloatAdVisible());
		topTask(host.app.getPackageName());
		await(sprinkle::isFloatAdVisible);
		// Hiding goes through the service, so queued starts must run before the ball disappears.
		sprinkle.hideFloatAd();
		host.runServices();
		await(() -> !sprinkle.isFloatAdVisible());
	}

	@Test
	public void zipPackIsUnpackedAndItsPagesShown() throws Exception {
		// The pack holds the three pages plus version.cfg, which supplies the version number that
		// is reported later.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (String name : new String[] {"index.html", "fullscreen.html", "banner.html", "version.cfg"}) {
				out.putNextEntry(new ZipEntry(name));
				out.write((name.equals("version.cfg") ? "version=3" : "<p>" + name + "</p>").getBytes());
			}
		}
		Files.write(root.resolve("pack.zip"), zip.toByteArray());
		Files.writeString(root.resolve("ad/config"), "{\"type\":\"zip\",\"url\":\"http://adconfig.example/pack.zip\"}");
		// The ad id names the unpack directory, giving unzipped7 below.
		SprinkleData.getInstance().setmAdId("7");
		SprinkleUtils.StartService(host.app, SprinkleConstIntens.ACTION_CHECK_FULLSCREEN_AD_UPDATE_SHOW);
		host.runServices();
		// Once the pack is unpacked, the base url switches to a local file url.
		await(() -> SprinkleUtils.GetBaseUrl(host.app).startsWith("file://"));
		String page = shadowOf(host.app).getNextStartedActivity().getStringExtra("url");
		assertTrue(page, page.startsWith("file:///") && page.endsWith("/unzipped7/fullscreen.html"));
		assertTrue(SprinkleUtils.CheckIndex(SprinkleUtils.GetBannerUrl(host.app)));

		SprinkleUtils.StartService(host.app, SprinkleConstIntens.ACTION_CHECK_FULLSCREEN_AD_UPDATE);
		host.runServices();
		host.server.await("POST /ad/config");
		// After the clear, the first recorded config request is a later one, and it must carry the
		// unpacked pack's version 3. Before any pack the value is -1.
		host.server.clear();
		host.server.await("POST /ad/config");
		assertTrue(host.server.requests().get(0).endsWith("zip_version=3"));
	}

	@Test
	public void downloadsInstallAndFailedOnesResume() throws Exception {
		// game.apk does not exist on the server yet, so this download fails and is added to the
		// failed list.
		Intent download = new Intent(host.app, com.telrelix.sprinkle.service.SprinkleControlerService.class)
				.putExtra("action", SprinkleConstIntens.ACTION_DOWNLOAD_FILE).putExtra("url", "http://adconfig.example/game.apk");
		host.app.startService(download);
		host.runServices();
		// Services are run inside the wait because the download can queue further starts.
		await(() -> {
			host.runServices();
			return DownloadIOUtils.GetFailedList().size() == 1;
		});
		assertEquals("http://adconfig.example/game.apk", DownloadIOUtils.GetFailedList().get(0));

		// With the file now present, resuming succeeds, starts the install with the APK type and
		// empties the failed list.
		Files.writeString(root.resolve("game.apk"), "apk");
		SprinkleUtils.StartService(host.app, SprinkleConstIntens.ACTION_RESUME_FAILED_DOWNLOAD);
		Intent install = awaitActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("apk", new String(Files.readAllBytes(Path.of(install.getData().getPath()))));
		assertTrue(DownloadIOUtils.GetFailedList().isEmpty());

		Intent intent = new Intent(host.app, SprinkleWebActivity.class).putExtra("url", "http://adconfig.example/ad/page");
		SprinkleWebActivity screen = Robolectric.buildActivity(SprinkleWebActivity.class, intent).setup().get();
		WebView page = (WebView) ((ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0)).getChildAt(0);
		// A download started from a web page is saved under a download/ directory.
		shadowOf(page).getDownloadListener().onDownloadStart("http://adconfig.example/game.apk", "", "", "", 3);
		assertTrue(awaitActivity().getData().getPath().endsWith("/download/game.apk"));
	}

	/**
	 * Services are run each round because the activity may be started from within the service.
	 */
	private Intent awaitActivity() throws InterruptedException {
		Intent[] started = new Intent[1];
		await(() -> {
			host.runServices();
			started[0] = shadowOf(host.app).getNextStartedActivity();
			return started[0] != null;
		});
		return started[0];
	}

	@Test
	public void packageReportsReachTheServer() throws Exception {
		Files.writeString(root.resolve("ad/config"), SprinkleHost.CONFIG.replace("{\"type\"",
				"{\"notify_url\":\"http://adconfig.example/notify\",\"type\""));
		SprinkleAdapter.init(host.activity);
		SprinkleControllerReceiver receiver = new SprinkleControllerReceiver();
		// Only installs of packages in PKGS are reported. com.game.two is absent, so it sends
		// nothing, and the count of 1 below confirms it.
		Sprinkle.PKGS.add("com.game.one");
		receiver.onReceive(host.app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.two")));
		receiver.onReceive(host.app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.one")));
		assertEquals("POST /joyad/click_stats click_url=com.game.one", host.server.await("POST /joyad/click_stats"));

		// A removal opens notify_url and posts a config request naming the action.
		receiver.onReceive(host.app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game.one")));
		assertEquals("http://adconfig.example/notify", awaitActivity().getDataString());
		assertTrue(host.server.await("POST /ad/config").contains("action=android.intent.action.PACKAGE_REMOVED"));
		assertEquals(1, host.server.requests().stream().filter(r -> r.contains("click_stats")).count());

		SprinkleUtils.StartService(host.app, SprinkleConstIntens.ACTION_CHECK_BANNER_AD_UPDATE_SHOW);
		host.runServices();
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		await(() -> content.getChildCount() == 1);
		WebView page = (WebView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://adconfig.example/ad/page?type=banner"));
	}

	@Test
	public void bannerViewShowsWhenLoadedAndHidesOnClose() {
		// The banner stays hidden until its page finishes loading.
		BannerAdView banner = new BannerAdView(host.activity);
		banner.setAdListener(listener);
		Sprinkle.getInstance(host.activity).setSprinkleListener(host);
		assertEquals(View.GONE, banner.getVisibility());
		ViewGroup layout = (ViewGroup) banner.getChildAt(0);
		SprinkleHost.finishPage((WebView) layout.getChildAt(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		layout.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(Arrays.asList("received", "present", "closed"), seen);

		// With the network down, a new banner reports "request false" after the first banner's
		// three results.
		disconnect();
		new BannerAdView(host.activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("request true", "show true", "show false", "request false"), host.results);
	}

	@Test
	public void webClientFollowsTheLinkRules() {
		SprinkleWebClient client = new SprinkleWebClient(host.activity);
		client.setAdListener(listener);
		WebView view = new WebView(host.activity);
		// A market link is turned into an APK url and the package is added to PKGS.
		// createUrlIntent builds its url on a different host.
		client.shouldOverrideUrlLoading(view, "market://details?id=com.game.one&referrer=ad");
		assertEquals("https://res2.adhost.example/apps/com.game.one.apk", shadowOf(view).getLastLoadedUrl());
		assertTrue(Sprinkle.PKGS.contains("com.game.one"));
		assertEquals("https://res.downloads.example/apps/com.game.one.apk",
				SprinkleUtils.createUrlIntent(host.app, "market://details?id=com.game.one&referrer=ad").getDataString());

		// The store is installed but not launchable, yet store links still go to its package.
		install("com.android.vending", false);
		client.shouldOverrideUrlLoading(view, "https://play.google.com/store/apps/details?id=com.game.two");
		Intent store = shadowOf(host.app).getNextStartedActivity();
		assertEquals("com.android.vending", store.getPackage());

		// For an installed, launchable game, both its market link and its APK link launch the
		// game.
		install("com.game.three", true);
		client.shouldOverrideUrlLoading(view, "market://details?id=com.game.three");
		assertEquals("com.game.three", shadowOf(host.app).getNextStartedActivity().getComponent().getPackageName());
		client.shouldOverrideUrlLoading(view, "http://adconfig.example/com.game.three.apk");
		assertEquals("com.game.three", shadowOf(host.app).getNextStartedActivity().getComponent().getPackageName());
		client.shouldOverrideUrlLoading(view, "http://adconfig.example/com.game.four.apk");
		assertEquals("http://adconfig.example/com.game.four.apk", shadowOf(view).getLastLoadedUrl());
		// Links on the ad host load in the view. Other hosts open outside it, and the view keeps
		// its last url.
		client.shouldOverrideUrlLoading(view, "http://adconfig.example/list");
		assertEquals("http://adconfig.example/list", shadowOf(view).getLastLoadedUrl());
		assertNull(shadowOf(host.app).getNextStartedActivity());
		client.shouldOverrideUrlLoading(view, "http://other.example/page");
		assertEquals("http://adconfig.example/list", shadowOf(view).getLastLoadedUrl());
		assertEquals("http://other.example/page", shadowOf(host.app).getNextStartedActivity().getDataString());
		// Each of the seven overrides above reports one click.
		assertEquals(Collections.nCopies(7, "clicked"), seen);

		// A load error swaps in an error page. Finishing that page reports INVALID_REQUEST exactly
		// once.
		client.onReceivedError(view, -2, "down", "http://adconfig.example/list");
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://apps.adhost.example?error=126&package="));
		client.onPageFinished(view, shadowOf(view).getLastLoadedUrl());
		assertEquals("failed INVALID_REQUEST", seen.get(7));
		assertEquals(8, seen.size());
	}

	@Test
	public void iconAdFetchesItsIconAndAsksForTheShortcut() throws Exception {
		Files.copy(Path.of("src/main/assets/close.png"), root.resolve("icon.png"));
		Files.writeString(root.resolve("ad/config"), SprinkleHost.CONFIG.substring(0, SprinkleHost.CONFIG.length() - 1)
				+ ",\"iconad\":{\"shortname\":\"Game\",\"linkaddr\":\"http://adconfig.example/game\","
				+ "\"iconaddr\":\"http://adconfig.example/icon.png\"}}");
		// Without this permission no shortcut is requested.
		shadowOf(host.app).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
		host.initialise();
		Sprinkle.getInstance(host.activity).startIconAd();
		host.server.await("POST /icon.png");
		SprinkleAdapter ad = SprinkleTypeFactory.CreateAd("SprinkleIconsAd");
		await(() -> ReflectionHelpers.<Boolean>getField(ad, "mDliconFinsh"));
		// The first call only fetches the icon; the shortcut broadcast comes from the call made
		// after the icon is ready.
		assertTrue(shadowOf(host.app).getBroadcastIntents().isEmpty());
		Sprinkle.getInstance(host.activity).startIconAd();
		Intent shortcut = shadowOf(host.app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Game", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(20, ((Bitmap) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());
		assertNotNull(shortcut.<Intent>getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
		// "duplicate" false keeps the launcher from adding a second copy.
		assertFalse(shortcut.getBooleanExtra("duplicate", true));
	}
}
