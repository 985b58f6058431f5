/*
 * Passes ad and banner calls through to one JoyAd and one JoyBannerAd, held by a lazily created
 * shared instance. The instance is built with the first Activity given to GetInstance, and later
 * Activities are ignored. That first Activity is used for initAd, resumeAd and running banner work
 * on its UI thread. DestroyAd clears the instance and every field, so the next GetInstance call
 * builds and initializes a fresh one.
 */
package cn.velnevio.install;

import android.app.Activity;

import com.zennoza.unions.JoyAd;
import com.zennoza.unions.JoyBannerAd;
import com.zennoza.unions.JoyBannerAdPosition;

public class AdunionIns 
{
    JoyAd mAd = null;
    Activity mAdAct = null;
    boolean mIsBannerInited = false;
    JoyBannerAd mBanner = null;
	boolean mIsAdInit = false;
	JoyBannerAdPosition mShowPosition = JoyBannerAdPosition.POS_LEFT_TOP;
	boolean mInitBanner = false;
    static AdunionIns mInstanceAdunion = null;
	
	private AdunionIns(Activity act)
	{
		if(!mIsAdInit)
		{
		    mIsAdInit = true;
		    
			if(mAd == null)
			  mAd = new JoyAd();
			
			mAdAct = act;
			mAd.initAd(mAdAct);    
			
			if(mBanner == null)
			mBanner = new JoyBannerAd();
		}
	}
	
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
		// A position change sets mInitBanner so the UI runnable re-initializes the banner there.
		// For example, the default POS_LEFT_TOP followed by POS_MID_TOP forces initBannerAd again;
		// the very first show is covered by mIsBannerInited instead.
		if(!mShowPosition.equals(pos))
		{
			mInitBanner = true;
		}
		
		mShowPosition = pos;
		mAdAct.runOnUiThread(new Runnable(){
			public void run()
			{
				if(!mIsBannerInited || mInitBanner)
				{
					mBanner.initBannerAd(mAdAct,mShowPosition);
					mIsBannerInited = true;
					mInitBanner = false;
				}
				
				if(mBanner != null && mInstanceAdunion != null)
				mBanner.showBannerAd();
			}
		});
	}
	
	public void CloseBannerAd()
	{
	  if(mBanner != null && mInstanceAdunion != null)
	  mBanner.closeBannerAd();
	}
	
	public void ShowAds(String adpoint)
	{
	  if(mInstanceAdunion != null && mAd != null)
	  mAd.showAd(adpoint);
	}
	
	public void ResumeAd()
	{
	  if(mInstanceAdunion != null && mAd != null)
	  mAd.resumeAd(mAdAct);
	}
	
	public void DestroyAd()
	{
	  if(mInstanceAdunion != null && mAd != null)
	  mAd.destroyAd();
	  
	  if(mInstanceAdunion != null && mBanner != null)
	  mBanner.destroyBannerAd();
		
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
		// If no ad object exists, for example after DestroyAd, a bare JoyAd is created here
		// without initAd being called.
		if(mAd == null)
			mAd = new JoyAd();
		return mAd.haveSupportAd();
	}
	
	public int getSwitchTime()
	{
		if(mAd == null)
			mAd = new JoyAd();
		return mAd.getSwitchTime();
	}
	
	public int getProps(String type)
	{
		// Only the "gaincoin" type is answered; any other type, or a missing ad object, yields 0,
		// and a null type throws from equals.
		if(type.equals("gaincoin") && mAd != null)
		{
			return mAd.getProps();
		}
		return 0;
	}
}
