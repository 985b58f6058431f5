package com.zennoza.core;

import static cn.lanvomex.storm.StormGameScreenTest.adCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zennoza.unions.JoyBannerAdPosition;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdunionInsTest {

	/**
	 * GetInstance keeps the first instance and its activity until DestroyAd. Only after that does
	 * a call build a new one, which preloads an interstitial again.
	 */
	@Test
	public void mapsAdPointsAndBannersAndStartsOverAfterDestroy() throws Exception {
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		AdunionIns ads = AdunionIns.GetInstance(first);
		assertSame(ads, AdunionIns.GetInstance(second));
		assertSame(first, ReflectionHelpers.getField(ads, "mAdAct"));
		// Each adCalls() gives only the calls since the one before, so every list below covers
		// just its own step.
		assertEquals(Arrays.asList("preloadInterstitialAd"), adCalls());

		for (String point : new String[] {"gamestart", "gameexit", "gamepause", "gamegift", "gamedefault",
				"gamemore", "gamedetail", "gamescore", "nosuchpoint"}) {
			ads.ShowAds(point);
		}
		// Nine points give eight calls. gamedefault and gamemore both link to moregame, gamedetail
		// and gamescore both link to gamescore, and an unknown point gives none.
		assertEquals(Arrays.asList("showInterstitial 1", "showInterstitial 2", "showInterstitial 3",
				"showInterstitial 4", "linkTo moregame", "linkTo moregame", "linkTo gamescore",
				"linkTo gamescore"), adCalls());

		ads.ShowBannerAd(JoyBannerAdPosition.POS_MID_BOTTOM);
		// Banner calls reach AdManager only once the main looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		ads.ShowBannerAd(JoyBannerAdPosition.POS_MID_BOTTOM);
		shadowOf(Looper.getMainLooper()).idle();
		ads.ShowBannerAd(JoyBannerAdPosition.POS_RIGHT_TOP);
		shadowOf(Looper.getMainLooper()).idle();
		ads.CloseBannerAd();
		ads.ResumeAd();
		// The same position again shows with no new preload, while a new position preloads first.
		// ResumeAd adds no call.
		assertEquals(Arrays.asList("preloadBannerAd", "showBannerAd 7", "showBannerAd 7", "preloadBannerAd",
				"showBannerAd 2", "closeBannerAd"), adCalls());

		ads.DestroyAd();
		assertEquals(Collections.singletonList("destroyBannerAd"), adCalls());
		// After DestroyAd, ad points call nothing, while the answers below stay fixed.
		ads.ShowAds("gamestart");
		assertTrue(adCalls().isEmpty());
		assertTrue(ads.haveSupportAd());
		assertEquals(10000, ads.getSwitchTime());
		assertEquals(0, ads.getProps("gaincoins"));
		assertEquals(0, ads.getProps("other"));

		AdunionIns again = AdunionIns.GetInstance(second);
		assertNotSame(ads, again);
		assertEquals(Arrays.asList("preloadInterstitialAd"), adCalls());
		// The banner is asked for from a thread that is not the main one.
		Thread game = new Thread(() -> again.ShowBannerAd(JoyBannerAdPosition.POS_LEFT_MID));
		game.start();
		game.join();
		again.DestroyAd();
		shadowOf(Looper.getMainLooper()).idle();
		// DestroyAd before the main looper runs leaves only the destroy, and the banner asked for
		// is never shown.
		assertEquals(Arrays.asList("destroyBannerAd"), adCalls());
	}
}
