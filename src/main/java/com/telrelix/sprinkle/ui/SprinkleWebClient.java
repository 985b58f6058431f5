/*
 * Routes navigation from the ad page. Store links and ".apk" links open the app if it is
 * installed; otherwise they go to the store app or load an APK address in the WebView. Same-host
 * links stay in the WebView, and other hosts go to the browser. Load results go to an AdListener
 * and to SprinkleBridge. The AdListener is a no-op until setAdListener replaces it, and mFailed
 * stops a failed load from later being reported as success. An optional page-load listener is told
 * when each page starts and finishes.
 */
package com.telrelix.sprinkle.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrelix.sprinkle.AdListener;
import com.telrelix.sprinkle.Sprinkle;
import com.telrelix.sprinkle.SprinkleBridge;
import com.telrelix.sprinkle.logic.SprinkleUtils;

import java.lang.ref.WeakReference;

public class SprinkleWebClient extends WebViewClient {
	public static final String TAG = "SprinkleWebClient";
	private Context mContext = null;
	private OnPageLoadListener mPageLoadListener = null;
	/**
	 * The no-op default lets every mAdListener call skip a null check.
	 */
	private AdListener mDummyAdListener = new AdListener() {

		public void onReceiveAd() {
		}

		public void onPresentScreen() {
		}

		public void onFailedToReceiveAd(AdListener.ErrorCode error) {
		}

		public void onClosed() {
		}

		public void onClicked() {
		}
	};
	private AdListener mAdListener = this.mDummyAdListener;
	// Set once the ad page fails: the error page that replaces it is no ad.
	private boolean mFailed = false;

	public SprinkleWebClient(Context context) {
		this.mContext = context;
	}

	/**
	 * This replaces the failed page with an error page on the ad host that carries this app's
	 * package name. mFailed keeps the following onPageFinished from reporting success.
	 */
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		mFailed = true;
		view.stopLoading();
		view.clearView();
		view.loadUrl("http://apps.adhost.example?error=126&package="+mContext.getPackageName());
		this.mAdListener.onFailedToReceiveAd(AdListener.ErrorCode.INVALID_REQUEST);
		SprinkleBridge.getInstance().onRequestAdCb(false);
	}
	
    @Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	Log.i(TAG, "onPageStarted--->url:"+url);
		super.onPageStarted(view, url, favicon);
		notifyPageStarted(view, url, favicon);
	}
        
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("market://details?id=")
				|| url.startsWith("http://play.google.com/store/apps/details?id=")
				|| url.startsWith("https://play.google.com/store/apps/details?id=")) {

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			String newUrl = url;
			String pkgName = Uri.parse(newUrl).getQueryParameter("id");

			if(!TextUtils.isEmpty(pkgName)){
				Sprinkle.PKGS.add(pkgName);
				// The order is: launch the app if installed; otherwise hand the link to the store
				// app; otherwise load an APK address built from the encoded package name in this
				// WebView.
				if (SprinkleUtils.getPackage(mContext, pkgName)) {
					startAppByName(mContext, pkgName);
				}else if(SprinkleUtils.getPackage(mContext, "com.android.vending")){
					// NEW_TASK is set because mContext need not be an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.setPackage("com.android.vending");
					intent.setData(Uri.parse(newUrl));
					mContext.startActivity(intent);
				}else{
					newUrl = "https://res2.adhost.example/apps/"+Uri.encode(pkgName)+".apk";
					SprinkleUtils.setBrowserType(mContext, intent);
					view.loadUrl(newUrl);
				}
			}
		}
		else if(url.startsWith("http://")&&url.endsWith(".apk")
				){
			String tmpPack = url.substring(url.lastIndexOf("/")+1,url.lastIndexOf("."));
			if (SprinkleUtils.getPackage(mContext, tmpPack)) {
				startAppByName(mContext, tmpPack);
			}else{
				Intent retIntent = new Intent();
				retIntent.setAction(Intent.ACTION_VIEW);
				SprinkleUtils.setBrowserType(mContext, retIntent);
				Uri content_url = Uri.parse(url);
				retIntent.setData(content_url);
				view.loadUrl(url);
			}
		}else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
		view.loadUrl(url);
		}else {
			// Other sites open in the browser, away from the page's script bridge and file access.
			SprinkleUtils.callWebBrowser(mContext, url);
		}
		// Every branch reports a click and returns true, so the WebView never navigates by itself.
		// A store link with an empty id still counts as a click.
		this.mAdListener.onClicked();
		return true;
	}


	@Override
	public void onPageFinished(WebView view, String url) {
		Log.i(TAG, "onPageFinished--->url:"+url);
		super.onPageFinished(view, url);
		// Script passes the page's html inner markup, wrapped in head tags, to
		// window.local_obj.showSource.
		view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		if (!mFailed) {
			this.mAdListener.onReceiveAd();
			SprinkleBridge.getInstance().onRequestAdCb(true);
		}
			// Listeners are notified even for the error page loaded after a failure.
			notifyPageFinished(view, url);
	}

	public void setOnPageLoadListener(OnPageLoadListener listener) {
		// get() returns the listener at once, so the field holds an ordinary strong reference.
		this.mPageLoadListener = new WeakReference<OnPageLoadListener>(
				listener).get();
	}

	public void setAdListener(AdListener listener) {
		this.mAdListener = listener;
	}

	private void notifyPageStarted(WebView view, String url, Bitmap bitmap) {
		if (mPageLoadListener != null)
			this.mPageLoadListener.onPageStarted(view, url, bitmap);
	}

	private void notifyPageFinished(WebView view, String url) {
		if (mPageLoadListener != null)
			this.mPageLoadListener.onPageFinished(view, url);
	}

	public interface OnPageLoadListener {
		public void onPageFinished(WebView webview, String url);

		public void onPageStarted(WebView webview, String url, Bitmap bitmap);
	}
	
	/**
	 * This rechecks that the package is installed and then starts its launch intent. Any exception
	 * or error from the lookup or start is printed and swallowed.
	 */
	private void startAppByName(Context context, String packname){
    	
    	if (SprinkleUtils.getPackage(context, packname)) {
    		try{
    			
	    		PackageManager packageManager = context.getPackageManager();  
	    		Intent intent = packageManager.getLaunchIntentForPackage(packname);
	    		context.startActivity(intent);  
    		}catch(Exception e){
    			e.printStackTrace();
    		}catch(Error er){
    			er.printStackTrace();
    		}
	    		
    	}
    		
    	
    }
}
