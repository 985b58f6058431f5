package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telrelix.sprinkle.Sprinkle;
import com.telrelix.sprinkle.SprinkleHost;
import com.telrelix.sprinkle.ui.SprinkleWebActivity;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's Sprinkle example: an activity initialises the SDK and asks for a full-screen ad
 * against the ad server stand-in; SprinkleHost does the device's part (services, page loads).
 */
@RunWith(RobolectricTestRunner.class)
public class SprinkleExample {

	@Test
	public void run() throws Exception {
		SprinkleHost host = new SprinkleHost(Files.createTempDirectory("adserver"));
		Sprinkle sprinkle = Sprinkle.getInstance(host.activity);
		sprinkle.startFullScreenAd();
		host.initialise();
		host.runServices();
		Intent ad = shadowOf(host.app).getNextStartedActivity();
		Robolectric.buildActivity(SprinkleWebActivity.class, ad).setup();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("listener: " + host.results);
		System.out.println("full-screen ad: " + ad.getStringExtra("url"));
		host.stop();
	}
}
