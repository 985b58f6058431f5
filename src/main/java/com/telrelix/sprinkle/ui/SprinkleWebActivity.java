/*
 * Shows a web page, taken from the launching intent's "url" extra, as a full-screen translucent
 * overlay with a close button in the top-right corner of the content frame. onCreate sets up the
 * window, then buildLayout measures the display, builds the view tree and calls CreateWebView.
 * CreateWebView sets up the WebView with a SprinkleWebClient, a download handler and a script
 * bridge, and loads the page only when a network is connected. The content slides in from the
 * left. Closing by button or back key slides it out to the right, and the activity finishes only
 * when that animation ends. SprinkleBridge is told the overlay is shown (true) after layout and
 * hidden (false) after closing.
 */
package com.telrelix.sprinkle.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.telrelix.sprinkle.SprinkleBridge;
import com.telrelix.sprinkle.download.DownloadController;
import com.telrelix.sprinkle.logic.JavaScriptInterface;
import com.telrelix.sprinkle.logic.SprinkleUtils;
import com.telrelix.sprinkle.logic.Utils;

public class SprinkleWebActivity extends Activity {
	private static final String TAG = "SprinkleWebActivity";
	protected RelativeLayout mRootContainer;
	private FrameLayout mContentContainer;
	private WebView mWebView;
	private float mScaleRatio;

	private final String BTN_CLOSE_PIC_NAME = "btn_close.png";

	private int mScreenHeight = 0;
	private int mScreenWidth = 0;

	private String mUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		try {

			// An absent or empty extra finishes the activity at once, with no show callback.
			mUrl = getIntent().getStringExtra("url");

			if (!TextUtils.isEmpty(mUrl)) {
				getWindow().setWindowAnimations(0);
				// This must run before setContentView in buildLayout, or the platform throws; the
				// catch below would then finish the activity.
				requestWindowFeature(Window.FEATURE_NO_TITLE);

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
							WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				}

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}

				buildLayout();

				// The start offset is screen width times density, e.g. 720 px at density 2 starts
				// the frame at -1440 px, fully off the left edge.
				TranslateAnimation animation = new TranslateAnimation(
						-(mScreenWidth) * mScaleRatio, 0, 0, 0);
				animation.setDuration(800);
				mContentContainer.startAnimation(animation);

				// This is reported as soon as the layout is built, before the slide-in animation
				// ends.
				SprinkleBridge.getInstance().onShowAdCb(true);
				Log.d(TAG, "onCreate初始化完毕");
			} else {
				Log.d(TAG, "空的URL");
				finish();
			}

		} catch (Exception e) {
			// Any failure while building the overlay closes it.
			e.printStackTrace();
			Log.d(TAG, "未知异常:" + e);
			finish();
		}
	}

	@SuppressLint("NewApi")
	private void buildLayout() {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScaleRatio = dm.density;
		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
		mRootContainer = new RelativeLayout(this);
		mRootContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mRootContainer.setBackgroundColor(Color.BLACK);
		mRootContainer.getBackground().setAlpha(180);
		mRootContainer.setGravity(Gravity.CENTER);
		// Padding values are raw pixels, not density-scaled.
		mRootContainer.setPadding(30, 100, 30, 100);

		final int defContanerHeight = 575;
		// The content height scales 575 by screen height over 854. For example, 1280 px gives
		// 1280/854 ≈ 1.499 and 575 × 1.499 ≈ 861 px.
		double heightratio = dm.heightPixels / 854.0;

		int newheight = LayoutParams.WRAP_CONTENT;
		// Screens under 500 px keep WRAP_CONTENT height and get smaller padding instead.
		if (dm.heightPixels < 500) {
			// 小分辨率
			mRootContainer.setPadding(10, 10, 10, 10);
		} else {
			newheight = (int) (defContanerHeight * heightratio);
		}

		mContentContainer = new FrameLayout(this);

		mContentContainer.setBackgroundColor(Color.BLACK);
		mContentContainer.getBackground().setAlpha(180);
		// CreateWebView also stores the WebView in mWebView, which onKeyDown and onDestroy rely
		// on.
		mContentContainer.addView(CreateWebView(mUrl, this),
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						newheight));

		mRootContainer.addView(mContentContainer, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		ImageButton btnClose = new ImageButton(this);
		btnClose.setBackgroundColor(Color.TRANSPARENT);
		BitmapDrawable bd = SprinkleUtils.GetPicFromFile(this,
				BTN_CLOSE_PIC_NAME, 1);
		btnClose.setImageDrawable(bd);
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				CloseActivity();

			}
		});
		btnClose.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// The button is the image's intrinsic size times density, e.g. a 32×32 image at density
		// 1.5 becomes 48×48 px.
		int btnwidth = (int) (mScaleRatio * (bd.getIntrinsicWidth()));
		int btnheight = (int) (mScaleRatio * (bd.getIntrinsicHeight()));

		FrameLayout.LayoutParams mCloseBtnParam = new FrameLayout.LayoutParams(btnwidth,
				btnheight);

		mCloseBtnParam.gravity = Gravity.TOP | Gravity.RIGHT;

		// It is added after the WebView, so the FrameLayout draws it on top.
		mContentContainer.addView(btnClose, mCloseBtnParam);

		setContentView(mRootContainer);

		Log.d(TAG, "布局构建完成");

	}

	/**
	 * finish and the hidden callback wait for onAnimationEnd so the slide-out stays visible. A
	 * second call restarts the animation.
	 */
	private void CloseActivity() {
		TranslateAnimation animation = new TranslateAnimation(0,
				(mScreenWidth) * mScaleRatio, 0, 0);
		animation.setDuration(800);

		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				SprinkleWebActivity.this.finish();
				SprinkleBridge.getInstance().onShowAdCb(false);
			}
		});
		mContentContainer.startAnimation(animation);
	}

	protected void onDestroy() {
		if (mWebView != null) {
			// The WebView is released before the activity's own teardown.
			mWebView.destroy();
		}
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@SuppressLint("SetJavaScriptEnabled")
	public View CreateWebView(String url, Context context) {

		mWebView = new WebView(context);
		mWebView.setWebViewClient(new SprinkleWebClient(context));
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		// Cached copies are used whenever present, even if stale, and the network only when
		// nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setLoadWithOverviewMode(true);

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mWebView.setLayoutParams(layoutParams);
		
		mWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				DownloadController.getInstance().doDownloadStart(SprinkleWebActivity.this, url, userAgent, contentDisposition, mimetype, contentLength);
			}
		});
		// Page script can reach JavaScriptInterface under the name "packageUtil".
		mWebView.addJavascriptInterface(new JavaScriptInterface(this),"packageUtil");
		// When offline the page never loads and a failed request is reported, but the empty
		// WebView is still returned and shown.
		if (Utils.isNetworkConnected(context)) {
			mWebView.loadUrl(url);
		} else {
			SprinkleBridge.getInstance().onRequestAdCb(false);
		}

		return mWebView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back walks the WebView history first. With no history it starts the close animation
			// and returns false, so the key is not marked consumed here.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}else{
				CloseActivity();
			}
		}
		return false;
	}

	public void openWithMarket(String package_name) {
		SprinkleUtils.callWebBrowser(this, package_name);
	}

}
