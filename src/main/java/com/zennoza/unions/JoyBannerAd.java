/*
 * Converts a JoyBannerAdPosition into the numeric slot AdManager takes and forwards show, close
 * and destroy to AdManager for the stored activity. initBannerAd stores the activity weakly,
 * preloads a banner and sets the slot, and the other calls reuse both.
 */
package com.zennoza.unions;

import android.app.Activity;
import android.util.Log;

import com.ltad.core.AdManager;

import java.lang.ref.WeakReference;

public class JoyBannerAd {

	private WeakReference<Activity> mActivityReference = new WeakReference<>(null);
	private String TAG = "JoyBannerAd";
	private int mPosition = 0;
	public Activity getmActivity() {
		return mActivityReference.get();
	}
	/**
	 * 初始化bannerAd
	 */
	public void initBannerAd(Activity activity, JoyBannerAdPosition pos) {
		initBannerAd(activity, pos, "banner");
	}

	public void initBannerAd(Activity activity, JoyBannerAdPosition pos, String bannerPoint) {
		Log.e(TAG, ">>>>>>>>>> init BannerAd detail <<<<<<<<<<");
		// A new reference is made only when the activity differs, so repeat calls with the same
		// activity keep the existing one.
		if (mActivityReference == null || mActivityReference.get() != activity){
			mActivityReference = new WeakReference<>(activity);
		}
		AdManager.getInstance(mActivityReference.get()).preloadBannerAd();
		// Slots follow the names row by row: top 0 to 2, middle 3 to 5, bottom 6 to 8; e.g.
		// POS_MID_RIGHT gives 5. Any other constant keeps the previous slot, which is 0 on a fresh
		// object.
		switch (pos) {
			case POS_LEFT_TOP:
				mPosition = 0;
				break;
			case POS_LEFT_MID:
				mPosition = 3;
				break;
			case POS_LEFT_BOTTOM:
				mPosition = 6;
				break;
			case POS_MID_BOTTOM:
				mPosition = 7;
				break;
			case POS_MID_MID:
				mPosition = 4;
				break;
			case POS_MID_RIGHT:
				mPosition = 5;
				break;
			case POS_MID_TOP:
				mPosition = 1;
				break;
			case POS_RIGHT_BOTTOM:
				mPosition = 8;
				break;
			case POS_RIGHT_TOP:
				mPosition = 2;
				break;
			default:
				break;
		}
	}

	/**
	 * Before initBannerAd there is no activity, and AdManager gets null.
	 */
	public void showBannerAd() {
		AdManager.getInstance(mActivityReference.get()).showBannerAd(mPosition);
	}

	public void closeBannerAd() {
		AdManager.getInstance(mActivityReference.get()).closeBannerAd();
	}

	public void destroyBannerAd() {
		AdManager.getInstance(mActivityReference.get()).destroyBannerAd();
	}
}
