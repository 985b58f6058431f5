package com.telrelix.sprinkle.logic;

import android.content.Context;

/**
 * The object that ad pages reach as "packageUtil"; no page method is named yet.
 */
public class JavaScriptInterface {
	private Context mContext;

	public JavaScriptInterface(Context context) {
		// Kept for page methods; nothing reads it yet.
		mContext = context;
	}
}
