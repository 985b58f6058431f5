/*
 * Wraps one JoyAd and one JoyBannerAd behind a lazily created singleton that game code reaches
 * through GetInstance. The first GetInstance call fixes the activity and runs initAd, and later
 * calls return the same object whatever activity they pass. Banner requests run on the UI thread,
 * and the banner is re-initialised only on its first show or after a position change. DestroyAd
 * tears both ads down and clears the singleton, so the next GetInstance builds a fresh one.
 */
package com.zennoza.core;

import android.app.Activity;

import com.zennoza.promote.prize.JoyPrizeCallback;
import com.zennoza.unions.JoyAd;
import com.zennoza.unions.JoyBannerAd;
import com.zennoza.unions.JoyBannerAdPosition;

public class AdunionIns {

    public static String URL_MOREGAME = null;

    private Activity mAdAct = null;
    // 是否初始化Banner了
    private boolean mIsBannerInited = false;
    // banner ad
    private JoyBannerAd mBanner = null;
    // ad ins
    private static AdunionIns instance = null;
    private JoyAd joyAd = null;
    private boolean mIsAdInit = false;
    private JoyBannerAdPosition mShowPosition = JoyBannerAdPosition.POS_LEFT_TOP;
    private boolean mInitBanner = false;
	
	private AdunionIns(Activity act) {
        if (joyAd == null){
            joyAd = new JoyAd();
        }
        mAdAct = act;
        // Initialising in the constructor means the ad is ready as soon as GetInstance returns,
        // with no separate init call.
        joyAd.initAd(mAdAct);
        if (mBanner == null) {
            // 创建bannerAD
            mBanner = new JoyBannerAd();
        }
    }
	
	/**
	 * The act argument is used only on the first call, or on the first call after DestroyAd;
	 * otherwise it is ignored.
	 */
	public static AdunionIns GetInstance(Activity act) {
		if (instance == null){//判断到目前为止还没创建过实例
	         instance = new AdunionIns(act);
	    }
	    return instance;
	}
    public void InitAds() {
    }

	public void ShowAds(String adType) {
        if (instance != null && joyAd != null){
            joyAd.showAd(adType);
        }
	}

    public void ShowPrize(int position, JoyPrizeCallback callback, boolean bOnlyDrag){};
    public void ClosePrize(){};

    public void ShowBannerAd(JoyBannerAdPosition pos) {
        if (mBanner != null && instance != null) {
            // A changed position sets mInitBanner so the UI-thread task runs initBannerAd again;
            // e.g. showing at POS_LEFT_TOP and then POS_RIGHT_TOP re-initialises once, while
            // repeating POS_RIGHT_TOP only shows again.
            if (!mShowPosition.equals(pos)) {
                mInitBanner = true;
            }
            mShowPosition = pos;
            mAdAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because DestroyAd may clear these fields
                    // between posting and running.
                    if (mBanner == null || instance == null) {
                        return;
                    }
                    if (!mIsBannerInited || mInitBanner) {
                        mBanner.initBannerAd(mAdAct, mShowPosition);
                        mIsBannerInited = true;
                        mInitBanner = false;
                    }
                    mBanner.showBannerAd();
                }
            });
        }
    }
    public void CloseBannerAd() {
        if (mBanner != null && instance != null) {
            mBanner.closeBannerAd();
        }
    }
	public void ResumeAd() {
        if (instance != null && joyAd != null) {
            joyAd.resumeAd(mAdAct);
        }
    }
	public void DestroyAd() {
        if (instance != null && joyAd != null) {
            joyAd.destroyAd();
        }

        if (instance != null && mBanner != null) {
            mBanner.destroyBannerAd();
        }
        // Clearing the static instance makes GetInstance build a new object; the guards in the
        // other methods also test this field.
        instance = null;
        mAdAct = null;
        mIsBannerInited = false;
        mShowPosition = JoyBannerAdPosition.POS_LEFT_TOP;
        mBanner = null;

        joyAd = null;
        mIsAdInit = false;
    }

    /**
     * These JoyAd calls return fixed values and use no activity, so a JoyAd created without initAd
     * is enough.
     */
    public boolean haveSupportAd() {
        if (joyAd == null){
            joyAd = new JoyAd();
        }
        return joyAd.haveSupportAd();
    }

    public int getSwitchTime() {
        if (joyAd == null){
            joyAd = new JoyAd();
        }
        return joyAd.getSwitchTime();
    }

    public int getProps(String msg){
        // Only the "gaincoins" message asks JoyAd; any other text, or a missing JoyAd, yields 0,
        // and a null msg throws NullPointerException.
        if (msg.equals("gaincoins") && joyAd != null){
            return joyAd.getProps();
        }

        return 0;
    }
}
