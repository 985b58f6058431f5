/*
 * A draggable floating sprite placed directly in a window through WindowManager. A release without
 * movement is a click, or a long click if held for a second. A release after dragging animates the
 * sprite to the nearer side edge. Each move or animation frame turns the finger's screen position,
 * minus the press offset, into window coordinates in the params from setLayoutParams. The sprite
 * shows a centered image while dragged and a left or right image at rest, and clicks go to the
 * instance listener and to a static one on FloatWindowManager.
 */
package com.telrelix.sprinkle.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.telrelix.sprinkle.logic.FloatWindowManager;
import com.telrelix.sprinkle.logic.SprinkleUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class SmallFloatView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
	private static final String TAG = "SmallFloatView";
	private static final String BALL_PIC_NAME1 = "sprite_cc_left.png";
	private static final String BALL_PIC_NAME2 = "sprite_cc_right.png";
	private static final String BALL_PIC_NAME3 = "sprite_cc.png";
	private static final int MSG_LONG_CLICK = 1;

	/**
	 * Static, so every instance shares them; they are reset to the current sprite's intrinsic size
	 * each time the image changes.
	 */
	public static int viewWidth;
	public static int viewHeight;

	/**
	 * Static cache; zero means not yet found, so a failed lookup is retried on every call.
	 */
	private static int statusBarHeight;

	private WindowManager mWindowManager;

	private WindowManager.LayoutParams mParams;

	/**
	 * Touch offset inside the view at the press, subtracted so the window follows the finger
	 * without jumping.
	 */
	private float xInView;
	private float yInView;
	private float xInScreen;
	private float yInScreen;
	/**
	 * Press position, compared exactly with the current one to tell a tap from a drag.
	 */
	private float xDownInScreen;
	private float yDownInScreen;

	private int screenHeight;
	private int screenWidth;

	// 默认情况下浮动窗口都会靠近屏幕边缘
	private boolean attachToEdge = true;

	private ImageView ball = null;
	private BitmapDrawable mLeftSpriteBD = null;
	private BitmapDrawable mRightSpriteBD = null;
	private BitmapDrawable mNormalSpriteBD = null;

	private OnFloatViewClickListener mListener = null;

	private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		// After the snap, the sprite faces the side it landed on: with width 1080, x at 0 is below
		// 540 and gets the left image.
		@Override
		public void onAnimationEnd(Animator animation) {
			if (xInScreen < screenWidth / 2) {
				ball.setImageDrawable(mLeftSpriteBD);
			} else {
				ball.setImageDrawable(mRightSpriteBD);
			}
			updateViewDimen();
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	private Handler mHandler = new MyHandler(this);

	/**
	 * Static with a weak reference, so a pending long-press message does not keep a detached view
	 * alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<SmallFloatView> mRef;

		public MyHandler(SmallFloatView view) {
			mRef = new WeakReference<SmallFloatView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only sets a flag; the long click is reported on release, and only if the finger
			// never moved.
			case MSG_LONG_CLICK:
				SmallFloatView view = mRef.get();
				if (view != null) {
					view.mLongClickPerformed = true;
				}
				break;
			default:
				break;
			}
		}
	}

	private boolean mLongClickPerformed = false;

	public SmallFloatView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLongClickPerformed = false;
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			// Raw y minus the status bar height, so y is measured from the status bar's lower
			// edge.
			yDownInScreen = event.getRawY() - getStatusBarHeight();

			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();

			// Arms the one-second long-press timer; the check keeps a second message from being
			// queued while one is pending.
			if (!mHandler.hasMessages(MSG_LONG_CLICK)) {
				mHandler.sendEmptyMessageDelayed(MSG_LONG_CLICK, 1000);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();

			updateViewPosition();
			// Any change in raw position counts as a drag because floats are compared exactly; the
			// centered image is set once per drag.
			if (xDownInScreen != xInScreen || yDownInScreen != yInScreen) {
				if (ball.getDrawable() != mNormalSpriteBD) {
					ball.setImageDrawable(mNormalSpriteBD);
					updateViewDimen();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Cancels the timer so a short press cannot set the flag after release.
			mHandler.removeMessages(MSG_LONG_CLICK);
			if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
				if (mLongClickPerformed) {
					notifyOnLongClick();
				} else {
					notifyOnClick();
				}
			} else {
				if (attachToEdge) {
					// With width 1080, a release at x 400 snaps to 0 and a release at 700 snaps to
					// 1080.
					getProperAnim().start();
				}
			}
			break;
		}

		// The press is taken even when the view is not clickable, so move and release follow.
		super.onTouchEvent(event);
		return true;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		updateViewPosition();
	}

	/**
	 * Overloads View.setLayoutParams with a narrower type and only stores the window params. It
	 * must run before the first move or animation frame, because updateViewPosition writes into
	 * them.
	 */
	public void setLayoutParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	public void setOnFloatViewClickListener(OnFloatViewClickListener listener) {
		WeakReference<OnFloatViewClickListener> weak = new WeakReference<OnFloatViewClickListener>(
				listener);
		mListener = weak.get();
	}

	public float getXInScreen() {
		return xInScreen;
	}

	public void setXInScreen(float x) {
		xInScreen = x;
	}

	public float getYInScreen() {
		return yInScreen;
	}

	public void setYInScreen(float y) {
		yInScreen = y;
	}

	/**
	 * The property name "xInScreen" makes the animator drive setXInScreen for 250 ms. Each frame
	 * repositions the window through onAnimationUpdate, and the end listener picks the sprite.
	 */
	private ObjectAnimator getProperAnim() {
		ObjectAnimator edgeAnim = null;
		if (xInScreen < screenWidth / 2) {
			edgeAnim = ObjectAnimator.ofFloat(this, "xInScreen", xInScreen, 0);
		} else {
			edgeAnim = ObjectAnimator.ofFloat(this, "xInScreen", xInScreen, screenWidth);
		}
		edgeAnim.setDuration(250);
		edgeAnim.addUpdateListener(this);
		edgeAnim.addListener(mAnimatorListener);
		return edgeAnim;
	}

	private void updateViewPosition() {
		// Finger at 500 with a press offset of 20 puts the window's left edge at 480.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		mWindowManager.updateViewLayout(this, mParams);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		mLeftSpriteBD = SprinkleUtils.GetPicFromFile(context, BALL_PIC_NAME1,
				1);
		mRightSpriteBD = SprinkleUtils.GetPicFromFile(context, BALL_PIC_NAME2,
				1);
		mNormalSpriteBD = SprinkleUtils.GetPicFromFile(context, BALL_PIC_NAME3,
				1);

		ball = new ImageView(context);
		ball.setImageDrawable(mRightSpriteBD);
		ball.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(ball);

		updateViewDimen();

		final DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		// Screen size is read only here, so later display changes do not update the snap targets.
		screenWidth = dm.widthPixels;
	}

	private void updateViewDimen() {
		viewWidth = ball.getDrawable().getIntrinsicWidth();
		viewHeight = ball.getDrawable().getIntrinsicHeight();
	}

	// 取系统状态栏高度.
	private int getStatusBarHeight() {
		// Reads a platform dimension by reflection; on failure the trace is printed and 0 is
		// returned, leaving y uncorrected.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getContext()
						.getResources()
						.getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	private void notifyOnClick() {
		Log.d(TAG, "notifyOnClick:" + mListener);
		if (mListener != null) {
			mListener.onClick(this);
		}
		
		if (FloatWindowManager.mOnFloatViewClickListener != null) {
			FloatWindowManager.mOnFloatViewClickListener.onClick(this);
		}

		// If the centered drag image is still showing, for example after a drag with attachToEdge
		// off, a tap restores the side image.
		if (ball.getDrawable() == mNormalSpriteBD) {
			if (xInScreen < screenWidth / 2) {
				ball.setImageDrawable(mLeftSpriteBD);
			} else {
				ball.setImageDrawable(mRightSpriteBD);
			}

			updateViewDimen();
		}
	}

	private void notifyOnLongClick() {
		Log.d(TAG, "notifyOnLongClick:" + mListener);
		if (mListener != null) {
			mListener.onLongClick(this);
		}
		
		if (FloatWindowManager.mOnFloatViewClickListener != null) {
			FloatWindowManager.mOnFloatViewClickListener.onLongClick(this);
		}
	}

	public interface OnFloatViewClickListener {
		void onClick(SmallFloatView view);

		void onLongClick(SmallFloatView view);
	}
}
