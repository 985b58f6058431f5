package com.telrelix.sprinkle.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.telrelix.sprinkle.service.SprinkleConstIntens;
import com.telrelix.sprinkle.service.SprinkleControlerService;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Static helpers for the SDK. Most device getters read the shared context set through setContext
 * and return an empty string, logging an error, when it has not been set.
 */
public class SprinkleUtils {

	private static String TAG = "SprinkleUtils";

	public static String getMsdkversion() {
		return mSdkVersion;
	}

	private static final String mSdkVersion = "v1.0.0_20121029";

	/**
	 * Every context-based getter depends on this being set first. checkNetconnection and
	 * checkPermissionActivity dereference it without a check, so a null context makes them return
	 * false through their catch blocks.
	 */
	private static Context mContext = null;
	/**
	 * Filled by checkPermissionActivity and never cleared, so each call appends the requested
	 * permissions again. The contains checks give the same result with duplicates.
	 */
	private static ArrayList<String> mPermissions = new ArrayList<String>();
	private static ArrayList<String> mActivities = new ArrayList<String>();

	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}

	public static String getPhoneModel() {
		return android.os.Build.MODEL;
	}

	public static String getOsVersion() {
		return String.valueOf(android.os.Build.VERSION.SDK_INT);
	}

	public static String getAndroidId() {
		String retIdString;
		if (mContext != null) {
			retIdString = Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} else {
			retIdString = "";
			Log.e(TAG, "Failed to get android id , did you forgot to init context?");
		}
		return retIdString;
	}

	public static String getPackname() {
		String retPackString;
		if (mContext != null) {
			retPackString = mContext.getPackageName();
		} else {
			retPackString = "";
			Log.e(TAG, "Failed to get package name , did you forgot to init context?");
		}
		return retPackString;
	}

	public static String getCarrier() {
		String retCarrierString ;
		if (mContext != null) {
			TelephonyManager manager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The SIM operator name is read only when the SIM is ready. An absent or locked SIM
			// yields "".
			if (manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				retCarrierString = manager.getSimOperatorName();
			} else {
				retCarrierString = "";
			}
		} else {
			retCarrierString = "";
			Log.e(TAG, "Failed to get Carrier , did you forgot to init context?");
		}
		return retCarrierString;
	}

	public static String getNetworkOperator() {
		String retNetopString;
		if (mContext != null) {
			TelephonyManager manager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager != null) {
				int type = manager.getPhoneType();
				// Only GSM and CDMA phones report an operator name. PHONE_TYPE_NONE and SIP
				// devices yield "".
				if (type == TelephonyManager.PHONE_TYPE_GSM
						|| type == TelephonyManager.PHONE_TYPE_CDMA) {
					retNetopString = manager.getNetworkOperatorName();
				} else {
					retNetopString = "";
				}
			} else {
				retNetopString = "";
			}
		} else {
			retNetopString = "";
			Log.e(TAG, "Failed to get network operator , did you forgot to init context?");
		}
		return retNetopString;
	}

	public static String getManufacture() {
		return android.os.Build.MANUFACTURER;
	}

	public static String getConnectionType() {
		String retConnectType;
		if (mContext != null) {
			retConnectType = "";
			ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()) {
				retConnectType = ni.getTypeName();
			}
		} else {
			retConnectType = "";
			Log.e(TAG, "Failed to get network operator , did you forgot to init context?");
		}
		return retConnectType;
	}

	public static String getScreenSize() {
		String screenSize = "";
		if (mContext != null) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(outMetrics);

			// Formatted as width*height in pixels, for example "720*1280".
			screenSize = outMetrics.widthPixels + "*" + outMetrics.heightPixels;
		} else {
			Log.e(TAG, "Failed to get screen size, did you forgot to init context?");
		}
		return screenSize;
	}

	public static String getLanguage() {
		return Locale.getDefault().getDisplayLanguage();
	}

	public static String getCountry() {
		return Locale.getDefault().getDisplayCountry();
	}

	public static String getNumber() {
		String retNumberString;
		if (mContext != null) {
			TelephonyManager manager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager != null) {
				retNumberString = manager.getLine1Number();
			} else {
				retNumberString = "";
			}
		} else {
			retNumberString = "";
			Log.e(TAG, "Failed to get network Number , did you forgot to init context?");
		}
		return retNumberString;
	}

	public static String getScreenDp() {
		String retDpString;
		if (mContext != null) {
			DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
			// The density scale factor as text, for example "2.0" on an xhdpi screen.
			retDpString = String.valueOf(metrics.density);
		} else {
			retDpString = "";
			Log.e(TAG, "Failed to get screen  , did you forgot to init context?");
		}
		return retDpString;
	}

	public static boolean checkNetconnection() {
		boolean retConn = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isAvailable()
					&& cm.getActiveNetworkInfo().isConnected()) {
				retConn = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retConn;
	}

	public static boolean checkPermissionActivity() {
		boolean retResult = false;
		try {

			// permission
			PackageManager pm = mContext.getPackageManager();
			if (pm != null) {
				Log.i(TAG, "Current App permissions:");
				PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),
						PackageManager.GET_PERMISSIONS);
				// requestedPermissions is null when the manifest requests no permissions. The loop
				// then throws, and the catch block makes the method return false.
				for (String pem : pi.requestedPermissions) {
					mPermissions.add(pem);
					Log.i(TAG, pem);
				}
			}
			// The && chain stops at the first missing permission, so only that one is logged.
			retResult = checkAndShow(mPermissions,
					"android.permission.INTERNET", "permission")
					&& checkAndShow(mPermissions,
							"android.permission.ACCESS_NETWORK_STATE",
							"permission")
					&& checkAndShow(mPermissions,
							"android.permission.GET_TASKS", "permission")
					&& checkAndShow(mPermissions,
							"android.permission.WRITE_EXTERNAL_STORAGE",
							"permission")
					&& checkAndShow(mPermissions,
							"android.permission.ACCESS_NETWORK_STATE",
							"permission");

		} catch (Exception e) {
			Log.e(TAG, "Check permissions exception: " + e);
		}
		return retResult;
	}

	private static boolean checkAndShow(List<String> container, String item,
			String type) {
		boolean retVal = true;

		if (!container.contains(item)) {
			Log.e(TAG, "Did you fogot to add " + type + item);
			retVal = false;
		}
		return retVal;
	}

	private static String getImei() {
		String retImei = "";
		if (mContext != null) {

			TelephonyManager telMgr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telMgr != null) {
				retImei = telMgr.getDeviceId();
			}

		} else {
			Log.e(TAG, "Failed to get imei  , did you forgot to init context?");

		}
		return retImei;
	}

	private static String getImsi() {
		String retImsi = "";
		if (mContext != null) {

			TelephonyManager telMgr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telMgr != null) {
				retImsi = telMgr.getSubscriberId();
			}

		} else {
			Log.e(TAG, "Failed to get imsi, did you forgot to init context?");

		}
		return retImsi;
	}

	private static String getScreenOri() {
		String retString = "";
		if (mContext != null) {
			// Orientations other than portrait and landscape yield "".
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				retString = "portrait";
			} else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				retString = "landscape";
			} else {
				Log.e(TAG, "screen Ori, invalided param?");
			}
		} else {
			Log.e(TAG, "Failed to get screen Ori, did you forgot to init context?");
		}
		return retString;
	}

	/**
	 * setContext must be called before this, or every context-based field is stored as "". Run it
	 * before appendParam, which reads these values back from SprinkleData. Email and location are
	 * always stored blank.
	 */
	public static void initData() {
		SprinkleData.getInstance().setmPackName(getPackname());
		SprinkleData.getInstance().setmScreenSize(getScreenSize());
		SprinkleData.getInstance().setmCarrier(getCarrier());
		SprinkleData.getInstance().setmNetOperator(getNetworkOperator());
		SprinkleData.getInstance().setmLanguage(getLanguage());
		SprinkleData.getInstance().setmCountry(getCountry());
		SprinkleData.getInstance().setmSdkVersion(getMsdkversion());
		SprinkleData.getInstance().setmAndroidId(getAndroidId());
		SprinkleData.getInstance().setmOsVersion(getOsVersion());
		SprinkleData.getInstance().setmConnectType(getConnectionType());
		SprinkleData.getInstance().setmScreenDp(getScreenDp());
		SprinkleData.getInstance().setmPhoneModel(getPhoneModel());
		SprinkleData.getInstance().setmManufacturer(getManufacture());
		SprinkleData.getInstance().setmImei(getImei());
		SprinkleData.getInstance().setmImsi(getImsi());
		SprinkleData.getInstance().setmEmail("");
		SprinkleData.getInstance().setmLocation("");
		SprinkleData.getInstance().setmScreenOri(getScreenOri());

	}

	/**
	 * An Activity is a Context, so this delegates to the Context overload with sizeLevel 3.
	 */
	public static BitmapDrawable GetPicFromFile(Activity mContent,
			String picName) {
		return GetPicFromFile(mContent, picName, 3);
	}

	public static void printDbgInfo(String message) {
		Log.i(TAG, message);
	}

	public static String appendParam(String baseUrl) {
		String retUrl = baseUrl;
		int index = retUrl.indexOf("?");
		String paramString;
		if (index > 0) {
			paramString = "";
		} else {
			paramString = "?";
		}
		paramString += "&ad_id=" + SprinkleData.getInstance().getmAdId();
		paramString += "&imei=" + SprinkleData.getInstance().getmImei();
		paramString += "&imsi=" + SprinkleData.getInstance().getmImsi();
		paramString += "&android_id=" + SprinkleData.getInstance().getmAndroidId();

		paramString += "&packagename=" + SprinkleData.getInstance().getmPackName();
		paramString += "&screen_ori=" + SprinkleData.getInstance().getmScreenOri();
		retUrl += paramString;
		return retUrl;
	}

	private static String getRightBrowser(Context context) {
		String retBrowserString = null;

		try {
			retBrowserString = "";
			if (getPackage(context, "com.android.browser")) {

				retBrowserString = "com.android.browser.BrowserActivity";
			} else if (getPackage(context, "org.mozilla.firefox")) {

				retBrowserString = "org.mozilla.firefox";
			} else if (getPackage(context, "com.opera.browser")) {

				retBrowserString = "com.opera.browser";
			} else if (getPackage(context, "com.UCMobile")) {

				retBrowserString = "com.UCMobile";
			} else if (getPackage(context, "com.tencent.mtt")) {

				retBrowserString = "com.tencent.mtt";
			}
		} catch (Exception e) {
		}
		return retBrowserString;
	}

	/**
	 * The first installed browser in this fixed order wins. The stock browser is pinned to its
	 * exact activity, and the others only by package. If none is installed, the intent is left
	 * untargeted so the system resolves it.
	 */
	public static void setBrowserType(Context context, Intent intent) {
		if (getPackage(context, "com.android.browser")) {
			intent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
		} else if (getPackage(context, "org.mozilla.firefox")) {
			intent.setPackage("org.mozilla.firefox");
		} else if (getPackage(context, "com.opera.browser")) {
			intent.setPackage("com.opera.browser");
		} else if (getPackage(context, "com.UCMobile")) {
			intent.setPackage("com.UCMobile");
		} else if (getPackage(context, "com.tencent.mtt")) {
			intent.setPackage("com.tencent.mtt");
		}
	}

	public static Intent createUrlIntent(Context context, String url) {
		Intent retIntent = new Intent();
		retIntent.setAction(Intent.ACTION_VIEW);
		Uri content_url;
		String newUrl = url;
		try {
			// A blank URL is passed through unchanged and gets no browser or package targeting.
			if (url.trim().equals("")) {
				newUrl = url;
			} else {
				if (url.startsWith("market:")) {
					if (getPackage(context, "com.android.vending")) {
						retIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						retIntent.setPackage("com.android.vending");
					} else {
						// No market app installed: download the apk through a browser instead
						String tempPack = Uri.parse(url).getQueryParameter("id");
						newUrl = "https://res.downloads.example/apps/"
								+ Uri.encode(tempPack) + ".apk";

						setBrowserType(context, retIntent);
					}
				} else {
					if (url.startsWith("http:") || url.startsWith("https:")) {
						setBrowserType(context, retIntent);
					}
				}
			}
		} catch (Exception e) {
			// On any exception the original URL is used. Targeting already applied to the intent
			// stays in place.
			newUrl = url;
		}
		content_url = Uri.parse(newUrl);
		retIntent.setData(content_url);
		return retIntent;
	}

	public static void callWebBrowser(Context context, String url) {
		try {
			// Failures such as no matching activity are logged and swallowed.
			context.startActivity(createUrlIntent(context, url));

		} catch (Exception e) {
			Log.e(TAG, "Call web browser exception, url :" + url);
		}
	}

	/**
	 * Returns true only when the package manager finds the package. NameNotFoundException and any
	 * other throwable give false.
	 */
	public static boolean getPackage(Context context, String packname) {
		PackageInfo packageInfo;
		boolean installed = false;

		try {
			packageInfo = context.getPackageManager().getPackageInfo(packname,
					0);
			if (packageInfo != null) {
				installed = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
		} catch (Error e) {
		}
		return installed;
	}

	public static void SaveData(Context context, String key, String value,
			String perfFile) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(perfFile,
					Context.MODE_PRIVATE);
			if (prefs != null) {
				// commit() writes synchronously, so the value is on disk when this returns.
				prefs.edit().putString(key, value).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void ClearData(Context context, String perfFile) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(perfFile,
					Context.MODE_PRIVATE);
			if (prefs != null) {
				prefs.edit().clear().commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns "" when the key is absent. Returns null only when opening the preferences throws or
	 * returns null.
	 */
	public static String GetData(Context context, String key, String file) {
		String retStr = null;
		try {
			SharedPreferences prefs = context.getSharedPreferences(file,
					Context.MODE_PRIVATE);
			if (prefs != null) {
				retStr = prefs.getString(key, "");
			}
		} catch (Exception e) {
		}
		return retStr;
	}

	/**
	 * Looks in the app's assets first, then on the classpath. Returns null when neither is found
	 * or the stream does not decode to a bitmap. The stream is closed whenever it was opened.
	 */
	public static BitmapDrawable GetPicFromFile(Context context,
			String picName, int sizeLevel) {
		BitmapDrawable drawable = null;
		InputStream is = null;
		try {
			is = context.getAssets().open(picName);
		} catch (Exception e) {
		}

		// Fall back to a classpath resource when the asset is missing
		if (is == null) {
			try {
				is = SprinkleUtils.class.getResourceAsStream(picName);
			} catch (Exception e) {
			}
		}

		if (is != null) {
			Bitmap bitmap = BitmapFactory.decodeStream(is);

			if (bitmap != null) {
				drawable = new BitmapDrawable(bitmap);
			}
			try {
				is.close();
			} catch (Exception e) {
			}
		}

		return drawable;
	}

	/**
	 * SaveBaseUrl and GetBaseUrl must share this key and file name, or the stored URL is not
	 * found.
	 */
	public static void SaveBaseUrl(Context context, String url) {
		SaveData(context, "localurl", url, "sprinkle.ad");
	}

	public static String GetBaseUrl(Context context) {
		return GetData(context, "localurl", "sprinkle.ad");
	}

	public static String GetBannerUrl(Context context) {
		String bannerUrl = "";
		// GetBaseUrl can return "" or null. Both fall through to an empty banner URL, null through
		// the caught exception.
		String listUrlString = GetBaseUrl(context);
		try {
			if (listUrlString.startsWith("http")) {
				// A query string is always started here, even if the base URL already has one.
				bannerUrl = listUrlString + "?type=banner";
			} else if (listUrlString.startsWith("file")) {
				bannerUrl = listUrlString.substring(0, listUrlString.lastIndexOf("/")) + "/banner.html";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bannerUrl;
	}

	public static String GetFullScreenUrl(Context context) {
		String listUrlString = GetBaseUrl(context);
		String fullscreenUrl = "";
		try {
			if (listUrlString.startsWith("http")) {
				fullscreenUrl = listUrlString + "?type=fullscreen";
			} else if (listUrlString.startsWith("file")) {
				// Same rule as the banner URL, with the last segment replaced by fullscreen.html.
				fullscreenUrl = listUrlString.substring(0,
						listUrlString.lastIndexOf("/")) + "/fullscreen.html";
			}
		} catch (Exception e) {
		}
		return fullscreenUrl;
	}

	public static boolean CheckIndex(String url) {
		boolean retVal = false;

		try {
			if (url.startsWith("http")) {
				retVal = true;
			} else if (url.startsWith("file://")) {
				String newPathString = url.substring("file://".length());
				File mFile = new File(newPathString);
				if (mFile.exists()) {
					retVal = true;
				}
			}
		} catch (Exception e) {
		}

		return retVal;
	}

	public static List<NameValuePair> getBaseParams(Context hostService) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try {
			TelephonyManager tm = (TelephonyManager) hostService
					.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = tm.getSimOperator();
			nameValuePairs.add(new BasicNameValuePair("operator", operator));
			// Gathers the device and app fields in a fixed key order.
			nameValuePairs
					.add(new BasicNameValuePair("IMEI", tm.getDeviceId()));
			nameValuePairs.add(new BasicNameValuePair("IMSI", tm
					.getSubscriberId()));
			nameValuePairs.add(new BasicNameValuePair("counrty", Locale
					.getDefault().getCountry()));
			nameValuePairs.add(new BasicNameValuePair("language", Locale
					.getDefault().getLanguage()));
			// "true" only when external storage is mounted read/write.
			nameValuePairs.add(new BasicNameValuePair("sdcard", String
					.valueOf(Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState()))));
			nameValuePairs.add(new BasicNameValuePair("androidVersion", String
					.valueOf(android.os.Build.VERSION.SDK_INT)));
			nameValuePairs.add(new BasicNameValuePair("appvercode", String
					.valueOf(hostService.getPackageManager().getPackageInfo(
							hostService.getPackageName(), 0).versionCode)));
			nameValuePairs.add(new BasicNameValuePair("appPackname",
					hostService.getPackageName()));
		} catch (Exception e) {
			// Any failure discards the partial list and sends the fixed placeholder set instead,
			// so callers never get a half-filled list. The placeholder set includes an androidId
			// key that the success path does not send.
			nameValuePairs.clear();
			nameValuePairs.add(new BasicNameValuePair("operator", "0000"));
			nameValuePairs.add(new BasicNameValuePair("IMEI", "00000000"));
			nameValuePairs.add(new BasicNameValuePair("IMSI", "00000000"));
			nameValuePairs.add(new BasicNameValuePair("counrty", "0"));
			nameValuePairs.add(new BasicNameValuePair("language", "0"));
			nameValuePairs.add(new BasicNameValuePair("sdcard", "false"));
			nameValuePairs.add(new BasicNameValuePair("androidId", "-1"));
			nameValuePairs.add(new BasicNameValuePair("appvercode", "-1"));
			nameValuePairs.add(new BasicNameValuePair("appPackname", "null"));
		}
		return nameValuePairs;
	}

	public static void StartService(Context context, int action) {
		try {
			Intent intent = new Intent(context, SprinkleControlerService.class);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// The service reads the requested operation from this extra.
			intent.putExtra(SprinkleConstIntens.EXTRA_KEY_ACTION, action);
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
