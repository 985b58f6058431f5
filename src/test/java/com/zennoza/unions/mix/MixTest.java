package com.zennoza.unions.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zennoza.unions.JoyAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MixTest {

	@Test
	public void rationPicksInProportionAndNeverAZeroWeight() {
		// A weight of 0 must never be picked, however many draws.
		JoyAdRation ration = new JoyAdRation("never", 0);
		ration.addAd("one", 1);
		ration.addAd("three", 3);
		int ones = 0;
		for (int i = 0; i < 4000; i++) {
			String ad = ration.getAd();
			assertNotEquals("never", ad);
			if ("one".equals(ad)) {
				ones++;
			}
		}
		// Weights 1 and 3 put the expected count of "one" at 1000. The bounds lie about five and a
		// half standard deviations (sqrt(4000 × ¼ × ¾) ≈ 27) either side, so a chance failure is
		// very unlikely.
		assertTrue("one won " + ones + " of 4000", ones > 850 && ones < 1150);
		// After destoryAd the ration gives null.
		ration.destoryAd();
		assertNull(ration.getAd());

		JoyAdCfgElement element = new JoyAdCfgElement();
		element.appId = "app";
		element.siteId = "site";
		element.destoryAd();
		assertNull(element.appId);
		assertNull(element.siteId);
	}

	@Test
	public void defaultConfReadsTheActivitysAssets() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new JoyAd().initAd(activity);
		assertEquals("5", JoyPropertyConfig.getInstance().getDefultConf("gaincoins"));
		// A key missing from the assets' config gives an empty string, not null.
		assertEquals("", JoyPropertyConfig.getInstance().getDefultConf("missing"));
	}
}
