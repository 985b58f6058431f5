/*
 * Reads string settings from a properties file in assets, by default joyad/default.properties. The
 * file is loaded once into a static Properties shared by all calls, so after the first successful
 * load the path argument is not used; a failed load resets it to null so the next call tries
 * again.
 */
package com.zennoza.unions.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * 属性配置工具类
 */
public class PropertyUtil {
	private static Properties prop;

	public static String getProperty(Context ctx, String key, String defValue) {
		return getProperty(ctx, key, defValue, "joyad/default.properties");
	}

	public static String getProperty(Context ctx, String key, String defValue,
			String path) {
		String val = defValue;
		if (prop == null) {
			try {
				prop = new Properties();
				AssetManager am = ctx.getAssets();
				InputStream ins = am.open(path);
				prop.load(ins);
				ins.close();
			} catch (Exception e) {
				prop = null;
				Log.e("Joy-PropertiesUtil", "Exception:" + e.getMessage());
				e.printStackTrace();
			}
		}

		if (prop != null) {
			val = prop.getProperty(key, defValue);
		}

		return val.trim();
	}
}
