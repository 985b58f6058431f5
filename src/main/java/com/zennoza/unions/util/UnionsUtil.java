/*
 * Android helpers for the ad code: resolve and load resources by name, check connectivity, build a
 * query string describing the app and device, warm up a web page in an offscreen WebView, and send
 * a GET to a server in the background. The resource methods catch failures and return -1, null or
 * a default instead of throwing. preloadWebpage and noticeServer return at once; their work runs
 * later on the main thread or on a new thread.
 */
package com.zennoza.unions.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * 公共工具类
 */
public class UnionsUtil {
    private static final String TAG = "JoyCommonTools";
    /**
     * 获得资源下的ID
     * 
     * @param ctx
     * @param name
     *            name
     * @param type
     *            type
     * @return 获得的Id
     */
    public static int getResourcesId(Context ctx, String name, String type) {
        // -1 is returned only when the lookup throws; a name that does not exist gives 0 from
        // getIdentifier, so callers must treat both as not found.
        int id = -1;
        try {
            id = ctx.getResources().getIdentifier(name, type,
                    ctx.getPackageName());
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.getMessage());
        }
        return id;
    }

    /**
     * 获得指定key的资源值
     * 
     * @param ctx
     * @param key
     *            名称
     * @param defVal
     *            默认值
     * @return 指定资源的值
     */
    public static String getResourcesString(Context ctx, String key,
            String defVal) {
        // getResources returns a String for type "string", so the cast holds; a missing key gives
        // null and thus defVal.
        String val = (String) getResources(ctx, key, "string");

        if (val == null) {
            val = defVal;
        }
        return val;
    }

    /**
     * 获得指定key的资源
     * 
     * @param ctx
     * @param key
     *            名称
     * @param type
     *            类型
     * @return 指定资源
     */
    public static Object getResources(Context ctx, String key, String type) {
        Object obj;
        try {
            Resources res = ctx.getResources();

            // An unrecognised type gives null without touching resources. A name that is not found
            // yields id 0 (or -1), for which the get call throws, and the catch turns that into
            // null.
            if ("string".equals(type)) {
                obj = res.getString(getResourcesId(ctx, key, "string"));
            } else if ("drawable".equals(type)) {
                obj = res.getDrawable(getResourcesId(ctx, key, "drawable"));
            } else if ("layout".equals(type)) {
                obj = res.getLayout(getResourcesId(ctx, key, "layout"));
            } else {
                obj = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.getMessage());
            obj = null;
        }

        return obj;
    }

    /**
     * 判断是否已经连接到网络
     * 
     * @param context
     * @return 如果已经连接到网络则返回true，否则返回false.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvaliable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Both isConnected and the CONNECTED state are required; a network that is still
            // connecting counts as unavailable.
            if (networkInfo != null && networkInfo.isConnected()) {
                if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取手机信息
     * 
     * @param context
     * @return
     */
    public static String getPhoneInfo(Context context) {
        // Builds key=value pairs joined by &: each part is prefixed with & and the leading one is
        // stripped at the end.
        String phoneInfo = "";
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();

        // An empty country or language is left out rather than sent as an empty value.
        if (country != null && !country.equals("")) {
            phoneInfo = phoneInfo + "&country=" + country;
        }
        if (language != null && !language.equals("")) {
            phoneInfo = phoneInfo + "&language=" + language;
        }
        String packname = context.getPackageName();
        if (packname != null && !packname.equals("")) {
            phoneInfo = phoneInfo + "&packname=" + packname;
        }

        PackageManager manager = context.getPackageManager();
        // -1 marks that the package info could not be read, in which case version_code is left
        // out.
        int code = -1;
        String name = "";
        try {
            PackageInfo info = manager.getPackageInfo(packname, 0);
            code = info.versionCode;
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (name != null && !name.equals("")) {
            phoneInfo = phoneInfo + "&version_name=" + name;
        }
        if (code != -1) {
            phoneInfo = phoneInfo + "&version_code=" + code;
        }

        int androidVersion = android.os.Build.VERSION.SDK_INT;
        phoneInfo = phoneInfo + "&androidVersion=" + androidVersion;
        // Example: country US, language en, package com.example.app, version name 1.2, code 5 on
        // SDK 28 give
        // "country=US&language=en&packname=com.example.app&version_name=1.2&version_code=5&androidVersion=28".
        if (phoneInfo.startsWith("&")) {
            phoneInfo = phoneInfo.substring(1);
        }

        return phoneInfo;
    }

    /**
     * 预加载网页
     * 
     * @param context
     * @param url
     */
    public static void preloadWebpage(final Context context, final String url) {
        // A WebView has to be created and used on the main thread, so the work is posted to the
        // main looper and this method may be called from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                // The view is not added to any layout; it exists only to load the page.
                WebView wv = new WebView(context);
                wv.getSettings().setJavaScriptEnabled(true);
                // Uses a cached copy when one exists, even an expired one, and goes to the network
                // only otherwise.
                wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                wv.setWebViewClient(new WebViewClient() {
                    public void onPageStarted(WebView view, String url,
                            Bitmap favicon) {
                        Log.i(TAG, "Preload webpage:" + url);
                    }

                    public boolean shouldOverrideUrlLoading(WebView view,
                            String url) {
                        Log.i(TAG, "Load webpage:" + url);
                        // Loads redirects and link targets in this same view and returns true so
                        // no other app is asked to handle them.
                        view.loadUrl(url);
                        return true;
                    }

                    public void onPageFinished(WebView view, String url) {
                        Log.i(TAG, "Finished Load webpage '" + url);
                    }

                    public void onReceivedError(WebView view, int errorCode,
                            String description, String failingUrl) {
                        Log.w(TAG, "failed: " + failingUrl + ", error code: "
                                + errorCode + " [" + description + "]");
                    }
                });
                wv.loadUrl(url);
            }
        });
    }

    /**
     * 通知服务器
     * 
     * @param path
     * @param msg
     */
    public static void noticeServer(final String path, String msg) {
        // Runs on a new thread because Android does not allow network access on the main thread;
        // the caller gets no result or error.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Log.i(TAG, "Notice server url:" + path);
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    // Allows up to 50 seconds to connect; no read timeout is set.
                    conn.setConnectTimeout(50 * 1000);
                    conn.setRequestMethod("GET");
                    // getResponseCode sends the request and waits for the status line; the
                    // response body is never read, so only the status is logged.
                    Log.i(TAG, "ResponseCode:" + conn.getResponseCode());
                } catch (Exception e) {
                    Log.e(TAG, "Exception:" + e.getMessage());
                }
            }
        }).start();
    }
}
