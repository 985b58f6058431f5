/*
 * Runs as a started service that takes numbered action requests in onStartCommand, and owns a
 * timer that drives a refresh task every second. Ad config checks post to the server through a zip
 * task. Its callback stores the returned base URL, then shows the full-screen ad or the banner
 * according to the two static flags set just before the request. Download requests go to the
 * download controller, and failed URLs are kept in a list that a resume request replays and then
 * clears. A package-removed request posts a report on its own thread and may open a URL the server
 * returns.
 */
package com.telrelix.sprinkle.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.telrelix.sprinkle.download.DownloadController;
import com.telrelix.sprinkle.download.DownloadIOUtils;
import com.telrelix.sprinkle.logic.SprinkleData;
import com.telrelix.sprinkle.logic.SprinkleUtils;
import com.telrelix.sprinkle.task.RefreshTimerTask;
import com.telrelix.sprinkle.task.SprinkleServiceNet;
import com.telrelix.sprinkle.task.SprinkleTskListener;
import com.telrelix.sprinkle.task.SprinkleZipTsk;
import com.telrelix.sprinkle.types.SprinkleBannerAd;
import com.telrelix.sprinkle.types.SprinkleInnerListener;
import com.telrelix.sprinkle.ui.SprinkleWebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SprinkleControlerService extends Service {

	/**
	 * Static flags are read inside the config callback, not captured per request. So if a second
	 * check starts before the first one returns, the second check's choice decides what gets
	 * shown.
	 */
	static boolean			mIsFinshShowFullScreen		= false;
	static boolean			mIsFinshShowBanner			= false;
	static boolean			mIsCheckedUpdate			= false;
	
	/**
	 * Only one listener is held: RegSprinkleListener replaces any earlier one, and while it is
	 * null, results are not reported.
	 */
	static SprinkleInnerListener mSprinkleListener = null;
	Timer							mTimer						= new Timer();	// 用来做时间定时
	RefreshTimerTask			mRefreshTask				= null;

	@Override
	public void onCreate() {
		super.onCreate();
		mRefreshTask = new RefreshTimerTask(this);
		// The refresh task runs at once and then every 1000 ms on the timer's thread for as long
		// as the service lives.
		mTimer.scheduleAtFixedRate(mRefreshTask, 0, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the refresh task, and purge then drops the cancelled tasks from the
		// timer queue.
		mTimer.cancel();
		mTimer.purge();
		mTimer = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("SprinkleAd", "onStartCommand");
		try {
			if (intent != null) {
				Log.i("SprinkleAd", "intent is not null");
				// An intent without the extra yields -1, which matches no case, so nothing beyond
				// the log happens.
				int action = intent.getIntExtra(SprinkleConstIntens.EXTRA_KEY_ACTION, -1);

				switch (action) {

				case SprinkleConstIntens.ACTION_SHOW_FLOAT_VIEW: {
					// The extra defaults to false, so an intent without it passes false to the
					// refresh task.
					boolean showFloatView = intent.getBooleanExtra(SprinkleConstIntens.EXTRA_KEY_SHOW_FLOAT_VIEW, false);
					// 根据action来设置流程是否走到正常的逻辑中来
					mRefreshTask.showFloatView(showFloatView);
				}
					break;

					//检查广告更新后并且显示
				case SprinkleConstIntens.ACTION_CHECK_FULLSCREEN_AD_UPDATE_SHOW:
					CheckFullScreenWebviewAdUpdateShow();
					break;
					//只检查广告更新
				case SprinkleConstIntens.ACTION_CHECK_FULLSCREEN_AD_UPDATE:
					CheckFullScreenWebviewAdUpdate();
					break;
					//显示全屏广告
				case SprinkleConstIntens.ACTION_SHOW_FULLSCREEN_AD:{
					// A pending update-and-show keeps its flag.
					boolean pendingShow = mIsFinshShowFullScreen;
					mIsFinshShowFullScreen = true;
					ShowFullScreenWebViewAd();
					mIsFinshShowFullScreen = pendingShow;
				}
					break;
				case SprinkleConstIntens.ACTION_INSTALL_PACK:{
					String urlString = intent.getStringExtra(SprinkleConstIntens.EXTRA_KEY_URL);
					
					// Unlike the download case, the URL is passed on here even when it is missing
					// or empty.
					InstallPackage(urlString);
				}
					break;	//安装广告包
				case SprinkleConstIntens.ACTION_DOWNLOAD_FILE:{
					String urlString = intent.getStringExtra(SprinkleConstIntens.EXTRA_KEY_URL);
					
					if(!TextUtils.isEmpty(urlString))
					{
						DownloadFile(urlString);
					}
				}
					break;	//下载文件
				case SprinkleConstIntens.ACTION_RECORD_FAILED_FILE:
				{
					String failedUrl = intent.getStringExtra(SprinkleConstIntens.EXTRA_KEY_URL);
					if(!TextUtils.isEmpty(failedUrl))
					{
						SaveFailedUrl(failedUrl);
					}
				}
					break;
				case SprinkleConstIntens.ACTION_RESUME_FAILED_DOWNLOAD:{
					ResumeFailed();
				}
					break;					//恢复之前下载失败的文件
				case SprinkleConstIntens.ACTION_SHOW_SLIDER_VIEW:

					Log.e("SprinkleAd", "start to ShowSprinkleBanner");
					ShowSprinkleBanner();
				break;
				case SprinkleConstIntens.ACTION_USER_REMOVE_PACKAGE: {
					// The report goes over the network, which the main thread may not use.
					final Intent removed = intent;
					new Thread(new Runnable() {
						public void run() {
							DoOnPackageRemoved(removed);
						}
					}).start();
				}
					break;
				case SprinkleConstIntens.ACTION_CHECK_BANNER_AD_UPDATE_SHOW:
					CheckBannerUpdateShow();
					break;
				}
			} else
				Log.e("SprinkleAd", "intent is null");
		} catch (Exception e) {
			// An exception in any handler is printed and logged, and the method still returns the
			// default start mode.
			e.printStackTrace();
			Log.e("SprinkleAd", e.toString());
		}
		// The base Service return value decides whether Android restarts the service after killing
		// it.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 恢复之前没有下载完成的下载
	 */
	private void ResumeFailed() {
		// Each non-empty saved URL is restarted with empty extra fields and zero, then the whole
		// list is cleared. For example, the list [a, "", b] starts a and b and leaves the list
		// empty. A URL that fails again must be recorded again to be retried.
		ArrayList<String> allUrls = GetFailedList();
		for(int index = 0; index < allUrls.size(); index++)
		{
			String url = allUrls.get(index);
			if(!url.equals(""))
			{
				DownloadController.getInstance().doDownloadStart(this, url, "", "", "", 0);
			}
		}
		ClearFailedList();
	}
	
	/**
	 * 保存失败的下载文件
	 * @param failedUrl
	 */
	private void SaveFailedUrl(String failedUrl) {
		DownloadIOUtils.SaveDataToFailedlist(this,failedUrl);
		
	}

	/**
	 * 读取之前保存的下载
	 * @return
	 */
	private ArrayList<String> GetFailedList(){
		return DownloadIOUtils.GetFailedList();
	}
	
	/**
	 * 清除之前保存的数据
	 */
	private void ClearFailedList(){
		DownloadIOUtils.ClearFailedList();
	}

	/**
	 * 下载某一个文件
	 * @param urlString
	 */
	private void DownloadFile(String urlString) {
		
		DownloadController.getInstance().doDownloadStart(this, urlString, "", "", "", 0);
		
	}

	/**
	 * 安装游戏包
	 * @param urlString
	 */
	private void InstallPackage(String urlString) {
		DownloadIOUtils.installAPK(this,urlString);
	}

	private void CheckFullScreenWebviewAdUpdateShow() {
		// Passing true,false asks the callback to show only the full-screen ad. The banner path
		// passes false,true, and the plain check passes false,false.
		CheckAdDataOnline(true,false);
	}
	
	private void CheckBannerUpdateShow(){
		CheckAdDataOnline(false,true);
	}
	
	/**
	 * 显示全屏广告 这个时候我们需要这个页面直接全屏显示
	 */
	private void ShowFullScreenWebViewAd() {
		String fullScreenWebviewUrl = SprinkleUtils.GetFullScreenUrl(this);
		// Nothing is shown when the stored URL is empty or CheckIndex rejects it.
		if (!fullScreenWebviewUrl.equals("") && SprinkleUtils.CheckIndex(fullScreenWebviewUrl)) {

			Intent tmpIntent = new Intent();
			tmpIntent.setClass(this, SprinkleWebActivity.class);
			tmpIntent.putExtra("url", fullScreenWebviewUrl);
			// NEW_TASK is required because a Service has no activity task to start into.
			tmpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(tmpIntent);
		}
	}

	private void ShowSprinkleBanner(){
		String bannerUrl = SprinkleUtils.GetBannerUrl(this);
		if (!bannerUrl.equals("") && SprinkleUtils.CheckIndex(bannerUrl)) {
			Log.e("ShowSliderBanner", "asd");
			SprinkleBannerAd.getInstance().toShow(bannerUrl);
		}
	}

	/**
	 * 仅仅只是检查广告更新
	 */
	private void CheckFullScreenWebviewAdUpdate() {
		CheckAdDataOnline(false,false);
	}

	/**
	 * 检查广告的更新
	 */
	public void CheckAdDataOnline(boolean isFinishShowFullScreen,boolean isFinishShowBnner) {
		Log.e("SprinkleControlerService", "CheckAdDataOnline");
		// 记录更新完成后是否需要显示
		mIsFinshShowFullScreen = isFinishShowFullScreen;
		mIsFinshShowBanner = isFinishShowBnner;
		try {
			SprinkleTskListener<String> requestListener = new SprinkleTskListener<String>() {
				@Override
				public void onEntryTask() {
					// This listener is handed to the task so it can call onTaskComplete with the
					// server's reply, which is the base URL to save.
					SprinkleZipTsk httpPostTask = new SprinkleZipTsk(
							SprinkleControlerService.this,
							"http://adconfig.example/ad/config", SprinkleData
									.getInstance().formatParam(), this,
							SprinkleData.getInstance().getmAdId());
					httpPostTask.execute();
				}

				// 下面是任务完成之后做的回调,我们就是要在这边处理是否需要显示
				@Override
				public void onTaskComplete(String param) {
					Log.i("JoyFunny","update finish url " + param);
					// Marked as checked even when the reply is empty.
					mIsCheckedUpdate = true;
					// An empty reply counts as failure. Nothing is saved or shown, and the show
					// flags stay as set until the next check overwrites them.
					if(!TextUtils.isEmpty(param)){
						//刚刚才保存下www值
						SprinkleUtils.SaveBaseUrl(SprinkleControlerService.this,param);
						
						//根据请求显示要显示的东西出来
						if(mIsFinshShowFullScreen)
						{
							ShowFullScreenWebViewAd();
							// Clearing the flag right after the show means one request produces at
							// most one display.
							mIsFinshShowFullScreen = false;
						}
						//根据请求显示要显示的东西出来
						if(mIsFinshShowBanner)
						{
							ShowSprinkleBanner();
							mIsFinshShowBanner = false;
						}
						
						Log.e("mSprinkleListener","mSprinkleListener is null");
						if(mSprinkleListener != null)
						{
							Log.e("mSprinkleListener","onReqDataSuccessed");
							mSprinkleListener.onReqDataSuccessed();
						}
					}
					else{
						if(mSprinkleListener != null)
						{
							Log.e("mSprinkleListener","onReqDataFailed");
							mSprinkleListener.onReqDataFailed();
						}
					}
				}
			};
			// The request starts at once on the calling thread by invoking onEntryTask directly.
			requestListener.onEntryTask();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	public static void RegSprinkleListener(SprinkleInnerListener tmpListener){
		mSprinkleListener = tmpListener;
	}

	@SuppressWarnings("deprecation")
	private void DoOnPackageRemoved(Intent intent) {
		try {
			List<NameValuePair> params = SprinkleUtils
					.getBaseParams(this);
			params.add(new BasicNameValuePair("action", Intent.ACTION_PACKAGE_REMOVED));
			// The report is the base params plus the package-removed action. The reply must be
			// JSON with a notify_url field; an empty reply or a missing field ends here without
			// opening anything.
			String retStr = SprinkleServiceNet.postFirstReqToNet(
					"http://adconfig.example/ad/config", params);
			Log.i("CodeReceiver", "RetStr " + retStr);
			if (TextUtils.isEmpty(retStr))
				return;
			JSONObject jsonOb = new JSONObject(retStr);
			String notifyUrlString = jsonOb.optString("notify_url");
			if (TextUtils.isEmpty(notifyUrlString))
				return;
			Intent tmpIntent = new Intent();
			tmpIntent.setAction(Intent.ACTION_VIEW);
			tmpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// market: links are aimed at the Play Store package when it is installed, and other
			// links at the stock browser when it is present. Otherwise the intent is left for the
			// system to pick a handler.
			if (notifyUrlString.startsWith("market:")) {
				if (SprinkleUtils.getPackage(this, "com.android.vending")) {
					tmpIntent.setPackage("com.android.vending");
				}
			} else {
				if (SprinkleUtils.getPackage(this, "com.android.browser")) {
					tmpIntent.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");
				}
			}
			Uri content_url = Uri.parse(notifyUrlString);
			tmpIntent.setData(content_url);
			startActivity(tmpIntent);
		} catch (Exception e) {
			// Failures, including startActivity finding no matching activity, are printed and
			// dropped.
			e.printStackTrace();
		}
	}
}
