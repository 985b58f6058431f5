/*
 * Wraps AdMob interstitials as a singleton adapter. initAd registers it only when the host app
 * declares INTERNET and ACCESS_NETWORK_STATE, an admob app id is configured, and the SDK class
 * loads. showAd loads an interstitial, and the listener shows it as soon as it arrives. It relies
 * on JoyAdAdapter.initConfig having filled mPermissions and mCfgSetAdKey beforehand.
 */
package com.zennoza.unions.ads;

import android.util.Log;

import com.zennoza.unions.JoyAd;
import com.zennoza.unions.mix.JoyAdCfgElement;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.util.ArrayList;

public class JoyAdAdmob extends JoyAdAdapter {
	private static final String TAG = "JoyAdAdmob";
	
	static JoyAdAdmob mInstance = null;
	String mAppId = null;
	InterstitialAd interstitial = null;
	AdRequest adRequest = null;

	private JoyAdAdmob() {
	}
	
	public static JoyAdAdmob getInstance() {
		if (mInstance == null) {
			mInstance = new JoyAdAdmob();
		}
		return mInstance;
	}
	
	@Override
	public void initAd() {
		Log.i(TAG, "start init ad");
		boolean tmpResult;
		ArrayList<String> requiredList = new ArrayList<String>();
		
		requiredList.add("android.permission.INTERNET");
		requiredList.add("android.permission.ACCESS_NETWORK_STATE");
		
		// mPermissions is null until initConfig has run.
		tmpResult = mPermissions.containsAll(requiredList);
		requiredList.clear();
		if (!tmpResult) {
			Log.i(TAG, "JoyAdAdmob not support!");
			return;
		}
		
		if (mCfgSetAdKey.containsKey(JoyAdAdapter.PLATFORM_ADMOB)) {
			JoyAdCfgElement mCfg = mCfgSetAdKey.get(JoyAdAdapter.PLATFORM_ADMOB);
			mAppId = mCfg.appId;
		}
		if (mAppId == null || mAppId.equals("")) {
			Log.e(TAG, "appId is not exist");
			return;
		}

		try {
			// Probing for the SDK class at runtime means a missing library just leaves this
			// adapter unregistered.
			Class.forName("com.google.ads.InterstitialAd");
			addSupportAd(JoyAdAdapter.PLATFORM_ADMOB, this);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "JoyAdAdmob sdk not found!");
		}
	}

	@Override
	public void showAd() {
		// The interstitial and request are built on the first show and reused after that; each
		// call starts a new load.
		if(null == interstitial){
			interstitial = new InterstitialAd(JoyAd.getActivity(), mAppId);
		}
		if(null == adRequest){
			adRequest = new AdRequest();
		}
		interstitial.setAdListener(adListener);
		interstitial.loadAd(adRequest);
		
	}

	@Override
	public void resumeAd() {
	}
	
	@Override
	public void destoryAd() {
	}
	
	AdListener adListener = new AdListener() {
		
		@Override
		public void onReceiveAd(Ad arg0) {
			// Shows the interstitial once loading finishes; the other callbacks do nothing.
			if(interstitial.isReady()){
				interstitial.show();
				Log.i(TAG, "ad show completed");
			}
		}
		
		@Override
		public void onPresentScreen(Ad arg0) {
			
		}
		
		@Override
		public void onLeaveApplication(Ad arg0) {
			
		}
		
		@Override
		public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
			
		}
		
		@Override
		public void onDismissScreen(Ad arg0) {
			
		}
	};

}
