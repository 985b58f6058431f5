package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: Robolectric stands in for the device and starts the program as the
 * launcher's action would, then prints the screen and what the native code and AdManager got.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() {
		Intent intent = new Intent("com.joy.start.main.screen").setPackage("cn.lanvomex.storm");
		Activity game = Robolectric.buildActivity(cn.lanvomex.storm.BaseProjectActivity.class, intent).setup().get();
		System.out.println("== screen of " + game.getClass().getName());
		print(game.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		System.out.println("== dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		cn.lanvomex.storm.BaseProjectActivity storm = (cn.lanvomex.storm.BaseProjectActivity) game;
		storm.showGamestart();
		storm.showGamebanner();
		storm.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== AdManager received");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdManager")) {
			System.out.println("  " + item.msg);
		}
	}

	static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName()
				+ (view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "")
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
