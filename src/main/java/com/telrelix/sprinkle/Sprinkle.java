/*
 * Entry point of an ad SDK that wraps one Activity in a process-wide singleton and holds back
 * banner, app-wall, icon and full-screen requests until initialisation has fully finished. init
 * checks a permission, reports the result through SprinkleBridge, then asks SprinkleLogic for
 * data. A successful data request preloads the full-screen ad page in an off-screen WebView. Until
 * that page finishes, show requests are kept in mShowTask with their type name and position;
 * onPageFinished sets the ready flag and replays them in order. Float ads skip this and send
 * intents to SprinkleControlerService.
 */
package com.telrelix.sprinkle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrelix.sprinkle.logic.FloatWindowManager;
import com.telrelix.sprinkle.logic.JavaScriptInterface;
import com.telrelix.sprinkle.logic.SprinkleData;
import com.telrelix.sprinkle.logic.SprinkleLogic;
import com.telrelix.sprinkle.logic.SprinkleUtils;
import com.telrelix.sprinkle.logic.Utils;
import com.telrelix.sprinkle.service.SprinkleConstIntens;
import com.telrelix.sprinkle.service.SprinkleControlerService;
import com.telrelix.sprinkle.types.SprinkleAdapter;
import com.telrelix.sprinkle.types.SprinkleInnerListener;
import com.telrelix.sprinkle.types.SprinkleTypeFactory;
import com.telrelix.sprinkle.ui.SmallFloatView;

import java.util.ArrayList;
import java.util.HashSet;

