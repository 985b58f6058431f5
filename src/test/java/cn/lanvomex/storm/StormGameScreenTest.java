package cn.lanvomex.storm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StormGameScreenTest {
	private ActivityController<BaseProjectActivity> controller;
	private BaseProjectActivity activity;

	/** AdManager calls seen since the last look, each as "method argument". */
	public static List<String> adCalls() {
		// ShadowLog.clear drops every tag, not just AdManager, so log counts taken afterwards
		// start from zero.
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdManager")) {
			calls.add(item.msg);
		}
		ShadowLog.clear();
		return calls;
	}

	/** Types the labels on the keyboard view's current keyboard, as a finger would. */
	public static void type(KeyboardView view, String... labels) {
		// Labels missing from the current keyboard are skipped silently. Each key sends codes[0],
		// as a press would.
		KeyboardView.OnKeyboardActionListener listener =
				ReflectionHelpers.callInstanceMethod(view, "getOnKeyboardActionListener");
		for (String label : labels) {
			for (Keyboard.Key key : view.getKeyboard().getKeys()) {
				if (label.equals(String.valueOf(key.label))) {
					listener.onKey(key.codes[0], key.codes);
					break;
				}
			}
		}
	}

	@Before
	public void start() {
		// Started before setup so that output printed during creation is captured.
		NativeOut.start();
		// The same action and package the launcher sends to enter the game.
		Intent intent = new Intent("com.joy.start.main.screen").setPackage("cn.lanvomex.storm");
		controller = Robolectric.buildActivity(BaseProjectActivity.class, intent).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	@Test
	public void startsWithEngineAdsAndDisclaimer() throws Exception {
		assertNotNull(activity.findViewById(R.id.SurfaceView01));
		assertTrue(activity.GetImei().matches("35\\d{13}"));
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(disclaimer.isShowing());
		// This adCalls() also clears the Gesture and KeyInput logs, so each count below is exactly
		// 1.
		assertTrue(adCalls().contains("preloadInterstitialAd"));

		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals(1, ShadowLog.getLogsForTag("Gesture").size());
		assertEquals(1, ShadowLog.getLogsForTag("KeyInput").size());

		activity.onBackPressed();
		// Back is reported to native code, and the activity stays open.
		assertTrue(NativeOut.text().contains("setIsBackPress: true"));
		assertFalse(activity.isFinishing());

		activity.onWindowFocusChanged(true);
		assertTrue(activity.getHasFocus());
		activity.onWindowFocusChanged(false);
		assertFalse(activity.getHasFocus());

		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Waits up to 2 s (100 × 20 ms), since the pattern may arrive after setup returns.
		for (int i = 0; i < 100 && shadowOf(vibrator).getPattern() == null; i++) {
			Thread.sleep(20);
		}
		assertTrue(Arrays.equals(new long[] {5, 60}, shadowOf(vibrator).getPattern()));
	}

	@Test
	public void nameEntryReachesNativeCode() {
		activity.showEdit();
		shadowOf(Looper.getMainLooper()).idle();
		EditText edit = activity.findViewById(R.id.edit);
		KeyboardView keyboard = activity.findViewById(R.id.keyboard_view);
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		assertTrue(NativeOut.text().contains("setIsHideKeyboard: false"));

		// "x" is typed and then deleted. Shift gives "A" and shifts back. "?123" opens symbols for
		// "1", and "ABC" returns to letters, where the last "1" matches no key. The result is
		// "Ann1".
		type(keyboard, "x", "Del", "Shift", "A", "Shift", "n", "n", "?123", "1", "ABC", "1");
		assertEquals("Ann1", edit.getText().toString());
		type(keyboard, "Done");
		assertEquals(View.GONE, keyboard.getVisibility());
		assertTrue(NativeOut.text().contains("setIsHideKeyboard: true"));

		// Idling runs the posted work that hands the name to native code.
		activity.getMesToPlayName();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(NativeOut.text().contains("GetNAME: Ann1"));

		activity.Key_Enter();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, edit.getVisibility());
	}

	@Test
	public void adCallsReachTheirSlots() {
		// Drops the calls made during startup, so the list below holds only these.
		adCalls();
		activity.showGamestart();
		activity.showGameexit();
		activity.showGamepause();
		activity.showGamegift();
		activity.showGamedetail();
		activity.openCurl_MoreGame();
		activity.showGamebanner();
		// The banner show is posted, so it has to run before closeGamebanner.
		shadowOf(Looper.getMainLooper()).idle();
		activity.closeGamebanner();
		assertEquals(Arrays.asList("showInterstitial 1", "showInterstitial 2", "showInterstitial 3",
				"showInterstitial 4", "linkTo gamescore", "linkTo moregame", "preloadBannerAd",
				"showBannerAd 1", "closeBannerAd"), adCalls());

		activity.openCurl_Grade();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));

		controller.pause().stop().destroy();
		assertTrue(adCalls().contains("destroyBannerAd"));
		// Reassigned so that @After stops this new activity and does not destroy the old one
		// twice.
		controller = Robolectric.buildActivity(BaseProjectActivity.class).setup();
		assertTrue(adCalls().contains("preloadInterstitialAd"));
	}
}
