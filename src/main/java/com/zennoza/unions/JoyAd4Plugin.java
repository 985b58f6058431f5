/*
 * Static ad bridge for a plugin host that passes banner positions as numeric strings.
 * InitAdunionPlugin must come first to store the activity. ShowAd then lazily creates the JoyAd,
 * and ShowBannerAd rebuilds the banner on the UI thread only when the parsed position changes.
 * DestroyAds clears the banner so the next show builds a new one.
 */
package com.zennoza.unions;

import android.app.Activity;

public class JoyAd4Plugin {

	private static JoyAd mAd = null;
	private static JoyBannerAd mBanner = null;
	private static Activity mAdAct = null;
	private static boolean mInitBanner = false;
	private static JoyBannerAdPosition mShowPosition;
	private static int mPosInt = 9;

	/**
	 * init必须调用，不然无广告
	 */
	public static void InitAdunionPlugin(Activity act){
		mAdAct = act;
	}

	public static void ShowAd(String adpoint) {
		if (mAd == null) {
			mAd = new JoyAd();
			mAd.initAd(mAdAct);
		}
		mAd.showAd(adpoint);
	}

	public static void ShowBannerAd(String pos) {
		// Unparsable input leaves -1, which, like any value outside 0 to 8, selects POS_LEFT_TOP;
		// "abc" and "12" both give POS_LEFT_TOP yet count as different positions, so switching
		// between them still rebuilds.
		int inum = -1;
		try{
			inum = Integer.valueOf(pos);
		}catch(Exception e){}
		if (mPosInt != inum) {
			mInitBanner = true;
		}
		mPosInt = inum;
		if (inum >=0 && inum <= 8){
			mShowPosition = JoyBannerAdPosition.values()[inum];
		}else{
			mShowPosition = JoyBannerAdPosition.POS_LEFT_TOP;
		}
		mAdAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBanner == null || mInitBanner) {
					// The banner at the old position goes first.
					if (mBanner != null) {
						mBanner.destroyBannerAd();
					}
					// 创建bannerAD
					mBanner = new JoyBannerAd();
					// 初始化bannerAD
					mBanner.initBannerAd(mAdAct, mShowPosition);
					mInitBanner = false;
				}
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
