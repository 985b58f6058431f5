/*
 * Runs the SprinkleWebZip bundle check in the background when a network is connected and hands the
 * resulting URL to a listener on the main thread. Without a network no request is made and the
 * listener gets null.
 */
package com.telrelix.sprinkle.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;

public class SprinkleZipTsk extends AsyncTask<Void, Void, Boolean> {

	private Context mContext = null;
	private String mBaseUrl = null;
	private List<NameValuePair> mParams = null;
	private SprinkleTskListener<String> mListener = null;
	private String mRspString;
	private String TAG = "SprinkleHttpTsk";
	private String mAdid = "";

	public SprinkleZipTsk(Context context, String url,
			List<NameValuePair> params, SprinkleTskListener<String> li, String adid) {
		mContext = context;
		mBaseUrl = url;
		mListener = li;
		mAdid = adid;
		mParams = params;
	}

	@Override
	protected synchronized Boolean doInBackground(Void... arg0) {
		if (checkNetconnection()) {
			mRspString = SprinkleWebZip.checkAndDownload(mContext,
						mBaseUrl, mAdid);
			// An empty result, such as from a missing local bundle, returns null instead of false;
			// onPostExecute treats both as failure.
			if (!TextUtils.isEmpty(mRspString)) {
				return true;
			}
		}
		return null;
	}

	@Override
	protected synchronized void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		try {
			if (mListener != null) {
				// Boolean.TRUE.equals handles a null result without unboxing; both branches pass
				// the same string, so the listener must itself test for a URL, null or empty.
				if (Boolean.TRUE.equals(result)) {
					mListener.onTaskComplete(mRspString);
				} else {
					Log.e(TAG, "Download str from net error!");
					mListener.onTaskComplete(mRspString);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 返回网络连接状态
	 * 
	 * @Tip 在网络有连接的情况前提下返回 'True' 否则返回 'False'
	 */
	@SuppressWarnings("deprecation")
	public boolean checkNetconnection() {
		boolean retConn = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Counts as connected only when an active network exists and reports both available
			// and connected.
			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {

				retConn = true;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return retConn;
	}
}