public class Sprinkle extends SprinkleInitializer implements
		SprinkleInnerListener {

	/**
	 * One queued show request: the ad type name later passed to SprinkleTypeFactory.CreateAd and
	 * the position later handed to showAd.
	 */
	class SprinkleStackData {
		private String mAd = null;
		private SprinklePos mPos = null;

		public String getmAd() {
			return mAd;
		}

		public void setmAd(String mAd) {
			this.mAd = mAd;
		}

		public SprinklePos getmPos() {
			return mPos;
		}

		public void setmPos(SprinklePos mPos) {
			this.mPos = mPos;
		}

		@Override
		public String toString(){
			return "[Ad type:" + mAd + "," + "Position:" + mPos + "]";
		}
	}

	private final static String TAG = "Sprinkle";
	private static Sprinkle sSprinkle = null;
	private Activity mActivity = null;
	private SprinkleLogic mLogic = null;

	// 广告id
	private final String mAdId = "YOUR_AD_ID";

	/**
	 * Set true only when the preload page finishes and false when the data request fails; the
	 * start methods queue while it is false.
	 */
	private boolean mIsInitComplete = false;
	/**
	 * Pending requests, replayed in insertion order and then cleared when the preload finishes;
	 * duplicates are kept and each one is shown.
	 */
	private ArrayList<SprinkleStackData> mShowTask = new ArrayList<SprinkleStackData>();
	
	private WebView mTempWebView = null;
	
	public static HashSet<String> PKGS = new HashSet<String>();

	/**
	 * Hands the Activity to SprinkleUtils as its context before any other setup runs.
	 */
	private Sprinkle(Activity act) {
		mActivity = act;
		SprinkleUtils.setContext(mActivity);
	}

	/**
	 * The first call creates the instance and keeps its Activity for the process; the Activity
	 * passed on later calls is ignored.
	 */
	public static Sprinkle getInstance(Activity act) {
		if (sSprinkle == null) {
			sSprinkle = new Sprinkle(act);
		}
		return sSprinkle;
	}

	/**
	 * The guard only trips after the preload has finished, so a second call before then repeats
	 * the whole setup; any exception reports failure to the listener.
	 */
	public void init(SprinkleListener listener) {
		if (mIsInitComplete) {
			// 避免重复初始化，资源浪费！
		} else {

			try {
	
				// 把接入者的listen持有
	
				SprinkleBridge.getInstance().holdListener(listener);
	
				// 注册监听
				SprinkleControlerService.RegSprinkleListener(this);
	
				// 检查一个Activity权限
				boolean result = SprinkleUtils.checkPermissionActivity();
				// A permission failure reports false and stops here; no data is requested, so
				// queued ads are never shown.
				if (result == false) {
					SprinkleBridge.getInstance().onInitAdCb(false);
					Log.e("Sprinkle",
							"checkPermissionActivity falied.Init Sprinkle ad failed!\n");
				} else {

					Log.e("Sprinkle", "checkPermissionActivity succeeded");
					SprinkleData.getInstance().setmAdId(mAdId);
	
					// 填充AD获取的本地初始数据
					SprinkleUtils.initData();
	
					// 回调初始化成功！
					SprinkleBridge.getInstance().onInitAdCb(true);
	
					// Success was already reported before any data is fetched; ads still wait for
					// the preload that onReqDataSuccessed starts.
					mLogic = new SprinkleLogic(mActivity,
							this);
	
					mLogic.requestInitData();
					SprinkleAdapter.init(mActivity);
				}
			} catch (Exception e) {
				SprinkleBridge.getInstance().onInitAdCb(false);
			}
		}
	}
	
	public void setSprinkleListener(SprinkleListener listener){
		SprinkleBridge.getInstance().holdListener(listener);
	}

	@Override
	public void startBannerAd(SprinklePos pos) {
		// 初始化未完成时，先加入等待队列
		Log.e(TAG, mIsInitComplete + "");
		if (mIsInitComplete) {
			Log.e(TAG, "SprinkleBannerAd not go to the stackdata");
			SprinkleTypeFactory.CreateAd("SprinkleBannerAd").showAd(pos);
		} else {
			Log.e(TAG, "SprinkleBannerAd go to the stackdata");
			SprinkleStackData tempData = new SprinkleStackData();
			tempData.setmAd("SprinkleBannerAd");
			tempData.setmPos(pos);
			mShowTask.add(tempData);
			Log.e(TAG, mShowTask + "");
		}

	}

	/**
	 * Not queued or gated: this calls the factory's banner ad directly, even before init
	 * completes.
	 */
	public void hideBannerAd() {
		SprinkleTypeFactory.CreateAd("SprinkleBannerAd").hideAd();
	}

	@Override
	public void startNotificationAd() {

	}

	@Override
	public void startAppWallAd() {
		// App-wall and icon ads always use the top-left position, both when shown at once and when
		// queued.
		if (mIsInitComplete) {
			SprinkleTypeFactory.CreateAd("SprinkleAppwallAd")
					.showAd(SprinklePos.POS_LEFT_TOP);
		} else {
			SprinkleStackData tempData = new SprinkleStackData();
			tempData.setmAd("SprinkleAppwallAd");
			tempData.setmPos(SprinklePos.POS_LEFT_TOP);
			mShowTask.add(tempData);
		}
	}

	@Override
	public void startIconAd() {
		if (mIsInitComplete) {
			SprinkleTypeFactory.CreateAd("SprinkleIconsAd")
					.showAd(SprinklePos.POS_LEFT_TOP);
		} else {
			SprinkleStackData tempData = new SprinkleStackData();
			tempData.setmAd("SprinkleIconsAd");
			tempData.setmPos(SprinklePos.POS_LEFT_TOP);
			mShowTask.add(tempData);
		}
	}
	

	@Override
	public void onReqDataSuccessed() {
		// 通知初始化successed
		Log.e(TAG, "onReqDataSuccessed");
		
		// 预加载全屏广告页面，加载完成后执行等待的任务
		handleWebSettings();
	}

	@Override
	public void onReqDataFailed() {
		// 通知失败
		Log.e(TAG, "onReqDataFailed");
		// Leaves the queue untouched, so queued requests stay pending.
		mIsInitComplete = false;
	}

	@Override
	public void startFullScreenAd() {

		// The network is checked only here; requests queued before init are replayed by
		// onPageFinished without this check.
		if (mIsInitComplete && Utils.isNetworkConnected(mActivity)) {
			SprinkleTypeFactory.CreateAd("SprinkleFullScreenAd")
					.showAd(SprinklePos.POS_LEFT_TOP);
		} else if (mIsInitComplete) {
			// Offline after init: the waiting queue only runs when the preload finishes.
			SprinkleBridge.getInstance().onRequestAdCb(false);
		} else {
			SprinkleStackData tempData = new SprinkleStackData();
			tempData.setmAd("SprinkleFullScreenAd");
			tempData.setmPos(SprinklePos.POS_LEFT_TOP);
			mShowTask.add(tempData);
			Log.d(TAG,"一个全屏广告任务加入等待队列--->" + tempData.toString());
		}

	}

	/**
	 * 显示悬浮框，并设置点击监听
	 */
	public void startFloatAd(SmallFloatView.OnFloatViewClickListener listener) {
		// Sends the show-float action with a true flag; with no Activity, nothing happens and no
		// listener is set.
		if (mActivity != null) {
			Intent i = new Intent(mActivity.getApplicationContext(),
					SprinkleControlerService.class);
			i.setAction(SprinkleConstIntens.CONST_ACTION);
			i.putExtra(SprinkleConstIntens.EXTRA_KEY_ACTION, SprinkleConstIntens.ACTION_SHOW_FLOAT_VIEW);
			i.putExtra(SprinkleConstIntens.EXTRA_KEY_SHOW_FLOAT_VIEW, true);
			mActivity.startService(i);
			FloatWindowManager.setListener(listener);
		}
	}

	/**
	 * 隐藏浮动的View
	 */
	public void hideFloatAd() {
		// Sends the same intent as startFloatAd, but with the flag false.
		if (mActivity != null) {
			Intent i = new Intent(mActivity.getApplicationContext(),
					SprinkleControlerService.class);
			i.setAction(SprinkleConstIntens.CONST_ACTION);
			i.putExtra(SprinkleConstIntens.EXTRA_KEY_ACTION, SprinkleConstIntens.ACTION_SHOW_FLOAT_VIEW);
			i.putExtra(SprinkleConstIntens.EXTRA_KEY_SHOW_FLOAT_VIEW, false);
			mActivity.getApplicationContext().startService(i);
		}
	}

	public boolean isFloatAdVisible() {
		return FloatWindowManager.isWindowShowing();
	}

	public void realease() {
		if (mTempWebView != null) {
			mTempWebView.destroy();
			mTempWebView = null;
		}
	}

	private void handleWebSettings() {

		mTempWebView = new WebView(mActivity.getApplicationContext());
		mTempWebView.clearCache(false);
		
		//注册一个Js的操作访问接口
		mTempWebView.addJavascriptInterface(
				new JavaScriptInterface(mActivity.getApplicationContext()),
				"packageUtil");

		WebSettings webSettings = mTempWebView.getSettings();
		// Serves cached resources when present, even if they have expired, and goes to the network
		// only otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// The client is set before loadUrl so that the finish callback cannot be missed.
		mTempWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d(TAG, "开始预加载url--->" + url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

				Log.d(TAG, "预加载完成");

				// The flag is set before the replay, so requests that arrive during it are shown
				// at once instead of being added to the list being iterated.
				mIsInitComplete = true;

				for (SprinkleStackData tempData : mShowTask) {
					Log.d(TAG, "执行了等待的任务--->" + tempData);
					SprinkleTypeFactory.CreateAd(tempData.getmAd())
							.showAd(tempData.getmPos());
				}

				// Clearing stops a second onPageFinished, for example after a redirect, from
				// showing the same ads again.
				mShowTask.clear();
				
				if(mTempWebView != null)
				{
					mTempWebView.destroy();
				}
				
			}

		});

		String url = SprinkleUtils.GetFullScreenUrl(mActivity.getApplicationContext());
		// Loaded offline too: a page that cannot be reached still finishes, which completes init.
		mTempWebView.loadUrl(url);

	}
}
