package com.zennoza.unions;

import static cn.lanvomex.storm.StormGameScreenTest.adCalls;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
	private Activity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Drains calls left by setup so each test's list starts empty.
		adCalls();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the call on a thread of its own with a looper, as a game engine's thread calls the bridges. */
	private static void onGameThread(Runnable call) throws Exception {
		Throwable[] failure = new Throwable[1];
		Thread game = new Thread(() -> {
			// Gives the thread a looper of its own, as the engine's thread has.
			Looper.prepare();
			try {
				call.run();
			} catch (Throwable e) {
				failure[0] = e;
			}
		});
		game.start();
		game.join();
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	@Test
	public void unityTakesIntPositions() {
		JoyAd4Unity.InitAdunionUnity(activity);
		JoyAd4Unity.ShowAd("gamepause");
		// 5 passes straight through, while 9 becomes position 0. Changing position destroys the
		// old banner before the new preload.
		JoyAd4Unity.ShowBannerAd(5);
		idle();
		JoyAd4Unity.ShowBannerAd(9);
		idle();
		JoyAd4Unity.CloseBannerAd();
		JoyAd4Unity.DestroyAds();
		assertEquals(Arrays.asList("preloadInterstitialAd", "showInterstitial 3", "preloadBannerAd",
				"showBannerAd 5", "destroyBannerAd", "preloadBannerAd", "showBannerAd 0", "closeBannerAd",
				"destroyBannerAd"), adCalls());
	}

	@Test
	public void pluginTakesStringPositionsAndKeepsTheSameOne() {
		JoyAd4Plugin.InitAdunionPlugin(activity);
		JoyAd4Plugin.ShowAd("gamegift");
		// A position that is not a number becomes 0, and the same one again shows without a new
		// preload. "8" becomes 8 after a destroy and a preload.
		JoyAd4Plugin.ShowBannerAd("x");
		idle();
		JoyAd4Plugin.ShowBannerAd("x");
		idle();
		JoyAd4Plugin.ShowBannerAd("8");
		idle();
		JoyAd4Plugin.CloseBannerAd();
		JoyAd4Plugin.DestroyAds();
		assertEquals(Arrays.asList("preloadInterstitialAd", "showInterstitial 4", "preloadBannerAd",
				"showBannerAd 0", "showBannerAd 0", "destroyBannerAd", "preloadBannerAd", "showBannerAd 8",
				"closeBannerAd", "destroyBannerAd"), adCalls());
	}

	@Test
	public void j2meRunsItsTimedSequence() {
		JoyAd4J2me j2me = JoyAd4J2me.GetInstance();
		// SetAdActivity preloads an interstitial at once, then runs a timed sequence: a banner
		// preload by 5 s, a banner at position 2 by 31 s, and interstitial 1 by 41 s.
		j2me.SetAdActivity(activity);
		idle();
		assertEquals(Collections.singletonList("preloadInterstitialAd"), adCalls());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Collections.singletonList("preloadBannerAd"), adCalls());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
		assertEquals(Collections.singletonList("showBannerAd 2"), adCalls());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(Collections.singletonList("showInterstitial 1"), adCalls());

		j2me.ShowBannerAd();
		j2me.CloseBannerAd();
		j2me.ShowAd("gameexit");
		j2me.ResumeAd();
		// ResumeAd and DestroyAd add no call here, not even destroyBannerAd.
		j2me.DestroyAd();
		assertEquals(Arrays.asList("showBannerAd 2", "closeBannerAd", "showInterstitial 2"), adCalls());
	}

	@Test
	public void j2meKeepsOneReadyAdAndOneBanner() throws Exception {
		JoyAd4J2me j2me = new JoyAd4J2me();
		// GetInstance alone adds no call, as the list below shows.
		JoyAd4J2me.GetInstance();
		onGameThread(() -> {
			j2me.SetAdActivity(activity);
			j2me.ShowAd("gamestart");
		});
		// Calls made on the game thread reach AdManager before join, without the main looper
		// running.
		assertEquals(Arrays.asList("preloadInterstitialAd", "showInterstitial 1"), adCalls());
		idle();
		j2me.ShowBannerAd();
		adCalls();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Nothing comes within 5 s, so the timed banner preload seen in the other test does not
		// follow here.
		assertEquals(Collections.emptyList(), adCalls());
	}
}
