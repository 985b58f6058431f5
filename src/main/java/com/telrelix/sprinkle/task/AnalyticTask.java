/*
 * Reports a click to a stats endpoint off the main thread: the first execute argument is posted as
 * the click_url form field, and errors are only printed, so the caller gets no result either way.
 */
package com.telrelix.sprinkle.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类说明：上报点击时的日志
 */
public class AnalyticTask extends AsyncTask<String, Void, Void> {
	private static final String TAG = "AnalyticTask";
	final String REQUEST_URL = "http://adconfig.example/joyad/click_stats";
	final String KEY_CLICK_URL = "click_url";
	@Override
	protected Void doInBackground(String... params) {
		// Read outside the try, so calling execute with no arguments throws here instead of being
		// swallowed.
		String pkgName = params[0];
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(KEY_CLICK_URL, pkgName));
		
		try{
			SprinkleHttpUtil.post(REQUEST_URL, nameValuePairs);
			Log.d(TAG, "包名[" + pkgName + "]已经发送给服务器");
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

}
