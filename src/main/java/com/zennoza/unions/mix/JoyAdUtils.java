package com.zennoza.unions.mix;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;

public class JoyAdUtils {
    /**
     * Load an image from the assets directory joyad/ (or the assets root) and scale it from 120dpi to the screen density
     * @param mContent Context
     * @param name Img name
     * @return DrawacbleImage
     */
    public static BitmapDrawable GetPicFromFile(Activity mContent, String name) {
        // Type 2 means the image is treated as 120 dpi source art.
        return GetPicFromFile(mContent, name, 2);
    }

    /**
     * Load an image from the assets directory joyad/ (or the assets root) and scale it to the screen density
     *
     * @param mContent Context
     * @param name Img name
     * @param type Source density level, the image is treated as type * 60 dpi (240 dpi if type is outside 1..7)
     * @return DrawacbleImage
     */
    public static BitmapDrawable GetPicFromFile(Activity mContent, String name, int type) {
        BitmapDrawable bitmapDrawable = null;
        InputStream stream = null;
        try {
            AssetManager am = mContent.getAssets();
            // The joyad/ subdirectory is tried first; a failure here is ignored so the assets root
            // can be tried next.
            stream = am.open("joyad/" + name);
        } catch (Exception e) {
        }

        if (stream == null) {
            try {
                stream = mContent.getAssets().open(name);
            } catch (Exception e) {
            }
        }
        // Source density in dpi; type 1..7 maps to 60..420, anything else falls back to 240.
        int zoom = 240;
        if (type >= 1 && type <= 7) {
            zoom = type * 60;
        }
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = mContent.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(mDisplayMetrics);

        if (stream != null) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            try {
                stream.close();
            } catch (Exception e) {
            }
            if (bitmap != null) {
                int srcWidth = bitmap.getWidth();
                int srcHeight = bitmap.getHeight();
                // Scale factor from source to screen density, e.g. a 480 dpi screen with type 2
                // gives 480/120 = 4, so a 50 px wide image becomes 200 px.
                float f = (float) mDisplayMetrics.densityDpi / zoom;
                Matrix matrix = new Matrix();
                matrix.postScale(f, f);
                // Filtering is enabled so enlarged images are smoothed rather than pixelated.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
            }
            if (bitmap != null) {
                bitmapDrawable = new BitmapDrawable(bitmap);
                // Setting the target density tells the drawable the bitmap is already at screen
                // density, so it is not scaled a second time.
                bitmapDrawable.setTargetDensity(mDisplayMetrics.densityDpi);
            }
        }
        // Null when the file is missing in both places or cannot be decoded.
        return bitmapDrawable;
    }
}
