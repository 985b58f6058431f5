/*
 * A timer task that, each time its Timer fires it, calls detect() on the CheckHardware object
 * given at construction.
 */
package cn.velnevio.install;

import java.util.TimerTask;

/**
 * 此类中实现一个自己的计时器任务。
 * 当任务执行时，调用传递过来的Activity对象中的检测方法。
 */
class MyTask extends TimerTask {

	CheckHardware mActivity;// 获得调用任务的Activity
	
	/**
	 * 构造方法，参数为调用任务的Activity
	 * @param activity
	 */
	public MyTask(CheckHardware activity) {
		mActivity = activity;
	}

	/**
	 * 计时器任务要实现的方法，执行检测
	 */
	public void run() {
		mActivity.detect();
	}
}
