/*
 * Lazily created singleton that wraps JoyAd and JoyBannerAd for one activity. GetInstance builds
 * it on the first call, and that construction initialises JoyAd with the given activity.
 * ShowBannerAd posts banner work to that activity's UI thread and re-initialises the banner when
 * the position changes. DestroyAd releases both ad objects and clears the static instance, so the
 * next GetInstance builds and initialises a fresh one.
 */
package cn.lanvomex.storm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zennoza.unions.JoyAd;
import com.zennoza.unions.JoyBannerAd;
import com.zennoza.unions.JoyBannerAdPosition;

public class AdunionIns {
	private static AdunionIns mInstanceAdunion = null;
	private JoyAd mAd = null;
	private Activity mAdAct = null;
	private boolean mIsBannerInited = false; 
	private JoyBannerAd mBanner = null;
	private boolean mIsAdInit = false;
	private JoyBannerAdPosition mShowPosition = JoyBannerAdPosition.POS_LEFT_TOP;
	private boolean mInitBanner = false;
	private AdunionIns(Activity act)
	{
		if(!mIsAdInit)
		{
			mIsAdInit = true;
			if(mAd == null)
			{
				mAd = new JoyAd();
			}
			mAdAct = act;
			mAd.initAd(mAdAct);
			if(mBanner == null)
			{
				mBanner = new JoyBannerAd();
			}
		}
		
	}
	/**
	 * The act argument is used only when no instance exists yet; later calls return the stored
	 * instance and ignore it.
	 */
	public static AdunionIns GetInstance(Activity act)
	{
		if(mInstanceAdunion == null)
		{
			mInstanceAdunion = new AdunionIns(act);
		}
		return mInstanceAdunion;
	}
	public void InitAds()
	{
	}
	
	public void ShowBannerAd(JoyBannerAdPosition pos)
	{
		// A position that differs from the last one flags a re-init; for example, the first call
		// with POS_MID_TOP differs from the POS_LEFT_TOP default.
		if(mShowPosition.equals(pos) != true)
		{
			mInitBanner = true;
		}
		mShowPosition = pos;
		mAdAct.runOnUiThread(new Runnable(){
			public void run() {
				if(mIsBannerInited == false || mInitBanner == true)
				{
					mBanner.initBannerAd(mAdAct, mShowPosition);
					mIsBannerInited = true;
					mInitBanner = false;
				}
				if(mBanner != null && mInstanceAdunion != null)
				{
					mBanner.showBannerAd();
				}
			}
		});
		
	}
	
	/**
	 * Unlike ShowBannerAd, this runs on the caller's thread rather than being posted to the UI
	 * thread.
	 */
	public void CloseBannerAd()
	{
		if(mBanner != null && mInstanceAdunion != null)
		{
			mBanner.closeBannerAd();
		}
	}
	public void ShowAds(String adpoint)
	{
		if(mInstanceAdunion != null && mAd != null)
		{
			mAd.showAd(adpoint);
		}
	}
	public void ResumeAd()
	{
		if(mInstanceAdunion != null && mAd != null)
		{
			mAd.resumeAd(mAdAct);
		}
	}
	public void DestroyAd()
	{
		if(mInstanceAdunion != null && mAd != null)
		{
			mAd.destroyAd();
		}
		if(mInstanceAdunion != null && mBanner != null)
		{
			mBanner.destroyBannerAd();
		}
		mInstanceAdunion = null;
		mAdAct = null;
		mIsBannerInited = false;
		mShowPosition = JoyBannerAdPosition.POS_LEFT_TOP;
		mBanner = null;
		mAd = null;
		mIsAdInit = false;
	}
	public boolean haveSupportAd()
	{
		// After DestroyAd, mAd is null, so a JoyAd is created here without initAd being called on
		// it.
		if(mAd == null)
		{
			mAd = new JoyAd();
		}
		return mAd.haveSupportAd();
		
	}
	
	public int getSwitchTime()
	{
		if(mAd == null)
		{
			mAd = new JoyAd();
		}
		return mAd.getSwitchTime();
		
	}
	
	public void openCurl_MoreGame()
	{
		String url ="http://list.moregames.example/android?language=en" +
				"&tag=moregames"; 
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
		mAdAct.startActivity(it);
	}
	
	public void openCurl_Grade()
	{
		String url ="https://play.google.com/store/apps/details?id=com.example.app"; 
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
		mAdAct.startActivity(it);
	}
}
