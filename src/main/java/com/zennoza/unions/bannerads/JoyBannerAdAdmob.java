/*
 * Shows a single banner from the com.google.ads AdView on an Android activity, either in its own
 * window added through WindowManager or in a layout laid over the activity's content. initBannerAd
 * reads the screen size and optional timing and placement settings from JoyPropertyConfig, then
 * builds the view with initWindowUi or initUi. Each of those marks init complete and starts a
 * Timer that calls request every mIntervalTime ms. setShow drives visibility by posting to the UI
 * thread. A show asked for before any ad has loaded is remembered in mHaveShowBanner and replayed
 * by onReceiveAd. When the ad opens a full screen, the banner hides and StartReviewTimer brings it
 * back unless closeBannerAd has cleared mCanShow.
 */
package com.zennoza.unions.bannerads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zennoza.unions.JoyBannerAdPosition;
import com.zennoza.unions.mix.JoyPropertyConfig;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class JoyBannerAdAdmob extends JoyBannerAdAdapter {
	
	private static final String TAG = "JoyBannerAdAdmob";
	
	private String mAdmobId = null;
	/**
	 * Period in ms between ad requests; config can only raise it above the 300000 default.
	 */
	private int mIntervalTime = 300000;
	/**
	 * Delay in ms before the banner returns after a full-screen ad opens; config can only raise it
	 * above 90000.
	 */
	private int mReviewTime = 90000;
	/**
	 * Set at the end of initWindowUi or initUi; until then showBannerAd does nothing.
	 */
	private boolean mInitComplete = false;
	private Activity mActivity = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams wmParams = null;
	private boolean mbShow = false;
	private Timer timer = null;
	/**
	 * Becomes true on the first successful load and is not reset here, so later shows do not wait
	 * for a fresh load.
	 */
	private boolean mRequestDone = false;
	/**
	 * Records a show that had to wait for a load, and is also set on release; onReceiveAd replays
	 * the show, and initBannerAd rebuilds instead of returning early.
	 */
	private boolean mHaveShowBanner = false;
	private RelativeLayout mFinalLayout = null;
	private RelativeLayout mLayout = null;
	
	private Drawable mDrawable = null;
	private AdView mAdView = null;
	/**
	 * Cleared by closeBannerAd; both the onReceiveAd replay and the review timer check it before
	 * showing.
	 */
	private boolean mCanShow = false;
	
	JoyBannerAdPosition mPosition = JoyBannerAdPosition.POS_LEFT_TOP;
	private String mBannerType = "start";
	
	int mScreenWidth = 0;
	int mScreenHeight = 0;
	
	private boolean mOneTime = false;
	private int mNeedShowSprinkele = 0;
	private boolean mShowNow = false;
	
	private int mAdmobCloseSizeLevel = 2;
	/**
	 * Horizontal and vertical margins in raw pixels from config, applied to the overlay layout in
	 * initUi.
	 */
	private int mHShift = 0;
	private int mVShift = 0;
	

	/**
	 * Stores the activity, position and banner point, loads config, then builds the matching UI.
	 * It returns early only when already built for the same trimmed point and position with no
	 * pending or released state. For example, a second call with "start" at the same position
	 * reuses the existing AdView.
	 */
	@Override
	public void initBannerAd(Activity act, JoyBannerAdPosition pos,
			String bannerpoint) {
		mActivity = act;

		try{
			//如果当前广告和之前显示的不一样，则重新加载
			if(mInitComplete && bannerpoint.trim().equals(mBannerType) && pos.equals(mPosition) && mHaveShowBanner==false)
				return;
			
			//保存参数
			mPosition = pos;
			mBannerType = bannerpoint;

			
			   DisplayMetrics dm = new DisplayMetrics();  
		        //取得窗口属性  
			   mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		    mScreenWidth = dm.widthPixels; 
			mScreenHeight = dm.heightPixels;
			//获取广告id
			mAdmobId = JoyPropertyConfig.getInstance().getDefultConf("admob_id");
			if(mAdmobId!=null && mAdmobId.trim().equals("")==false){
				//配置间隔时间
				String tmpTime = JoyPropertyConfig.getInstance().getDefultConf("admob_interval");
				int tmpIntervalTime = 0;
				if(tmpTime!=null && tmpTime.trim().equals("")==false){
					tmpIntervalTime  = Integer.parseInt(tmpTime);
					// Values at or below the current one are ignored: admob_interval 60000 leaves
					// 300000, while 600000 replaces it.
					if(tmpIntervalTime>0 && tmpIntervalTime>mIntervalTime){
						mIntervalTime = tmpIntervalTime;
					}
				}
				
				String tmpReviewTime = JoyPropertyConfig.getInstance().getDefultConf("admob_Review");
				int tmpRTime = 0;
				if(tmpReviewTime!=null && tmpReviewTime.trim().equals("")==false){
					tmpRTime = Integer.parseInt(tmpReviewTime);
					if(tmpRTime>0 && tmpRTime>mReviewTime){
						mReviewTime = tmpRTime;
					}
				}
				
				String tmpAdmobCloseSize = JoyPropertyConfig.getInstance().getDefultConf("admob_close_sizelevel");
				if(tmpAdmobCloseSize!=null && tmpAdmobCloseSize.trim().equals("")==false){
					mAdmobCloseSizeLevel = Integer.parseInt(tmpAdmobCloseSize);
				}
				
				String tmpAdmobCloseHShift = JoyPropertyConfig.getInstance().getDefultConf("admob_close_hShift");
				if(tmpAdmobCloseHShift!=null && tmpAdmobCloseHShift.trim().equals("")==false){
					mHShift = Integer.parseInt(tmpAdmobCloseHShift);
				}
				
				String tmpAdmobCloseVShift = JoyPropertyConfig.getInstance().getDefultConf("admob_close_vShift");
				if(tmpAdmobCloseVShift!=null && tmpAdmobCloseVShift.trim().equals("")==false){
					mVShift = Integer.parseInt(tmpAdmobCloseVShift);
				}
				
				
			}
			//初始化ui控件
			Log.i("JoyBannerAdAdmob", "banner view type:" +  defaultBannerViewType);
			// defaultBannerViewType chooses between a separate window and a layout added over the
			// activity content.
			if(defaultBannerViewType.equals("window")){
				initWindowUi();
			}
			else{
				//初始化ui控件
				initUi();
			}
			
			
		}catch (Exception e) {
			// Any exception ends init here, including a NumberFormatException from a non-numeric
			// config value. mInitComplete then stays false, so showBannerAd stays a no-op.
			e.printStackTrace();
		}
		
		
		
	}
	
	/**
	 * Draws randn uniformly from 1 to 100 and returns true when the given percentage is below it,
	 * or when the string is null or blank. For "30", randn 31 to 100 gives true, about 70% of the
	 * time; "100" never gives true and "0" always does. A non-numeric string throws to the caller.
	 */
	public boolean admobIfClose(String ifClose) {
		Integer randn = ((Double)(100*Math.random())).intValue()+1;
		String admobIfClose = ifClose;
		
		Log.i(TAG, "admobIfClose probability = "+admobIfClose);
		Log.i(TAG, "randn probability = "+randn);
		if(admobIfClose == null || admobIfClose.trim().equals("")){
			return true;
		}
		if(Integer.parseInt(admobIfClose) < randn){
			return true;
		}
		return false;
	}

	@Override
	public void showBannerAd() {

		Log.i(TAG, "start show banner");
		// mCanShow is set first, so later replays from onReceiveAd or the review timer are allowed
		// to show.
		if(mInitComplete){
			Log.i(TAG, "real show banner");
			mCanShow = true;
			setShow(true);
		}
	}
	
	/**
	 * Same as setShow(true) but leaves mCanShow untouched.
	 */
	public void RealShow() {
		setShow(true);
	}
	
	/*
	 * 释放广告资源
	 */
	@Override
	public void releaseBannerAd() {
		
		try{
			// closeBannerAd runs first to clear mCanShow, so no listener callback or review timer
			// re-shows the banner being torn down.
			closeBannerAd();
			//关闭SDK
			if(mAdView!=null){
				mNeedShowSprinkele = 1;
				setShow(false);
				// Set so that a later initBannerAd with the same arguments rebuilds the view
				// instead of returning early.
				mHaveShowBanner = true;
				timer.cancel();
				
				if(mFinalLayout!=null && (mFinalLayout.equals("")==false)){
					mFinalLayout.removeAllViews();
				}
				
				if(windowManager!=null && (windowManager.equals("")==false)){
					windowManager.removeView(mLayout);
				}
				
				mAdView.removeAllViewsInLayout();
				// After destroy the AdView cannot be reused; a new one is only created by
				// initWindowUi or initUi.
				mAdView.destroy();
				mShowNow = false;
			}
		}catch (Exception e) {
			Log.i(TAG,""+e.toString());
		}
		
	}
	
	/**
	 * Both branches only post work to the UI thread, so mbShow changes at once while the
	 * visibility change happens later. On the show path, if no ad has loaded yet, the request is
	 * parked in mHaveShowBanner for onReceiveAd to replay.
	 */
	public synchronized void setShow(boolean ishow) {
		if(ishow == true){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mAdView != null){
						if(mRequestDone){
							mShowNow = true;
							//开始显示广告
							mAdView.setVisibility(View.VISIBLE);
							if(mFinalLayout!=null && mFinalLayout.equals("") == false)
								mFinalLayout.setVisibility(View.VISIBLE);
							if(mLayout!=null)
								mLayout.setVisibility(View.VISIBLE);
							Log.w(TAG, "Show banner complete");
						}
						else{
							mHaveShowBanner = true;
						}
					}
				}
			});
		}
		else{
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mAdView != null){
						mShowNow = false;
						//停止现实广告
						if(mLayout!=null)
							mLayout.setVisibility(View.GONE);
						if(mFinalLayout!=null)
							
							mFinalLayout.setVisibility(View.GONE);
						
						mAdView.setVisibility(View.GONE);
						Log.i(TAG, "Close banner complete");
					}
				}
			});
		}
		mbShow = ishow;
	}
	
	private void initWindowUi(){
		Log.i(TAG, "window init");
		mAdView = new AdView(mActivity, AdSize.BANNER,mAdmobId);
		mAdView.setAdListener(new AdListener() {
			
			@Override
			public void onReceiveAd(Ad arg0) {
				mRequestDone = true;
				Log.i(TAG,""+mCanShow);
				// Replays showBannerAd only when a show was parked before the load and
				// closeBannerAd has not run since.
				mNeedShowSprinkele = 1;
				if(mHaveShowBanner == true && mCanShow == true){
					showBannerAd();
					mHaveShowBanner = false;
				}
			}
			
			@Override
			public void onPresentScreen(Ad arg0) {
				// A full-screen ad hides the banner; StartReviewTimer brings it back after
				// mReviewTime ms.
				setShow(false);
				StartReviewTimer();
			}
			
			@Override
			public void onLeaveApplication(Ad arg0) {
				
			}
			
			@Override
			public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
				
			}
			
			@Override
			public void onDismissScreen(Ad arg0) {
				
			}
		});
		
		FrameLayout.LayoutParams tmpLayoutParam = null;
		
		DisplayMetrics DM = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(DM);
		Log.i(TAG, "Width : "+DM.widthPixels+ "Height : "+DM.heightPixels);
		int tmpGravity = 0;
		// Maps the position to window gravity; values outside the listed cases fall back to
		// top-left.
		switch (mPosition) {
		case POS_LEFT_TOP:
			tmpGravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POS_MID_TOP:
			tmpGravity = Gravity.CENTER | Gravity.TOP;
			break;
		case POS_RIGHT_TOP:
			tmpGravity = Gravity.RIGHT | Gravity.TOP;
			break;
		case POS_LEFT_MID:
			tmpGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			break;
		case POS_MID_MID:
			tmpGravity = Gravity.CENTER;
			break;
		case POS_MID_RIGHT:
			tmpGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			break;
		case POS_LEFT_BOTTOM:
			tmpGravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POS_MID_BOTTOM:
			tmpGravity = Gravity.CENTER | Gravity.BOTTOM ;
			break;
		case POS_RIGHT_BOTTOM:
			tmpGravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		default:
			tmpGravity = Gravity.LEFT | Gravity.TOP ;
			break;
		}
		
		windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		// TYPE_APPLICATION ties the window to the activity's token. FLAG_NOT_FOCUSABLE leaves key
		// input with the activity.
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
	int tmpBannerWidth = 320;
		
	if(mScreenWidth>mScreenHeight)
		tmpBannerWidth = mScreenHeight;
	else
		tmpBannerWidth = mScreenWidth;
	
	// Takes the shorter screen side: 640 to 720 becomes 640, 721 to 740 becomes 430, 741 to 1079
	// becomes 320, and other values stay as they are.
	if( tmpBannerWidth >=640 && tmpBannerWidth <= 720)
		tmpBannerWidth = 640;
	
	if(tmpBannerWidth>720 && tmpBannerWidth<=740)
		tmpBannerWidth = 430;
	
	if(tmpBannerWidth>740 && tmpBannerWidth<1080)
		tmpBannerWidth = 320;
		
	Resources r= mActivity.getResources();
	float scale = r.getDisplayMetrics().density;
	Log.i(TAG, scale+" "+"asdaasdasdasd");
	// Sized as 320 by 50 density-independent units converted by density; density 2.0 gives 640 by
	// 100 pixels for both the view and the window.
	tmpLayoutParam = new FrameLayout.LayoutParams((int)(320*scale),(int)(50*scale) );

	 wmParams.width=(int)(320*scale);
	 wmParams.height=(int)(50*scale);
	
	RelativeLayout.LayoutParams rlBtnCloseParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

    // In landscape the close-button params get a left margin from the display size; in portrait
    // they are pinned to the top right of the parent.
    Display display = mActivity.getWindowManager().getDefaultDisplay();
    int __width = 0; //水平布局时向左边缩紧值
    int __margin = display.getWidth();
    boolean __ishorizontal = false;//是否是横屏
    Log.i(TAG, "Window Width : "+__margin+ "Height : "+display.getHeight());
    if ( mActivity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE ) {
    	 __ishorizontal = true;
    }
    //横屏布局
    if( __ishorizontal )
    {
    	int _tmpWidth = display.getWidth();
    	int _tmpHeight = display.getHeight();
    	if ((tmpGravity & Gravity.LEFT)!= 0) 
    	{ 
    		__margin = _tmpHeight  - __width;
        }
    	else if ((tmpGravity & Gravity.CENTER_HORIZONTAL)!= 0) 
    	{ 
    		__margin =  _tmpWidth/2 + _tmpHeight/2 - __width;
        } 
        else 
        { 
        	__margin = _tmpWidth  - __width;
        } 
        	rlBtnCloseParams.leftMargin  = __margin;
    }
    else //竖屏布局
    {
    	rlBtnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlBtnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

	//最外层布局
	  mLayout = new RelativeLayout(mActivity);      
	  mLayout.removeAllViewsInLayout();
	   
	  
	  mLayout.addView(mAdView,tmpLayoutParam);
	 
	  wmParams.gravity = tmpGravity;
	  // The window is attached immediately; the AdView inside stays GONE until setShow(true) after
	  // a successful load.
	  windowManager.addView(mLayout, wmParams);

	mInitComplete = true;
	
	//加载完成后就启动计时器
	timer = new Timer();
	// The first request comes one second after init, then every mIntervalTime ms, on the Timer's
	// own thread.
	timer.schedule(new TimerTaskTest(), 1000, mIntervalTime);
	
	 
	 
	mAdView.setVisibility(View.GONE);
	 
	
	}
	
	/*
	 * 广告ui布局以及参数初始化
	 */
	private void initUi(){
		Log.i(TAG, "layout init");
		mAdView = new AdView(mActivity, AdSize.BANNER,mAdmobId);
		mAdView.setAdListener(new AdListener() {
			
			@Override
			public void onReceiveAd(Ad arg0) {
				Log.i(TAG, "request success");
				mRequestDone = true;
				mNeedShowSprinkele = 1;
				Log.i(TAG, ""+mHaveShowBanner+mCanShow);
				if(mHaveShowBanner == true && 
				mCanShow == true){
					mShowNow = true;
					showBannerAd();
					mHaveShowBanner = false;
				}
			}
			
			@Override
			public void onPresentScreen(Ad arg0) {
				setShow(false);
				StartReviewTimer();
			}
			
			@Override
			public void onLeaveApplication(Ad arg0) {
				
			}
			
			@Override
			public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {

			}
			
			@Override
			public void onDismissScreen(Ad arg0) {
				
			}
		});
		
		FrameLayout.LayoutParams tmpLayoutParam = null;
		
		int tmpBannerWidth = 320;
		
		if(mScreenWidth>mScreenHeight)
			tmpBannerWidth = mScreenHeight;
		else
			tmpBannerWidth = mScreenWidth;
		
		// Same shorter-side mapping as the window path, plus 552 to 639 becomes 320 and 1080 or
		// more becomes 960.
		if( tmpBannerWidth >=552 && tmpBannerWidth < 640)
			tmpBannerWidth = 320;
		
		if( tmpBannerWidth >=640 && tmpBannerWidth <= 720)
			tmpBannerWidth = 640;
		
		if(tmpBannerWidth>720 && tmpBannerWidth<=740)
			tmpBannerWidth = 430;
		
		if(tmpBannerWidth>740 && tmpBannerWidth<1080)
			tmpBannerWidth = 320;
		
		if(tmpBannerWidth>=1080)
			tmpBannerWidth = 960;
			
		Resources r= mActivity.getResources();
		float scale = r.getDisplayMetrics().density;
		Log.i(TAG, scale+" "+"asdaasdasdasd");
		 tmpLayoutParam = new FrameLayout.LayoutParams((int)(320*scale),(int)(50*scale) );
		
		// Placement of the overlay, built as a separate object from the inner view's params. The
		// margins point away from the anchored edges. POS_RIGHT_BOTTOM with shifts 10 and 20 gives
		// a right margin of 10 and a bottom margin of 20.
		final FrameLayout.LayoutParams finalLayoutParam =  new FrameLayout.LayoutParams((int)(320*scale),(int)(50*scale));
		
		Log.i(TAG, "tmpBannerWidth " + tmpBannerWidth);
		Log.i(TAG, "mScreenWidth " + mScreenWidth);
		Log.i(TAG, "mScreenHeight " + mScreenHeight);

		switch (mPosition) {
		case POS_LEFT_TOP:
			
			
			finalLayoutParam.gravity = Gravity.LEFT | Gravity.TOP;
			finalLayoutParam.leftMargin = mHShift;
			finalLayoutParam.topMargin = mVShift;
			break;
		case POS_MID_TOP:
			finalLayoutParam.gravity = Gravity.CENTER | Gravity.TOP;
			finalLayoutParam.leftMargin = mHShift;
			finalLayoutParam.topMargin = mVShift;
			break;
		case POS_RIGHT_TOP:
			finalLayoutParam.gravity = Gravity.RIGHT | Gravity.TOP;
			finalLayoutParam.rightMargin = mHShift;
			finalLayoutParam.topMargin = mVShift;
			break;
		case POS_LEFT_MID:
			finalLayoutParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			finalLayoutParam.leftMargin = mHShift;
			finalLayoutParam.topMargin = mVShift;
			break;
		case POS_MID_MID:
			finalLayoutParam.gravity = Gravity.CENTER;
			finalLayoutParam.leftMargin = mHShift;
			finalLayoutParam.topMargin = mVShift;
			break;
		case POS_MID_RIGHT:
			finalLayoutParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			finalLayoutParam.rightMargin = mHShift;
			finalLayoutParam.topMargin = mVShift;
			break;
		case POS_LEFT_BOTTOM:
			finalLayoutParam.gravity = Gravity.LEFT | Gravity.BOTTOM;
			finalLayoutParam.leftMargin = mHShift;
			finalLayoutParam.bottomMargin = mVShift;
			break;
		case POS_MID_BOTTOM:
			finalLayoutParam.gravity = Gravity.CENTER | Gravity.BOTTOM ;
			finalLayoutParam.leftMargin = mHShift;
			finalLayoutParam.bottomMargin = mVShift;
			break;
		case POS_RIGHT_BOTTOM:
			finalLayoutParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			finalLayoutParam.rightMargin = mHShift;
			finalLayoutParam.bottomMargin = mVShift;
			break;
		default:
			finalLayoutParam.gravity = Gravity.LEFT | Gravity.TOP;
			finalLayoutParam.rightMargin = mHShift;
			finalLayoutParam.bottomMargin = mVShift;
			break;
		}
	
		//广告层
		mFinalLayout = new RelativeLayout(mActivity);
		mFinalLayout.removeAllViewsInLayout();
		mFinalLayout.addView(mAdView, tmpLayoutParam);
		
		Log.i(TAG, mActivity.toString());
		// addContentView places the overlay on top of the activity's existing content rather than
		// replacing it.
		mActivity.addContentView(mFinalLayout,finalLayoutParam);
		
		mInitComplete = true;
		
		//加载完成后就启动计时器
		timer = new Timer();
		timer.schedule(new TimerTaskTest(), 1000, mIntervalTime);
		
		//广告层默认隐藏
		mFinalLayout.setVisibility(View.GONE);
		Log.i(TAG, "init end");
	}
	
	/**
	 * After mReviewTime ms, 90 seconds by default, onFinish shows the banner again unless
	 * closeBannerAd cleared mCanShow in the meantime; ticks do nothing.
	 */
	public void StartReviewTimer() {
		new CountDownTimer(mReviewTime,1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				
				if(mCanShow){
					setShow(true);
					RealShow();
				}
			}
		}.start();
	}
	
	/*
	 * 请求广告
	 */
	private void request(){
		
		// Called from the Timer thread; loadAd is posted to the UI thread because the AdView is a
		// view. Each call builds a new AdRequest.
		if(mAdView != null){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					Log.i(TAG, "request");
					
						AdRequest adRequest = new AdRequest();			
						adRequest.addTestDevice("BAD04F73D79992905DD4F40299DCF05C");
						//搜索广告
						mAdView.loadAd(adRequest);
				}
			});
		}
	}

	/**
	 * Clearing mCanShow blocks both the onReceiveAd replay and the review timer from showing the
	 * banner again until showBannerAd is called.
	 */
	@Override
	public void closeBannerAd() {

		Log.i(TAG, "close banner");
		
		//不能显示banner
		mCanShow = false;
		
		//隐藏广告
		setShow(false);

		mShowNow = true;
	}
	
	/**
	 * Runs on the Timer's background thread once per period and only hands off to request.
	 */
	public class TimerTaskTest extends TimerTask{

		@Override
		public void run() {
			
			request();
		}
		
	}

	/**
	 * Reports mShowNow, which the UI-thread show and hide runnables set.
	 */
	@Override
	public boolean getShowState() {
		
		return mShowNow;
	}

	

}
