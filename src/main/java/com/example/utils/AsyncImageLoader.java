package com.example.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageButton;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads images off the UI thread, keeps them per url in memory, and sets them as a button's
 * background on the UI thread.
 */
public class AsyncImageLoader {
	private final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * A cached bitmap is still posted rather than set at once, so the background always changes on
	 * the UI thread.
	 */
	public void LoadImage(final String url, final ImageButton button) {
		Bitmap cached = cache.get(url);
		if (cached != null) {
			show(cached, button);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// Undecodable data and errors are not cached and leave the button as it was,
					// so the next call tries again.
					if (bitmap != null) {
						cache.put(url, bitmap);
						show(bitmap, button);
					}
				} catch (Exception e) {
					Log.w("AsyncImageLoader", "image " + url + ": " + e);
				}
			}
		}).start();
	}

	private void show(final Bitmap bitmap, final ImageButton button) {
		handler.post(new Runnable() {
			public void run() {
				button.setBackgroundDrawable(new BitmapDrawable(button.getResources(), bitmap));
			}
		});
	}
}
