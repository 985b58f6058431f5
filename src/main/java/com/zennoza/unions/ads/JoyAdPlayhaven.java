/*
 * Singleton adapter that connects the Playhaven SDK to the ad framework. initAd checks network
 * permissions, reads token and secret from the "playhaven" config entry, confirms the SDK class
 * loads, sets PHConfig, splits mAllPlace into placeList and registers itself. showAd then picks a
 * placement and sends a content request whose delegate only logs. showAd reads placeList, which
 * only initAd fills, so initAd must succeed first.
 */
package com.zennoza.unions.ads;

import android.util.Log;

import com.zennoza.unions.JoyAd;
import com.zennoza.unions.mix.JoyAdCfgElement;
import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class JoyAdPlayhaven extends JoyAdAdapter{
	private static final String TAG = "JoyAdPlayhaven";

	private static JoyAdPlayhaven mInstance = null;

	private String mToken = null;
	private String mSecret = null;
	private String mPlaceMent;
	private String mAllPlace = "game_launch,level_complete,level_failed,level_up,main_menu,pause_menu,store_open";
	
	private String[] placeList;
	
	/**
	 * Index of the next placeList entry for getPlaceMent; it wraps to 0 once it reaches the list
	 * length.
	 */
	private int mCycleParam = 0;

	private JoyAdPlayhaven() {
	}
	public static JoyAdPlayhaven getInstance(){
		if(mInstance == null){
			mInstance = new JoyAdPlayhaven();
		}
		
		return mInstance;
	}
	@Override
	public void initAd() {
		
		Log.i(TAG, "start init ad");
		ArrayList<String> requiredList = new ArrayList<String>();
		requiredList.add("android.permission.INTERNET");
		requiredList.add("android.permission.ACCESS_NETWORK_STATE");
		boolean tmpResult = mPermissions.containsAll(requiredList);
		requiredList.clear();
		if(!tmpResult)
		{
			Log.e(TAG, "JoyAdPlayhaven not support!");
		}
		else {
			if(mCfgSetAdKey.containsKey("playhaven")){
				JoyAdCfgElement mCfg = mCfgSetAdKey.get("playhaven");
				mToken = mCfg.appToken;
				mSecret = mCfg.appSecret;
				mPlaceMent = mCfg.placement;
			}
			// The adapter is registered only when both token and secret are non-empty.
			if(mToken == null || mToken.equals("") || mSecret == null || mSecret.equals("")){
				Log.e(TAG, "JoyAdPlayhaven appId is not exist");
			}
			else{
				try {
	                // Loading the SDK class first means a missing SDK skips registration instead
	                // of failing later in showAd.
	                Class.forName("com.playhaven.src.publishersdk.content.PHPublisherContentRequest");
	                PHConfig.token = mToken;
	    	        PHConfig.secret = mSecret;
	    	        getPlaceList();
	    			addSupportAd("playhaven",this);
	            } catch (ClassNotFoundException e) {
	            	Log.e(TAG, "JoyAdPlayhaven sdk not found!");
	            }
				
			}
		}
	}
	
	@Override
	public void showAd() {
		// A single-entry list sends the whole mAllPlace string as the placement; otherwise
		// placements rotate, overwriting any configured placement.
		if(1 == placeList.length){
			mPlaceMent = mAllPlace;
		}else{
			getPlaceMent();
		}
		request = new PHPublisherContentRequest(JoyAd.getActivity(), mPlaceMent);
		request.setDelegate(new PHAPIRequest.Delegate() {
			
			@Override
			public void requestSucceeded(PHAPIRequest apiRequest, JSONObject response) {
				Log.e(TAG, "Playhaven request succeeded");
			}
			
			@Override
			public void requestFailed(PHAPIRequest apiRequest, Exception error) {
				Log.e(TAG, "Playhaven request failed");
			}
		});
		request.send();
	}
	
	PHPublisherContentRequest request = null;
	
	@Override
	public void destoryAd() {
		
	}

	@Override
	public void resumeAd() {
		
	}

	private void getPlaceMent(){
		// With seven entries, calls yield "game_launch" (counter becomes 1) through "store_open"
		// (counter 7), and the eighth call resets to 0 and repeats "game_launch".
		if(mCycleParam == placeList.length){
			mCycleParam = 0;
		}
		mPlaceMent = placeList[mCycleParam];
		mCycleParam += 1;
		Log.e(TAG,mPlaceMent);
	}
	private void getPlaceList(){
		StringTokenizer stringTokenizer = new StringTokenizer(mAllPlace, ",");
		// countTokens sizes the array, so it has one slot per comma-separated token of mAllPlace.
		placeList = new String[stringTokenizer.countTokens()];
		int i = 0;
		while(stringTokenizer.hasMoreTokens()){
			String pl = stringTokenizer.nextToken().trim();
			if(pl!=null && !pl.equals("")){
				placeList[i] = pl;
			}
			i++;
		}
	}
}
