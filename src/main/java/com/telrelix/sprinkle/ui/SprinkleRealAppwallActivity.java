/*
 * Full-screen activity that shows an ad wall page in a WebView, with a close button laid over its
 * top right, set up entirely from intent extras. A progress dialog appears at creation and is
 * dismissed when the page finishes, on pause, or when the "state" extra is not "valided" and the
 * activity closes at once. Any link the page follows opens outside through an ACTION_VIEW intent
 * and the activity finishes.
 */
package com.telrelix.sprinkle.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telrelix.sprinkle.logic.SprinkleUtils;

public class SprinkleRealAppwallActivity extends Activity {

	WebView mWebView = null;
	ProgressDialog mProgressDlg = null;// 显示进度

	Drawable mClsDrawable = null;
	RelativeLayout mFinalLayout = null;
	ImageButton mImgBtn = null;
	FrameLayout.LayoutParams mFinalLayoutParam = null;

	int mDismissTime = 0;
	int mCloseSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Cancelable, so back dismisses the dialog without closing the activity.
			mProgressDlg = ProgressDialog.show(this, null, "Loading....");
			mProgressDlg.setCancelable(true);

			// Must come before any content is set, which happens later in showAppwall.
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题

			Intent intent = getIntent();
			String adState = intent.getStringExtra("state");
			// A string of milliseconds; if it is missing or not numeric, parseInt throws and the
			// catch skips the rest of setup.
			mDismissTime = Integer.parseInt(intent.getStringExtra("dismiss"));
			mCloseSize = intent.getIntExtra("close_size", 3);

			mClsDrawable = SprinkleUtils.GetPicFromFile(this, "big_close.png",
					mCloseSize);
			mImgBtn = new ImageButton(this);
			mImgBtn.setBackgroundDrawable(mClsDrawable);
			mImgBtn.setVisibility(View.VISIBLE);
			mImgBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});

			RelativeLayout.LayoutParams rlBtnCloseParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			rlBtnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlBtnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The button takes the drawable's minimum size, not a fixed dp size.
			rlBtnCloseParams.width = mClsDrawable.getMinimumWidth();
			rlBtnCloseParams.height = mClsDrawable.getMinimumHeight();
			mFinalLayout = new RelativeLayout(this);
			mFinalLayout.addView(mImgBtn, rlBtnCloseParams);

			/*
			 * 把视图放在右上角
			 */
			mFinalLayoutParam = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mFinalLayoutParam.gravity = Gravity.TOP | Gravity.RIGHT;

			if (adState != null && adState.equals("valided")) {
				showAppwall(intent);
			} else {
				mProgressDlg.dismiss();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onPause() {
		try {
			// Any exception here is ignored, so pausing never fails on the dialog.
			mProgressDlg.dismiss();
		} catch (Exception e) {

		}

		super.onPause();
	}

	private void showAppwall(Intent intent) {
		String url = intent.getStringExtra("url");

		// A missing or empty URL sets no content, leaving only the progress dialog.
		if (url != null && !url.equals("")) {
			mWebView = new WebView(getApplicationContext());

			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebChromeClient(new WebChromeClient());
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setWebViewClient(new SprinkleWebClient());

			if (!url.startsWith("file://")) {
				mWebView.loadUrl(url);
			} else {
				String picname = intent.getStringExtra("picname");
				String html = "<html><head>"
						+ "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, "
						+ "initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0\" />"
						+ "<style type=\"text/css\">body { margin:0; }</style>"
						+ "</head><body> <img src=\""
						+ TextUtils.htmlEncode(String.valueOf(picname))
						+ "\" /></body></html>";
				mWebView.loadDataWithBaseURL(url, html, "text/html", "utf-8 ",
						null);
			}

			setContentView(mWebView);

			// Added after setContentView so the close button sits above the WebView.
			addContentView(mFinalLayout, mFinalLayoutParam);
		}
	}

	class SprinkleWebClient extends WebViewClient {
		private SprinkleWebClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				if (mProgressDlg != null)
					mProgressDlg.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				if (mWebView != null)
					mWebView.destroy();

				finish();
			} catch (Exception e) {
			}

			return true;
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			try {
				mProgressDlg.dismiss();
			} catch (Exception e) {
			}

			// A "dismiss" of 5000 closes the activity five seconds after the page finishes; under
			// 1000, including 0, it never closes on its own.
			if (mDismissTime >= 1000) {
				new CountDownTimer(mDismissTime, 1000) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						finish();
					}
				}.start();
			}
		}
	}

}
