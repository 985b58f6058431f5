package com.zennoza.unions.ads;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoyAdTelrelixTest {

	@Test
	public void showsTheDemoImageOfEachAdPointScaledToTheScreen() {
		// The order sets the expected size: each index adds 6 px, so gamegift, at index 3, is 48
		// px at 120 dpi and 96 px at 240 dpi.
		String[] points = {"gamestart", "gameexit", "gamedefault", "gamegift", "gamepause", "gamedetail"};
		for (int i = 0; i < points.length; i++) {
			// The buttonValue extra picks which ad point's image the screen shows.
			Intent intent = new Intent().putExtra("buttonValue", points[i]);
			JoyAdTelrelix screen = Robolectric.buildActivity(JoyAdTelrelix.class, intent).setup().get();
			ViewGroup content = screen.findViewById(android.R.id.content);
			BitmapDrawable image = (BitmapDrawable) ((ViewGroup) content.getChildAt(0)).getChildAt(0).getBackground();
			int densityDpi = screen.getResources().getDisplayMetrics().densityDpi;
			// the placeholders are 30, 36, ... 60 px wide, drawn for 120 dpi
			assertEquals(Math.round((30 + 6 * i) * (densityDpi / 120f)), image.getBitmap().getWidth());
		}
	}
}
