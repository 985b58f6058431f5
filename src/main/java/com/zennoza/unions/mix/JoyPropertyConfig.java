/*
 * Lazily loaded singleton that reads key-value settings from default.properties. The file is
 * looked up first as a class resource relative to this package, then in the assets of JoyAd's
 * activity. It is read once, on the first lookup, and missing keys yield an empty string.
 */
package com.zennoza.unions.mix;

import android.util.Log;

import com.zennoza.unions.JoyAd;

import java.io.InputStream;
import java.util.Properties;

public class JoyPropertyConfig {
	private static JoyPropertyConfig mInstance = null;
	private final String DEFAULT_FILE = "default.properties";
	private Properties mProperty = null;
	private final static String TAG = "JoyPropertyConfig";

	private JoyPropertyConfig() {
	}

	public static JoyPropertyConfig getInstance() {
		if (mInstance == null) {
			mInstance = new JoyPropertyConfig();
		}
		return mInstance;
	}

	public String getDefultConf(String key) {
		return getData(key, null);
	}

	private String getData(String key, String filename) {
		String result = "";

		if (result.equals("")) {
			if (mProperty == null) {
				loadProperty();
			}

			// The default is the empty string, so callers cannot tell a missing key from an empty
			// value.
			result = mProperty.getProperty(key, result);
		}

		return result;
	}

	private void loadProperty() {
		InputStream in = JoyPropertyConfig.class
				.getResourceAsStream(DEFAULT_FILE);
		// mProperty is created before loading, so any failure, including a missing asset, leaves
		// an empty set that is never reloaded; later lookups return empty strings instead of
		// throwing.
		mProperty = new Properties();
		try {
			if (in == null) {
				Log.w(TAG, "Read config from assets folder");
				in = JoyAd.getActivity().getAssets().open(DEFAULT_FILE);
			}
			mProperty.load(in);
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
		}
	}
}
