package cn.velnevio.install;

import static cn.lanvomex.storm.StormGameScreenTest.adCalls;
import static cn.lanvomex.storm.StormGameScreenTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.lanvomex.storm.NativeOut;

@RunWith(RobolectricTestRunner.class)
public class InstallGameScreenTest {

	@Test
	public void startsTakesANameAndShowsItsAds() {
		NativeOut.start();
		ActivityController<BaseProjectActivity> controller =
				Robolectric.buildActivity(BaseProjectActivity.class).setup();
		BaseProjectActivity activity = controller.get();
		assertTrue(activity.GetImei().matches("35\\d{13}"));
		assertTrue(adCalls().contains("preloadInterstitialAd"));
		activity.onBackPressed();
		assertTrue(NativeOut.text().contains("setIsBackPress: true"));
		assertFalse(activity.isFinishing());

		activity.showEdit();
		shadowOf(Looper.getMainLooper()).idle();
		KeyboardView keyboard = activity.findViewById(R.id.keyboard_view);
		// The Done key is sent directly with null keyCodes, which onKey never reads.
		type(keyboard, "b", "o");
		ReflectionHelpers.<KeyboardView.OnKeyboardActionListener>callInstanceMethod(keyboard,
				"getOnKeyboardActionListener").onKey(Keyboard.KEYCODE_DONE, null);
		activity.getMesToPlayName();
		activity.Key_Enter();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(NativeOut.text().contains("GetNAME: bo"));
		assertEquals(View.GONE, ((EditText) activity.findViewById(R.id.edit)).getVisibility());

		// Banner slots are SprinklePos ordinals: mid-top is 1 and mid-bottom is 7. Each show is
		// preceded by a preload.
		activity.ShowMidTopAD();
		shadowOf(Looper.getMainLooper()).idle();
		activity.ShowMidBottomAD();
		shadowOf(Looper.getMainLooper()).idle();
		activity.NotShowAD();
		activity.ShowAllScreenADStart();
		activity.ShowAllScreenADPause();
		activity.ShowAllScreenADExit();
		activity.ShowAllScreenADPassLevel();
		activity.MoreGame();
		activity.MarkGame();
		// The interstitial slots follow start 1, pause 3, exit 2, pass level 4, matching the other
		// game's numbering.
		assertEquals(Arrays.asList("preloadBannerAd", "showBannerAd 1", "preloadBannerAd", "showBannerAd 7",
				"closeBannerAd", "showInterstitial 1", "showInterstitial 3", "showInterstitial 2",
				"showInterstitial 4", "linkTo moregame", "linkTo gamescore"), adCalls());
		controller.destroy();
	}

	@Test
	public void handlerMessagesShowTheDialogTheBarAndTheirAds() {
		ActivityController<BaseProjectActivity> controller =
				Robolectric.buildActivity(BaseProjectActivity.class).setup();
		BaseProjectActivity activity = controller.get();
		Handler handler = ReflectionHelpers.getField(activity, "mHandler");
		// Read before the messages are sent, so the same dialog is checked for showing and hiding.
		ProgressDialog dialog = ReflectionHelpers.getField(activity, "mProgressDialog");
		handler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		adCalls();
		// Messages 5 to 13 each make one ad request: 5 and 13 show banners 1 and 7 with their
		// preloads, 6 closes, 7 to 10 are interstitials 1, 3, 2, 4, and 11 and 12 open links. That
		// gives 11 calls in all.
		for (int what = 5; what <= 13; what++) {
			handler.sendEmptyMessage(what);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
		}
		assertEquals(Arrays.asList("preloadBannerAd", "showBannerAd 1", "closeBannerAd", "showInterstitial 1",
				"showInterstitial 3", "showInterstitial 2", "showInterstitial 4", "linkTo moregame",
				"linkTo gamescore", "preloadBannerAd", "showBannerAd 7"), adCalls());
		// The bar hides once enough looper time has passed after the last message.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

		// Cleared so that the check below sees only calls made while destroying.
		adCalls();
		controller.destroy();
		assertTrue(adCalls().contains("destroyBannerAd"));
	}
}
