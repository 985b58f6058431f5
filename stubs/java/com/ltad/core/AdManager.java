package com.ltad.core;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad SDK (an outside ad service that is not rebuilt here): logs each call with its
 * argument under tag AdManager and shows no ad.
 */
public class AdManager {
	private static final String TAG = "AdManager";
	private static final AdManager sInstance = new AdManager();

	public static AdManager getInstance(Activity activity) {
		return sInstance;
	}

	public void preloadInterstitialAd() {
		Log.i(TAG, "preloadInterstitialAd");
	}

	public void showInterstitial(String slot) {
		Log.i(TAG, "showInterstitial " + slot);
	}

	public void linkTo(String target) {
		Log.i(TAG, "linkTo " + target);
	}

	public void preloadBannerAd() {
		Log.i(TAG, "preloadBannerAd");
	}

	public void showBannerAd(int position) {
		Log.i(TAG, "showBannerAd " + position);
	}

	public void closeBannerAd() {
		Log.i(TAG, "closeBannerAd");
	}

	public void destroyBannerAd() {
		Log.i(TAG, "destroyBannerAd");
	}
}
