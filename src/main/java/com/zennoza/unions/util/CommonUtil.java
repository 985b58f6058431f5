/*
 * Looks up resource ids by name and loads drawables either from the assets folder ltad/ or from
 * drawable resources, keeping each loaded drawable in a per-source map keyed by name. The maps
 * hold weak references, so a cached drawable is reused only while something else still references
 * it; otherwise it is loaded again and its entry replaced. log writes only when logShow is true.
 */
package com.zennoza.unions.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CommonUtil {
    private static final String TAG = "Joy_CommonUtil" ;
    public static boolean logShow = false;

    /**
     * Keyed by asset file name; an entry whose drawable has been collected stays in the map until
     * the next load of that name overwrites it.
     */
    private static HashMap<String, WeakReference<Drawable>> mAssetsDrawableMaps = new HashMap<>();
    private static HashMap<String, WeakReference<Drawable>> mResourceDrawableMaps = new HashMap<>();

    /**
     * Get  R.type.name ID
     * @param context Context
     * @param type Type
     * @param name Name
     * @return ID
     */
    public static int getResourceId(Context context,String type,String name) {
        int id = 0;
        try {
            // getIdentifier returns 0 when no resource of that type and name exists, so 0 means
            // not found both here and after an exception.
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            Log.e(TAG , "Exception: resource is null. type:"+ type + "name:" + name);
        }
        return id;
    }

    /**
     * get asset Drawable
     *
     * @param context Context
     * @param fileName Picture name
     * @return Drawacble
     */
    public static Drawable getDrawableFromAssets(Context context , String fileName) {
        Drawable drawable = null;
        WeakReference<Drawable> dr = mAssetsDrawableMaps.get(fileName);

        if (dr != null && dr.get() != null) {
            drawable = dr.get();
        } else {
            try {
                // The path is relative to the assets root, so "logo.png" is read from
                // assets/ltad/logo.png.
                InputStream is = context.getAssets().open("ltad/" + fileName);
                drawable = new BitmapDrawable(null, is);
                // Caching happens only after a successful open and decode; on IOException nothing
                // is cached and null is returned, so the next call tries the asset again.
                mAssetsDrawableMaps.put(fileName, new WeakReference<>(drawable));
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception:" + e.getMessage());
            }
        }
        return drawable;
    }

    /**
     * get resource Drawable
     * @param context Context
     * @param fileName Drawable resource name
     * @return Drawable
     */
    public static Drawable getResourceDrawable(Context context,String fileName) {
        Drawable drawable = null ;
        WeakReference<Drawable> dr = mResourceDrawableMaps.get(fileName) ;

        if(dr!=null && dr.get() != null) {
            drawable = dr.get();
        }else{
            // The name is resolved through getResourceId against the app's own package.
            drawable = context.getResources().getDrawable(getResourceId(context, "drawable" , fileName));
            mResourceDrawableMaps.put(fileName , new WeakReference<Drawable>(drawable));
        }

        return drawable;
    }

    /**
     * logShow output  log
     * @param o   object
     */
    public static void log(Object o) {
        // Returning first means o.toString() is not evaluated while logging is off.
        if (logShow == false) {
            return;
        }
        Log.v("test", o.toString());
    }
}
