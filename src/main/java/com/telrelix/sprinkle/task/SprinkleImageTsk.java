package com.telrelix.sprinkle.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * Fetches an image with the given parameters and hands it, null on failure, to the listener.
 */
public class SprinkleImageTsk extends AsyncTask<Void, Void, Bitmap> {
	private Context mContext;
	private String mUrl;
	private List<NameValuePair> mParams;
	private SprinkleTskListener<Bitmap> mListener;

	public SprinkleImageTsk(Context context, String url, List<NameValuePair> params,
			SprinkleTskListener<Bitmap> listener) {
		mContext = context;
		mUrl = url;
		mParams = params;
		mListener = listener;
	}

	@Override
	protected Bitmap doInBackground(Void... arg0) {
		try {
			// Any failure, including a body that is not an image, ends as a null bitmap.
			HttpEntity entity = SprinkleHttpUtil.post(mUrl, mParams).getEntity();
			InputStream in = entity.getContent();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("SprinkleImageTsk", "image " + mUrl + ": " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// Runs on the UI thread. The listener must not be null.
		mListener.onTaskComplete(result);
	}
}
