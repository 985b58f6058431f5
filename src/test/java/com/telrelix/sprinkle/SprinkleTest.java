package com.telrelix.sprinkle;

import static com.telrelix.sprinkle.SprinkleHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.telrelix.sprinkle.logic.SprinkleData;
import com.telrelix.sprinkle.logic.SprinkleUtils;
import com.telrelix.sprinkle.ui.SprinkleRealAppwallActivity;
import com.telrelix.sprinkle.ui.SprinkleWebActivity;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SprinkleTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	private SprinkleHost host;

	@Before
	public void start() throws Exception {
		host = new SprinkleHost(data.getRoot().toPath());
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void initChecksPermissionsFetchesTheConfigAndRunsWaitingAds() throws Exception {
		// Only INTERNET is requested during the first init, so it reports false. The full list is
		// restored before the second init.
		PackageInfo info = shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName());
		String[] permissions = info.requestedPermissions;
		info.requestedPermissions = new String[] {Manifest.permission.INTERNET};
		Sprinkle sprinkle = Sprinkle.getInstance(host.activity);
		sprinkle.init(host);
		info.requestedPermissions = permissions;
		// Requested before init completes. It is held back and shown once the config arrives.
		sprinkle.startFullScreenAd();
		host.initialise();
		assertEquals("cn.lanvomex.storm", SprinkleData.getInstance().getmPackName());

		String post = host.server.await("POST /ad/config");
		assertTrue(post, post.contains("appvercode=1&appPackname=cn.lanvomex.storm&zip_version=-1"));
		assertEquals("http://adconfig.example/ad/page", SprinkleUtils.GetBaseUrl(host.app));
		// Each ad section is stored under its class name in the sprinkle.ad preferences.
		assertTrue(host.app.getSharedPreferences("sprinkle.ad", 0).getString("SprinkleAppwallAd", "").contains("appwall"));
		assertTrue(host.app.getSharedPreferences("sprinkle.ad", 0).getString("SprinkleBannerAd", "").contains("relive_time"));

		host.runServices();
		Intent shown = shadowOf(host.app).getNextStartedActivity();
		assertEquals(SprinkleWebActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("http://adconfig.example/ad/page?type=fullscreen", shown.getStringExtra("url"));
		assertEquals(Arrays.asList("init false", "init true"), host.results);

		// With the appwall section removed, the update deletes its stored entry but keeps the
		// banner's.
		Files.writeString(data.getRoot().toPath().resolve("ad/config"), SprinkleHost.CONFIG.replaceFirst("\"appwall\":\\{[^}]*\\},", ""));
		SprinkleUtils.StartService(host.app, 4);
		host.runServices();
		await(() -> !host.app.getSharedPreferences("sprinkle.ad", 0).contains("SprinkleAppwallAd")
				&& host.app.getSharedPreferences("sprinkle.ad", 0).contains("SprinkleBannerAd"));

		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		SprinkleUtils.StartService(host.app, 4);
		host.runServices();
		// An update attempted while offline marks init as incomplete.
		await(() -> !(Boolean) ReflectionHelpers.getField(sprinkle, "mIsInitComplete"));
	}

	@Test
	public void fullScreenAdClosesByButtonAndBackKey() {
		Sprinkle.getInstance(host.activity).setSprinkleListener(host);
		Intent intent = new Intent(host.app, SprinkleWebActivity.class).putExtra("url", "http://adconfig.example/ad/page?type=fullscreen");
		for (boolean byButton : new boolean[] {true, false}) {
			SprinkleWebActivity screen = Robolectric.buildActivity(SprinkleWebActivity.class, intent).setup().get();
			ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			FrameLayout container = (FrameLayout) root.getChildAt(0);
			WebView page = (WebView) container.getChildAt(0);
			assertEquals("http://adconfig.example/ad/page?type=fullscreen", shadowOf(page).getLastLoadedUrl());
			if (byButton) {
				((ImageButton) container.getChildAt(1)).performClick();
			} else {
				screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
			// The close animation is driven to its end by hand, and the screen finishes only after
			// it ends.
			Animation closing = container.getAnimation();
			closing.getTransformation(0, new Transformation());
			closing.getTransformation(1000, new Transformation());
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screen.isFinishing());
		}
		// Each opening reports show true and each close reports show false.
		assertEquals(Arrays.asList("show true", "show false", "show true", "show false"), host.results);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void bannerShowsAtItsConfiguredPlaceAndComesBack() throws Exception {
		host.initialise();
		// The configured position overrides the one requested here, which gives bottom-right.
		host.sprinkle.startBannerAd(SprinklePos.POS_MID_TOP);
		host.runServices();
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals(host.activity.getResources().getDisplayMetrics().widthPixels, banner.getLayoutParams().width);
		ViewGroup layer = (ViewGroup) banner.getChildAt(0);
		WebView page = (WebView) layer.getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://adconfig.example/ad/page?type=banner"));

		layer.getChildAt(1).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		// relive_time is 5, so the closed banner is still hidden at 4 s and visible again by 6 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.GONE, banner.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, banner.getVisibility());
		host.sprinkle.hideBannerAd();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void appWallOpensTheStoredPageAndClosesItself() throws Exception {
		host.initialise();
		host.sprinkle.startAppWallAd();
		Intent intent = shadowOf(host.app).getNextStartedActivity();
		assertEquals(SprinkleRealAppwallActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("url").startsWith("http://adconfig.example/appwall?&ad_id="));
		// close_size comes from the stored appwall section.
		assertEquals(2, intent.getIntExtra("close_size", 0));

		SprinkleRealAppwallActivity wall = Robolectric.buildActivity(SprinkleRealAppwallActivity.class, intent).setup().get();
		WebView page = (WebView) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(intent.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
		SprinkleHost.finishPage(page);
		// dismiss_time is 5000 ms counted from page finish, so the wall is still open at 4 s and
		// closed by 6 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(wall.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(wall.isFinishing());

		wall = Robolectric.buildActivity(SprinkleRealAppwallActivity.class, intent).setup().get();
		page = (WebView) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		// A link opens outside the wall, finishes the wall and starts exactly one activity.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://adconfig.example/game");
		assertEquals("http://adconfig.example/game", shadowOf(host.app).getNextStartedActivity().getDataString());
		assertTrue(wall.isFinishing());
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}
}
