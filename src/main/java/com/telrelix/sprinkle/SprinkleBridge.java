/*
 * Process-wide singleton that holds the one integrator listener and forwards init, request and
 * show results to it on the main thread. Each callback posts a Runnable to a main-Looper Handler,
 * so results can be reported from any thread. The listener is read when the Runnable runs, not
 * when it is posted, and a missing listener is only logged.
 */
package com.telrelix.sprinkle;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SprinkleBridge {

	private final static String TAG = "SprinkleBridge";
	private static SprinkleBridge mInstance = null;
	private SprinkleListener mListener = null;

	//使用这个类拿到主线程去执行。
	private Handler mHandler  = new Handler(Looper.getMainLooper());
	
	private SprinkleBridge() {

	}

	/**
	 * Replaces any earlier listener; results already posted but not yet run go to this new one.
	 */
	public void holdListener(SprinkleListener listener) {
		this.mListener = listener;
	}

	public void onInitAdCb(final boolean result) {
		
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onInitAdResult(result);
				} else {
					Log.e(TAG, "Sprinkle Listener error! Did you forgot to add listener?");
				}
			}
		});
	}

	public void onRequestAdCb(final boolean result) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onRequestAdResult(result);
				} else {
					Log.e(TAG, "Sprinkle Listener error! Did you forgot to add listener?");
				}
			}
		});
	}

	public void onShowAdCb(final boolean result) {
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
			
				if (mListener != null) {
					mListener.onShowAdResult(result);
				} else {
					Log.e(TAG, "Sprinkle Listener error! Did you forgot to add listener?");
				}
				
			}
		});
	}

	public static SprinkleBridge getInstance() {
		if (mInstance == null) {
			mInstance = new SprinkleBridge();
		}
		return mInstance;
	}

}
