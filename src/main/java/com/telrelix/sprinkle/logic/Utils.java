package com.telrelix.sprinkle.logic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	/**
	 * Returns false without querying connectivity unless both ACCESS_NETWORK_STATE and INTERNET
	 * are granted to the caller or this app.
	 */
	public static final boolean isNetworkConnected(Context context) {
		boolean res = false;

		int ansPermission = context
				.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
		int internetPermission = context
				.checkCallingOrSelfPermission("android.permission.INTERNET");

		if (ansPermission == PackageManager.PERMISSION_GRANTED
				&& internetPermission == PackageManager.PERMISSION_GRANTED) {
			if (context != null) {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				if (networkInfo != null) {
					int type = networkInfo.getType();
					switch (type) {
					// Only mobile, Wi-Fi and WiMAX count. Other network types, such as Ethernet or
					// Bluetooth, give false even when connected.
					case ConnectivityManager.TYPE_MOBILE:
					case ConnectivityManager.TYPE_WIFI:
					case ConnectivityManager.TYPE_WIMAX:
						if (networkInfo.isAvailable()
								&& networkInfo.isConnected())
							res = true;
						break;

					default:
						break;
					}
				}
			}
		}

		return res;
	}

}
