/*
 * Holds the static registry shared by all ad adapters. initConfig collects the host app's
 * requested permissions and per-platform keys from JoyPropertyConfig. Subclass init code reads
 * both, so initConfig must run first. Each adapter that passes its own checks registers through
 * addSupportAd. getSupportAd maps an ad-type config value to a registered adapter, caches the
 * choice per type, and falls back to one registered adapter when none matches. releaseAd destroys
 * everything and nulls the shared maps.
 */
package com.zennoza.unions.ads;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zennoza.unions.JoyAd;
import com.zennoza.unions.mix.JoyAdCfgElement;
import com.zennoza.unions.mix.JoyAdRation;
import com.zennoza.unions.mix.JoyPropertyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JoyAdAdapter implements IJoyAd {
	private static final String TAG = "JoyAdAdapter";
	
	protected static final String PLATFORM_PLAYHAVEN	= "playhaven";
	protected static final String PLATFORM_SPRINKLE		= "sprinkle";
	protected static final String PLATFORM_ADMOB		= "admob";
	
	/**
	 * Permissions declared by the host app, filled by getPermissionInfos and checked by subclasses
	 * before they register.
	 */
	protected static ArrayList<String> mPermissions;
	/**
	 * Keys per platform name; only the admob and playhaven entries are filled.
	 */
	protected static HashMap<String, JoyAdCfgElement> mCfgSetAdKey;
	
	/**
	 * Adapters that passed their own init checks, keyed by platform name.
	 */
	static HashMap<String, JoyAdAdapter> mSupportAd;
	/**
	 * Cache from ad type to its chosen ration; a null value records that no registered platform
	 * matched.
	 */
	static HashMap<String, JoyAdRation> mCfgSetAdType;
	
	public static void initConfig() {
		getPermissionInfos();
		loadCfgFromPro();
	}
	
	//get all permissions information
	private static void getPermissionInfos() {
		// The list is reused if present, so running initConfig twice adds every permission again.
		if (mPermissions == null) {
			mPermissions = new ArrayList<String>();
		}
		
		String[] allPermission = null;
		// JoyAd.getActivity() must return an activity before initConfig runs.
		PackageManager pm = JoyAd.getActivity().getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(JoyAd.getActivity().getPackageName(),
					PackageManager.GET_PERMISSIONS);
			allPermission = pi.requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Exception: the name of 'PackageManager.GET_PERMISSIONS' not found");
		}
		
		if (allPermission != null) {
			Log.i(TAG, "Current app uses-permissions: ");
			for (String item : allPermission) {
				mPermissions.add(item);
				Log.i(TAG, item);
			}
		} else {
			Log.e(TAG, "Uses-Permission is null");
		}
	}
	
	//config ads information from the property config
	private static void loadCfgFromPro() {
		if (mCfgSetAdKey == null) {
			mCfgSetAdKey = new HashMap<String, JoyAdCfgElement>();
		}
		
		JoyAdCfgElement tmpCfg = new JoyAdCfgElement();
		// Each platform gets a fresh element: admob only an app id, playhaven a token, secret and
		// placement; sprinkle gets no entry.
		tmpCfg.appId = JoyPropertyConfig.getInstance().getDefultConf("admob_appid");
		mCfgSetAdKey.put(PLATFORM_ADMOB, tmpCfg);
		
		tmpCfg = new JoyAdCfgElement();
		tmpCfg.appToken = JoyPropertyConfig.getInstance().getDefultConf("playhaven_token");
		tmpCfg.appSecret = JoyPropertyConfig.getInstance().getDefultConf("playhaven_secret");
		tmpCfg.placement = JoyPropertyConfig.getInstance().getDefultConf("playhaven_placement");
		mCfgSetAdKey.put(PLATFORM_PLAYHAVEN, tmpCfg);
	}
	
	//add support ad to the list
	protected static void addSupportAd(String adName, JoyAdAdapter adapter) {
		if (mSupportAd == null) {
			mSupportAd = new HashMap<String, JoyAdAdapter>();
		}
		
		mSupportAd.put(adName, adapter);
	}
	
	//get the ration ad now
	public static JoyAdAdapter getSupportAd(String adType) {
		if (mSupportAd == null) {
			return null;
		}
		
		if (mCfgSetAdType == null) {
			mCfgSetAdType = new HashMap<String, JoyAdRation>();
		}
		
		// Each adType is resolved only once. Adapters registered later do not change a cached
		// choice until releaseAd clears the cache.
		if (!mCfgSetAdType.containsKey(adType)) {
			JoyAdRation adRation = new JoyAdRation();
			String tmpAdType = JoyPropertyConfig.getInstance().getDefultConf(adType);
			// A value starting with '{' is read as a JSON object of platform name to number
			// string, such as {"admob":"70","playhaven":"30"}. Only registered platforms are
			// added, and Integer.parseInt needs each value to be numeric.
			if (tmpAdType.startsWith("{")) {
				try {
					JSONObject json = new JSONObject(tmpAdType);
					Iterator<String> iterator = json.keys();
					String tmpKey;
					while (iterator.hasNext()) {
						tmpKey = iterator.next();
						if (mSupportAd.containsKey(tmpKey)) {
							adRation.addAd(tmpKey, Integer.parseInt(json.getString(tmpKey)));
						}
					}
				} catch (JSONException e) {
					Log.e(TAG, "Exception: " + e.getMessage());
				}
			} else {
				if (mSupportAd.containsKey(tmpAdType)) {
					// A plain platform name gets a ration of 100 for that single platform.
					adRation = new JoyAdRation(tmpAdType, 100);
				}
			}
			
			// If no platform matched, getAd() is null; caching null sends later calls for this
			// type to getDefaultAd.
			if (adRation.getAd() == null) {
				adRation = null;
			}
			
			mCfgSetAdType.put(adType, adRation);
		}
		
		JoyAdRation tmpAdRation = mCfgSetAdType.get(adType);
		if (tmpAdRation == null) {
			return getDefaultAd();
		} else {
			return mSupportAd.get(tmpAdRation.getAd());
		}
	}
	
	//get available ad when current ad not available
	private static JoyAdAdapter getDefaultAd() {
		JoyAdAdapter adAdapter = null;
		if (mSupportAd != null) {
			Iterator<String> iterator = mSupportAd.keySet().iterator();
			String tmpKey;
			while (iterator.hasNext()) {
				tmpKey = iterator.next();
				// Takes the first adapter the HashMap iterator yields; HashMap order is not
				// defined, so which platform is chosen is not fixed.
				adAdapter = mSupportAd.get(tmpKey);
				break;
			}
		}
		
		return adAdapter;
	}
	
	//check ads status
	public static boolean haveSupportAd() {
		JoyAdAdapter adAdapter = getDefaultAd();
		return adAdapter != null;
	}
	
	//release resources
	public static void releaseAd() {
		JoyAdAdapter adAdapter;
		Iterator<String> iterator;
		String tmpStr;
		if (mPermissions != null) {
			mPermissions.clear();
			mPermissions = null;
			Log.i(TAG, "release permissions");
		}
		
		if (mSupportAd != null) {
			iterator = mSupportAd.keySet().iterator();
			while (iterator.hasNext()) {
				tmpStr = iterator.next();
				adAdapter = mSupportAd.get(tmpStr);
				// Every registered adapter is told to destroy before the map is dropped. Nulling
				// the maps lets a later initConfig and addSupportAd rebuild them.
				adAdapter.destoryAd();
			}
			mSupportAd.clear();
			mSupportAd = null;
			Log.i(TAG, "release support ad");
		}
		
		if (mCfgSetAdKey != null) {
			JoyAdCfgElement element;
			iterator = mCfgSetAdKey.keySet().iterator();
			while (iterator.hasNext()) {
				tmpStr = iterator.next();
				element = mCfgSetAdKey.get(tmpStr);
				element.destoryAd();
			}
			
			mCfgSetAdKey.clear();
			mCfgSetAdKey = null;
			Log.i(TAG, "release config set ad key");
		}
		
		if (mCfgSetAdType != null) {
			JoyAdRation adRation;
			iterator = mCfgSetAdType.keySet().iterator();
			while (iterator.hasNext()) {
				tmpStr = iterator.next();
				adRation = mCfgSetAdType.get(tmpStr);
				// Unmatched ad types are cached as null, hence the check.
				if (adRation != null) {
					adRation.destoryAd();
				}
			}
			mCfgSetAdType.clear();
			mCfgSetAdType = null;
			Log.i(TAG, "release config set ad type");
		}
	}
	
}
