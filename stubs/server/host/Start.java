package host;

import static com.telrelix.sprinkle.SprinkleHost.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.example.client.MainActivity;
import com.example.entity.Data;

import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start command: Robolectric stands in for the device and starts the program from its
 * launcher, with the ad server stand-in serving stubs/data; it prints the launcher's screen, enters
 * the game by the top image, and prints the game's screen and what the native code and AdManager got.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		AdServer.serve(Path.of("stubs/data"));
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> !launcher.getSharedPreferences("prefer", 0).getBoolean("firstLoad", true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ImageButton top = ReflectionHelpers.getField(launcher, "imageButton");
		System.out.println("== launcher: top image " + ((BitmapDrawable) top.getBackground()).getBitmap().getWidth()
				+ " px wide, four buttons:");
		for (int i = 1; i <= 4; i++) {
			ImageButton button = ReflectionHelpers.getField(launcher, "imageButton" + i);
			Data data = ReflectionHelpers.getField(shadowOf(button).getOnClickListener(), "data");
			System.out.println("  button: " + data.getPackageName() + " -> " + data.getGoogleUrl()
					+ (data.getAbsUrl().isEmpty() ? "" : " or " + data.getAbsUrl()));
		}

		top.performClick();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		System.out.println("== top image starts " + intent.getAction() + " in " + intent.getPackage() + ": "
				+ launcher.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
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
