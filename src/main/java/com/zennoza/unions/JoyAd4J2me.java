/*
 * Lazily created singleton that drives ads for a host which hands over its activity through
 * SetAdActivity. That call posts JoyAd creation and a delayed banner setup to the UI thread, then
 * starts timers that show the banner after 30 s and a "gamestart" interstitial after 40 s. ShowAd
 * and ShowBannerAd create their ad on demand if the posted work has not run yet. The show, resume,
 * destroy and close methods each check the singleton field before acting.
 */
package com.zennoza.unions;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

public class JoyAd4J2me{

	private static JoyAd4J2me mJoyAd4J2me = null;
	private JoyAd mAd = null;
	private Activity mAdAct = null;
	// banner ad
	private JoyBannerAd mBannerAd = null;

	public void SetAdActivity(Activity act) {
		Log.e("j2me", "SetAdActivity");
		mAdAct = act;
		if (mAd == null && mAdAct != null) {
			mAdAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Published only once initialised, so ShowAd never reaches an ad without one.
					JoyAd ad = new JoyAd();
					ad.initAd(mAdAct);
					mAd = ad;
				}
			});
		}
		if (mBannerAd == null && mAdAct != null) {
			mAdAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 创建bannerAD
					new CountDownTimer(4000, 1000) {
				        public void onTick(long millisUntilFinished) {
				        }
				        public void onFinish() {
				        	// ShowBannerAd may have made the banner meanwhile.
				        	if (mBannerAd == null) {
				        		mBannerAd = new JoyBannerAd();
				        		// 初始化bannerAD
				        		mBannerAd.initBannerAd(mAdAct, JoyBannerAdPosition.POS_RIGHT_TOP);
				        	}
				        }
				    }.start();
				}
			});
		}
		// Fires once after 30000 ms, and the 10000 ms ticks are empty. These timers start on every
		// SetAdActivity call, so two calls schedule two banner shows and two interstitials.
		new CountDownTimer(30000, 10000) {
	        public void onTick(long millisUntilFinished) {
	        }
	        public void onFinish() {
	        	//showBanner
	        	mBannerAd.showBannerAd();
	        }
	    }.start();
		// Fires at 40000 ms, ten seconds after the banner show, through ShowAd, which creates the
		// JoyAd itself if none exists yet.
		new CountDownTimer(40000, 10000) {
	        public void onTick(long millisUntilFinished) {
	        }
	        public void onFinish() {
	        	ShowAd("gamestart");
	        }
	    }.start();
	}

	public static JoyAd4J2me GetInstance() {
		if (mJoyAd4J2me == null){
			mJoyAd4J2me = new JoyAd4J2me();
         }
		return mJoyAd4J2me;
	}

	public void ShowAd(String ad) {
		if (null != mJoyAd4J2me){
			if (mAd == null && mAdAct != null) {
				mAd = new JoyAd();
				mAd.initAd(mAdAct);
			}
			if (mAd != null) {
				mAd.showAd(ad);
			}
		}
	}
	public void ResumeAd() {
        if (null != mJoyAd4J2me && mAd != null) {
        	mAd.resumeAd(mAdAct);
        }
    }
	public void DestroyAd() {
        if (null != mJoyAd4J2me && mAd != null) {
        	mAd.destroyAd();
        }
    }
	public void ShowBannerAd() {
		Log.e("j2me", "ShowBannerAd");
		// The banner is built directly here rather than posted, so a call before the 4 s timer
		// fires makes the banner, and the timer then skips its own.
		if (mBannerAd == null && mAdAct != null) {
			// 创建bannerAD
			mBannerAd = new JoyBannerAd();
			// 初始化bannerAD
			mBannerAd.initBannerAd(mAdAct, JoyBannerAdPosition.POS_RIGHT_TOP);
		}
		if (mBannerAd != null && null != mJoyAd4J2me) {
			mBannerAd.showBannerAd();
		}
	}
	public void CloseBannerAd() {
		if (mBannerAd != null && null != mJoyAd4J2me){
			mBannerAd.closeBannerAd();
		}
	}
}
