package com.telrelix.sprinkle.logic;

import android.app.Activity;

import com.telrelix.sprinkle.service.SprinkleConstIntens;
import com.telrelix.sprinkle.types.SprinkleInnerListener;

/**
 * Asks the service to check the ad data online; the service answers the listener that
 * SprinkleControlerService.RegSprinkleListener holds.
 */
public class SprinkleLogic {
	private Activity mActivity;
	private SprinkleInnerListener mListener;

	public SprinkleLogic(Activity activity, SprinkleInnerListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	public void requestInitData() {
		// When offline the listener is told at once, on the caller's thread. When online, this
		// class never calls it.
		if (Utils.isNetworkConnected(mActivity)) {
			SprinkleUtils.StartService(mActivity, SprinkleConstIntens.ACTION_CHECK_FULLSCREEN_AD_UPDATE);
		} else {
			mListener.onReqDataFailed();
		}
	}
}
