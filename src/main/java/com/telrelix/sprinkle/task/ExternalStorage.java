package com.telrelix.sprinkle.task;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders for downloaded and unzipped ad files.
 */
public class ExternalStorage {

	/**
	 * The folder of that name under external storage, or under the app's cache folder when no
	 * external storage is mounted; made when missing.
	 */
	public static File getSDCacheDir(Context context, String name) {
		File dir;
		// The external path is only usable while storage is mounted. The fallback folder is
		// private to the app, and the system may clear it.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), JoyWebZipConsts.EXT_STORAGE_ROOT_PREFIX
					+ JoyWebZipConsts.EXT_STORAGE_ROOT_SUFFIX + name);
		} else {
			dir = new File(context.getCacheDir(), name);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
