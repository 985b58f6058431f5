/*
 * Maps game ad-point names onto AdManager calls: some names open a link, and others show an
 * interstitial for a numbered slot. initAd must run first; it keeps the activity weakly, records
 * it for the static getActivity and preloads an interstitial. The resume, destroy and props
 * methods do nothing or return fixed values.
 */
package com.zennoza.unions;

import android.app.Activity;

import com.ltad.core.AdManager;

import java.lang.ref.WeakReference;

public class JoyAd {
	protected static final String TAG = "JoyAd";
    /**
     * A weak reference lets the activity be collected; after that get() returns null and AdManager
     * receives null.
     */
    private WeakReference<Activity> mActivityRef;
    private static WeakReference<Activity> sLastActivityRef;

	/**
	 * The activity that the last initAd got, or null before any.
	 */
	public static Activity getActivity() {
		return sLastActivityRef == null ? null : sLastActivityRef.get();
	}

	public void initAd(Activity mActivity) {
        mActivityRef = new WeakReference<>(mActivity);
        sLastActivityRef = mActivityRef;
        AdManager.getInstance(mActivity).preloadInterstitialAd();
	}

	public void showAd(String adPoint) {
		// Pairs of names share one target, e.g. "gamedefault" and "gamemore" both link to
		// "moregame"; a name matching no branch does nothing.
		if ("gamedefault".equals(adPoint) || "gamemore".equals(adPoint)) {
			AdManager.getInstance(mActivityRef.get()).linkTo("moregame");
        }
        else if ("gamedetail".equals(adPoint) || "gamescore".equals(adPoint)){

            AdManager.getInstance(mActivityRef.get()).linkTo("gamescore");

		}
        else if ("gamestart".equals(adPoint)){
            AdManager.getInstance(mActivityRef.get()).showInterstitial("1");

        } else if ("gameexit".equals(adPoint)){

            AdManager.getInstance(mActivityRef.get()).showInterstitial("2");

        } else if ("gamepause".equals(adPoint)){

            AdManager.getInstance(mActivityRef.get()).showInterstitial("3");

		}else if ("gamegift".equals(adPoint)) {

            AdManager.getInstance(mActivityRef.get()).showInterstitial("4");
		}
	}

    public void resumeAd(Activity mActivity) {

    }

    public void destroyAd() {

    }

    public boolean haveSupportAd() {

        return true;
    }

    public int getSwitchTime() {
        return 10*1000;
    }

    public int getProps(){
        return 0;
    }
}
