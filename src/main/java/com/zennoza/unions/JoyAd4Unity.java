/*
 * Static ad bridge for a Unity host: InitAdunionUnity stores the activity, ShowAd lazily creates
 * and initialises one JoyAd, and ShowBannerAd maps an integer to a banner position. Every
 * ShowBannerAd destroys any existing banner and builds a fresh one on the UI thread.
 */
package com.zennoza.unions;

import android.app.Activity;

public class JoyAd4Unity {

	private static JoyAd mAd = null;
	// banner ad
	private static JoyBannerAd mBanner = null;

	private static Activity mAdAct = null;

	private static JoyBannerAdPosition mShowPosition;

	/**
	 * init必须调用，不然无广告
	 */
	public static void InitAdunionUnity(Activity act){
		mAdAct = act;
	}

	public static void ShowAd(String adpoint) {
		if (mAd == null) {
			mAd = new JoyAd();
			mAd.initAd(mAdAct);
		}
		mAd.showAd(adpoint);
	}

	public static void ShowPrize(int position, int bOnlyDrag){
	};

	public static void ClosePrize(){
	};

	public static void ShowBannerAd(int pos) {
		// Numbers 0 to 8 index values() in declaration order, and any other number, e.g. -1 or 9,
		// falls back to POS_LEFT_TOP.
		if (pos >=0 && pos <= 8){
			mShowPosition = JoyBannerAdPosition.values()[pos];
		}else{
			mShowPosition = JoyBannerAdPosition.POS_LEFT_TOP;
		}
		// Each call keeps its own position, however soon the next one comes.
		final JoyBannerAdPosition showPosition = mShowPosition;
		mAdAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The banner before goes first.
				if (mBanner != null) {
					mBanner.destroyBannerAd();
				}
				// 创建bannerAD
				mBanner = new JoyBannerAd();
				// 初始化bannerAD
				mBanner.initBannerAd(mAdAct, showPosition);
				mBanner.showBannerAd();
			}
		});
	}
	public static void CloseBannerAd() {
		if (mBanner != null){
			mBanner.closeBannerAd();
		}
	}
	public static void DestroyAds() {
		if (mBanner != null) {
			mBanner.destroyBannerAd();
			mBanner = null;
		}
		if (mAd != null){
			mAd.destroyAd();
		}
	}
}
