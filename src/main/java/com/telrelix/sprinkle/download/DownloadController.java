package com.telrelix.sprinkle.download;

import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import com.telrelix.sprinkle.service.SprinkleConstIntens;
import com.telrelix.sprinkle.service.SprinkleControlerService;
import com.telrelix.sprinkle.task.ExternalStorage;
import com.telrelix.sprinkle.task.SprinkleServiceNet;

import java.io.File;

/**
 * Downloads a file off the UI thread into the SD cache folder, then asks the service to install it;
 * a failed download is handed to the service to be recorded.
 */
public class DownloadController {
	private static DownloadController mInstance = null;

	public static DownloadController getInstance() {
		if (mInstance == null) {
			mInstance = new DownloadController();
		}
		return mInstance;
	}

	public void doDownloadStart(final Context context, final String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// The application context keeps the thread from holding the caller's activity.
		final Context appContext = context.getApplicationContext();
		final String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
		new Thread(new Runnable() {
			public void run() {
				File dir = ExternalStorage.getSDCacheDir(appContext, "download");
				boolean done = new SprinkleServiceNet().downPluginFromNet(url, dir.getPath() + "/", name, false);
				Intent intent = new Intent(appContext, SprinkleControlerService.class);
				intent.putExtra(SprinkleConstIntens.EXTRA_KEY_ACTION, done ? SprinkleConstIntens.ACTION_INSTALL_PACK
						: SprinkleConstIntens.ACTION_RECORD_FAILED_FILE);
				// On success the extra carries the local file path; on failure it carries the
				// original url.
				intent.putExtra(SprinkleConstIntens.EXTRA_KEY_URL, done ? new File(dir, name).getPath() : url);
				appContext.startService(intent);
			}
		}).start();
	}
}
