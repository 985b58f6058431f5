/*
 * Reacts to package added and package removed broadcasts, but only while a network is available
 * and connected. A removal starts the service with the user-removed-package action so the service
 * can report it. An addition whose package name is in Sprinkle.PKGS starts an analytics task with
 * that name.
 */
package com.telrelix.sprinkle.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.telrelix.sprinkle.Sprinkle;
import com.telrelix.sprinkle.logic.SprinkleUtils;
import com.telrelix.sprinkle.task.AnalyticTask;

import java.util.Iterator;

/**
 * 控制服务回来的广播
 * 
 */
public class SprinkleControllerReceiver extends BroadcastReceiver {
	private static final String TAG = "SprinkleControllerReceiver";
	private String mDataString = "";												//广告包的PACKAGE_NAME		
	private Context mContext = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			mDataString = intent.getDataString();
			String action = intent.getAction();
			// Kept in a field because DoWhenPackageRemoved reads it instead of taking it as a
			// parameter.
			mContext = context;
			if(isNetworkConnected(context)){
				if(action != null){
					if(action.equals(Intent.ACTION_PACKAGE_REMOVED)){	//卸载了一个游戏
						DoWhenPackageRemoved();
					}
					else if(action.equals(Intent.ACTION_PACKAGE_ADDED))
					{
						// Data strings look like package:com.example.app, so cutting the prefix
						// leaves com.example.app.
						String pkgName = intent.getDataString().substring("package:".length());
						
						DoWhenPackageAdded(pkgName);
						
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 当有广告包安装后回到服务器，让服务器播发一下
	 * @param pkgName
	 */
	private void DoWhenPackageAdded(String pkgName) {
		Iterator<String>  ite = Sprinkle.PKGS.iterator();
		Log.d(TAG,"安装了" + pkgName);
		while(ite.hasNext()){
			String pkg = ite.next();
			// Stops at the first match, so at most one analytics task starts per broadcast.
			if(pkgName.equals(pkg)){
				new AnalyticTask().execute(new String[]{pkgName});
				break;
			}
		}
	}

	/**
	 * 包安装被卸载回自动调用这个函数
	 */
	private void DoWhenPackageRemoved() {
		SprinkleUtils.StartService(mContext,SprinkleConstIntens.ACTION_USER_REMOVE_PACKAGE);
	}

	/**
	 * 判断网络的情况
	 * @param context
	 * @return
	 */
	private boolean isNetworkConnected(Context context) {
		// Starts as false, so a null active network or any exception during the lookup reports no
		// connection.
		boolean connected = false;
		try {
			NetworkInfo networkInfo = getNetworkInfo(context);
			if (networkInfo != null) {
				if (!networkInfo.isAvailable() || !networkInfo.isConnected()) {
					connected = false;
				} else {
					connected = true;
				}
			}
		} catch (Exception e) {
		}
		return connected;
	}

	private NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network.
		return connManager.getActiveNetworkInfo();
	}
}
