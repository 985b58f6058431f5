package com.telrelix.sprinkle.logic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The ad id and the device data that SprinkleUtils.initData collects, kept under their request
 * parameter names.
 */
public class SprinkleData {
	private static SprinkleData mInstance = null;
	/**
	 * Insertion order is kept. Setting a key again replaces its value but keeps its place.
	 */
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public static SprinkleData getInstance() {
		if (mInstance == null) {
			mInstance = new SprinkleData();
		}
		return mInstance;
	}

	/**
	 * The data as request parameters, in the order they were first set.
	 */
	public List<NameValuePair> formatParam() {
		// A fresh list on each call, so callers may add to it without touching the stored data.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : mParams.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return params;
	}

	/**
	 * Null for any key never set.
	 */
	private String get(String key) {
		return mParams.get(key);
	}

	public String getmAdId() { return get("ad_id"); }
	public String getmImei() { return get("imei"); }
	public String getmImsi() { return get("imsi"); }
	public String getmAndroidId() { return get("android_id"); }
	public String getmPackName() { return get("packagename"); }
	public String getmScreenOri() { return get("screen_ori"); }

	public void setmAdId(String value) { mParams.put("ad_id", value); }
	public void setmPackName(String value) { mParams.put("packagename", value); }
	public void setmScreenSize(String value) { mParams.put("screen_size", value); }
	public void setmCarrier(String value) { mParams.put("carrier", value); }
	public void setmNetOperator(String value) { mParams.put("net_operator", value); }
	public void setmLanguage(String value) { mParams.put("language", value); }
	public void setmCountry(String value) { mParams.put("country", value); }
	public void setmSdkVersion(String value) { mParams.put("sdk_version", value); }
	public void setmAndroidId(String value) { mParams.put("android_id", value); }
	public void setmOsVersion(String value) { mParams.put("os_version", value); }
	public void setmConnectType(String value) { mParams.put("connect_type", value); }
	public void setmScreenDp(String value) { mParams.put("screen_dp", value); }
	public void setmPhoneModel(String value) { mParams.put("phone_model", value); }
	public void setmManufacturer(String value) { mParams.put("manufacturer", value); }
	public void setmImei(String value) { mParams.put("imei", value); }
	public void setmImsi(String value) { mParams.put("imsi", value); }
	public void setmEmail(String value) { mParams.put("email", value); }
	public void setmLocation(String value) { mParams.put("location", value); }
	public void setmScreenOri(String value) { mParams.put("screen_ori", value); }
}
