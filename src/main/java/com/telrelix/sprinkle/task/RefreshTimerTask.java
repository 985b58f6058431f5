/*
 * Runs on a Timer thread and decides on each tick whether the floating window should exist,
 * posting the create or remove call to the main looper so FloatWindowManager is only called on the
 * UI thread. The window is kept only while showFloatView(true) is set and this app's package owns
 * the top task; otherwise it is removed on every tick.
 */
package com.telrelix.sprinkle.task;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telrelix.sprinkle.logic.FloatWindowManager;

import java.util.List;
import java.util.TimerTask;

public class RefreshTimerTask extends TimerTask{
	public static final String TAG = "RefreshTimerTask";
	Context mContext = null;
	ActivityManager mActivityManager = null;
	boolean mShown = false;
	Handler mHandler = null;
	public RefreshTimerTask(Context context){
		mContext = context;
		mHandler = new Handler(Looper.getMainLooper());
		mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	@Override
	public void run() {
		if (mShown) {
			if (!isInInternal()) {
				mHandler.post(removeAllFloatWindow);
			} else {
				if (!FloatWindowManager.isWindowShowing()) {
					
					// Only posted when no window is showing, so a tick while one is already up
					// posts nothing.
					mHandler.post(createSmallWindow);
				}
			}
		} else {
			mHandler.post(removeAllFloatWindow);
		}
	}

	public void showFloatView(boolean shown){
		mShown = shown;
	}

	
	Runnable createSmallWindow = new Runnable(){
		public void run (){
			FloatWindowManager.createSmallWindow(mContext);
		}
	};
	Runnable removeAllFloatWindow = new Runnable(){
		public void run (){
			FloatWindowManager.removeSmallWindow(mContext);
		}
	};
	
	private boolean isInInternal(){
		List<ActivityManager.RunningTaskInfo> runningTaskList = mActivityManager.getRunningTasks(1);
		// Newer systems list only the app's own tasks, none while only the service runs.
		if (runningTaskList.isEmpty()) {
			return false;
		}
		ActivityManager.RunningTaskInfo topTask = runningTaskList.get(0);
		
		// Compares the top activity's package with this app's own package, so any other app in
		// front counts as outside.
		return topTask.topActivity.getPackageName().equals(mContext.getPackageName());
		
	}

}
