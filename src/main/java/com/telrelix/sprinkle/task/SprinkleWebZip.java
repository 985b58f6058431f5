/*
 * Resolves the URL an ad view should load for a zone: it reads the version of the cached web
 * bundle, sends that version to the server, and then downloads and unzips a new bundle, takes a
 * remote URL from the reply, or falls back to the local bundle or the endpoint. It also replaces
 * the stored ad settings in the sprinkle.ad preferences with the sections of the reply. Results
 * live in static fields, so calls for different zones share ZIP_AD_ID and mLocalWebUrl.
 */
package com.telrelix.sprinkle.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrelix.sprinkle.logic.SprinkleUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SprinkleWebZip  {
	private static String mVersionCode;
	private static String mLocalWebUrl = "";

	public static String checkAndDownload(Context context, String endpoint,
			String zoneId) {
		InputStream in = null;
		Properties prop = null;
		try {
			// Must be set before any cache path below is built, since every path here appends
			// ZIP_AD_ID to the unzip directory name.
			JoyWebZipConsts.ZIP_AD_ID = String.valueOf(zoneId);
			String sVersionFile = ExternalStorage.getSDCacheDir(context,
					JoyWebZipConsts.ZIP_OUT_DIR + JoyWebZipConsts.ZIP_AD_ID).getAbsolutePath()
					+ JoyWebZipConsts.ZIP_VERSION_FILE;
			in = new BufferedInputStream(new FileInputStream(sVersionFile));
			prop = new Properties();
			prop.load(in);
			in.close();
			in = null;
			mVersionCode = prop.getProperty(
					JoyWebZipConsts.ZIP_VERSION_KEY_STRING, "-1");
		} catch (Exception e) {
			// A missing or unreadable version.cfg means no bundle yet, so the server is sent
			// version -1.
			mVersionCode = "-1";
			if (in != null)
				try {
					in.close();
				} catch (Exception e2) {
				}

		}
		try {
			String retString = "";
			List<NameValuePair> list = SprinkleUtils.getBaseParams(context);
			list.add(new BasicNameValuePair("zip_version", String.valueOf(mVersionCode)));
			retString = SprinkleServiceNet.postFirstReqToNet(endpoint, list);
			if (retString != null) {
				if (!(retString.trim().equals(""))) {
					JSONObject obj = new JSONObject(retString);
					if (obj.has("url")) {
						if (obj.getString("type").trim().equals("zip")) {
							downloadAllAssets(context, obj.getString("url"));
							mLocalWebUrl = getLocalUrl(context);
						} else {
							mLocalWebUrl = obj.getString("url");
						}
						SharedPreferences prefs = context.getSharedPreferences("sprinkle.ad", Context.MODE_PRIVATE);
						// All earlier ad settings are cleared before the new ones are stored, so a
						// section missing from this reply is no longer kept.
						prefs.edit().clear().commit();
						
						try {
							JSONObject tmpData = obj.optJSONObject("appwall");
							if(tmpData!=null){
								prefs.edit().putString("SprinkleAppwallAd", tmpData.toString()).commit();
							}
							tmpData = obj.optJSONObject("banner");
							if(tmpData!=null){
								prefs.edit().putString("SprinkleBannerAd", tmpData.toString()).commit();
							}
							tmpData = obj.optJSONObject("iconad");
							if(tmpData!=null){
								prefs.edit().putString("SprinkleIconsAd", tmpData.toString()).commit();
							}
							tmpData = obj.optJSONObject("notification");
							if(tmpData!=null){
								prefs.edit().putString("SprinkleNtfAd", tmpData.toString()).commit();
							}
							tmpData = obj.optJSONObject("video");
							if(tmpData!=null){
								prefs.edit().putString("SprinkleVideoAd", tmpData.toString()).commit();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						mLocalWebUrl = getLocalUrl(context);
					}
				} else {
					// An empty reply with no cached bundle (version -1 or 0) loads the endpoint
					// directly; with version 3, for example, the unzipped index.html is used.
					if (Integer.parseInt(mVersionCode) <= 0) {
						mLocalWebUrl = endpoint;
					} else {
						mLocalWebUrl = getLocalUrl(context);
					}
				}
			} else {
				mLocalWebUrl = getLocalUrl(context);
			}
		} catch (Exception e) {
		    e.printStackTrace();
	        // Any parse failure, such as a non-numeric version or a reply with a url but no type
	        // field, also falls back to the endpoint.
	        mLocalWebUrl = endpoint;
		}
		return mLocalWebUrl;
	}

	
	/**
	 * Returns a file URL to index.html in the zone's unzip directory, or an empty string when that
	 * directory does not exist.
	 */
	private static String getLocalUrl(Context context) {
		String retString = "";
		try {
			File localpath = ExternalStorage.getSDCacheDir(context,
					JoyWebZipConsts.ZIP_OUT_DIR + JoyWebZipConsts.ZIP_AD_ID);
			if(localpath.exists()){
			retString = "file://" + ExternalStorage.getSDCacheDir(context,
					JoyWebZipConsts.ZIP_OUT_DIR + JoyWebZipConsts.ZIP_AD_ID).getAbsolutePath() + "/index.html";
			}else{
				retString = "";
			}
		} catch (Exception e) {
		}
		return retString;
	}

	public static String downloadAllAssets(Context context, String str) {
		File localpath = ExternalStorage.getSDCacheDir(context, "tmp");
		SprinkleServiceNet downIns = new SprinkleServiceNet();
		// The zip always goes to tmp/temp.zip, replacing any earlier download; if the download
		// fails nothing is unzipped, yet the unzip directory URL is still returned.
		boolean isFinish = downIns.downPluginFromNet(str, localpath.getPath(),
				"/temp.zip", false);
		String tmpString = localpath.getPath() + "/temp.zip";
		String retString = ExternalStorage.getSDCacheDir(context,
				JoyWebZipConsts.ZIP_OUT_DIR + JoyWebZipConsts.ZIP_AD_ID).getAbsolutePath();
		if (isFinish) {
			SprinkleUzip tmpZip = new SprinkleUzip();
			try {
				tmpZip.unzipFile(tmpString, retString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "file://" + retString;
	}
}
