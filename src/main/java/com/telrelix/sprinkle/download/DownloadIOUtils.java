package com.telrelix.sprinkle.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The list of failed downloads, kept in a file on external storage so that it outlives the
 * process, and the install of a downloaded apk.
 */
public class DownloadIOUtils {
	private static final String TAG = "DownloadIOUtils";

	private static File failedList() {
		return new File(Environment.getExternalStorageDirectory(), "JoyAppStore/failed_downloads.txt");
	}

	public static void SaveDataToFailedlist(Context context, String url) {
		File file = failedList();
		// FileWriter does not create parent folders.
		file.getParentFile().mkdirs();
		try {
			// Append mode: one url per line. The same url is added again on every failure.
			FileWriter writer = new FileWriter(file, true);
			writer.write(url + "\n");
			writer.close();
		} catch (IOException e) {
			Log.e(TAG, "Failed to record " + url + ": " + e);
		}
	}

	/**
	 * Gives an empty list when the file is missing or cannot be read.
	 */
	public static ArrayList<String> GetFailedList() {
		ArrayList<String> urls = new ArrayList<String>();
		try {
			if (failedList().exists()) {
				urls.addAll(Files.readAllLines(failedList().toPath()));
			}
		} catch (IOException e) {
			Log.e(TAG, "Failed to read the failed downloads: " + e);
		}
		return urls;
	}

	public static void ClearFailedList() {
		failedList().delete();
	}

	public static void installAPK(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// Needed because the context may be a service rather than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
