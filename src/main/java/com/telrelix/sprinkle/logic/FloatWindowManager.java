package com.telrelix.sprinkle.logic;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.telrelix.sprinkle.ui.SmallFloatView;

/**
 * Puts the one floating ball into the window manager and takes it out again.
 */
public class FloatWindowManager {
	public static SmallFloatView.OnFloatViewClickListener mOnFloatViewClickListener = null;
	private static SmallFloatView mSmallWindow = null;

	public static void createSmallWindow(Context context) {
		// Only one ball at a time. A second create does nothing until removeSmallWindow.
		if (mSmallWindow != null) {
			return;
		}
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		mSmallWindow = new SmallFloatView(context);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// From Android O, apps may no longer add TYPE_PHONE windows. Overlays must use
		// TYPE_APPLICATION_OVERLAY.
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		// Touches outside the ball and all key input go to the windows beneath it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = SmallFloatView.viewWidth;
		params.height = SmallFloatView.viewHeight;
		// With LEFT|TOP gravity, x and y are measured from the top-left corner. The ball starts at
		// the right edge, with its top at half the screen height.
		params.x = dm.widthPixels;
		params.y = dm.heightPixels / 2;
		mSmallWindow.setLayoutParams(params);
		windowManager.addView(mSmallWindow, params);
	}

	public static void removeSmallWindow(Context context) {
		if (mSmallWindow != null) {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(mSmallWindow);
			mSmallWindow = null;
		}
	}

	public static boolean isWindowShowing() {
		return mSmallWindow != null;
	}

	public static void setListener(SmallFloatView.OnFloatViewClickListener listener) {
		mOnFloatViewClickListener = listener;
	}
}
