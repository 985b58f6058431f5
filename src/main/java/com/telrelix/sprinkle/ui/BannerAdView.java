/*
 * Builds a hidden ad banner 50dp tall: a WebView that loads a fixed ad page, with a close button
 * pinned to its top-right corner in a RelativeLayout. The page is requested while the view is
 * still being constructed. The banner becomes visible only when the web client reports the page
 * finished, and it then tells both the AdListener and the SprinkleBridge singleton the ad is
 * shown. Closing hides the banner and reports the hide to both. Downloads started by the page go
 * to DownloadController.
 */
package com.telrelix.sprinkle.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telrelix.sprinkle.AdListener;
import com.telrelix.sprinkle.SprinkleBridge;
import com.telrelix.sprinkle.download.DownloadController;
import com.telrelix.sprinkle.logic.SprinkleUtils;
import com.telrelix.sprinkle.logic.Utils;

public class BannerAdView extends FrameLayout {
	private final String mAdRequestUrl = "http://www.baidu.com";
	private WebView mWebView = null;
	private SprinkleWebClient mWebClient = null;

	/**
	 * A no-op listener, so the show and close paths can call mAdListener without a null check
	 * before setAdListener runs.
	 */
	private AdListener mDummyAdListener = new AdListener() {
		@Override
		public void onReceiveAd() {
		}

		@Override
		public void onPresentScreen() {
		}

		@Override
		public void onFailedToReceiveAd(ErrorCode error) {
		}

		@Override
		public void onClosed() {
		}

		@Override
		public void onClicked() {
		}
	};

	/**
	 * Still holds the dummy while the constructor runs, so a network failure found in
	 * createWebView reaches only the bridge, not a caller's listener.
	 */
	private AdListener mAdListener = mDummyAdListener;

	public BannerAdView(Context context) {
		this(context, null);
	}

	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildBannerLayout(context);
	}

	/**
	 * Also hands the listener to the web client so both report to the same object; expects
	 * non-null, since show and close call it without a check.
	 */
	public void setAdListener(AdListener listener) {
		mAdListener = listener;
		this.mWebClient.setAdListener(mAdListener);
	}

	private void buildBannerLayout(Context context) {
		final RelativeLayout layout = new RelativeLayout(context); // 内容

		float scale = getResources().getDisplayMetrics().density;
		// Converts 50dp to pixels, rounding to nearest: at density 1.33, 66.5 + 0.5 truncates to
		// 67 rather than 66.
		int bannerHeight = (int) (50 * scale + 0.5f);

		ViewGroup.LayoutParams contentLP = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, bannerHeight);

		// Banner
		layout.addView(createWebView(mAdRequestUrl, context), contentLP);

		// 顶部事件区域

		RelativeLayout.LayoutParams rlBtnCloseParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlBtnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlBtnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// The close button is 25dp square and truncated, not rounded: density 1.5 gives 37 pixels.
		rlBtnCloseParams.width = (int) (25 * scale);
		rlBtnCloseParams.height = (int) (25 * scale);
		ImageButton mClsBtn = new ImageButton(context);

		BitmapDrawable mClsDrawable = SprinkleUtils.GetPicFromFile(context,
				"close.png", 1);

		mClsBtn.setBackgroundDrawable(mClsDrawable);
		mClsBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				BannerAdView.this.setVisibility(View.GONE);
				SprinkleBridge.getInstance().onShowAdCb(false);
				mAdListener.onClosed();
			}
		});

		layout.addView(mClsBtn, rlBtnCloseParams);
		addView(layout);

		// Stays hidden until showBanner runs from the client's page-finished callback.
		this.setVisibility(View.GONE);
	}

	private WebView createWebView(String url, final Context context) {
		this.mWebView = new WebView(context);

		// config webview
		final RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mWebView.setLayoutParams(webViewLayoutParams);
		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLoadWithOverviewMode(true);

		// config client
		mWebClient = new SprinkleWebClient(context);
		mWebClient.setAdListener(mAdListener);
		mWebClient
				.setOnPageLoadListener(new SprinkleWebClient.OnPageLoadListener() {
					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						BannerAdView.this.showBanner();
					}
				});
		mWebView.setWebViewClient(mWebClient);

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.addJavascriptInterface(new InJavaScriptLocalObj(),
				InJavaScriptLocalObj.INAME);

		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				DownloadController.getInstance().doDownloadStart(context, url,
						userAgent, contentDisposition, mimetype, contentLength);
			}
		});

		// With no network nothing is loaded and the banner stays hidden for good; failure goes to
		// the listener and the bridge's request callback.
		if (Utils.isNetworkConnected(context)) {
			loadContent(url);
		} else {
			mAdListener
					.onFailedToReceiveAd(AdListener.ErrorCode.NETWORK_ERROR);
			SprinkleBridge.getInstance().onRequestAdCb(false);
		}

		return mWebView;
	}

	private void loadContent(String url) {
		mWebView.loadUrl(url);
	}

	private void showBanner() {
		this.setVisibility(View.VISIBLE);
		mAdListener.onPresentScreen();
		SprinkleBridge.getInstance().onShowAdCb(true);
	}

	final class InJavaScriptLocalObj {
		public static final String INAME = "local_obj";

		/**
		 * The annotation exposes the method to page JavaScript under the name local_obj, and it
		 * logs whatever HTML the page passes in.
		 */
		@JavascriptInterface
		public void showSource(String html) {
			Log.e("HTML", html);
		}
	}
}
