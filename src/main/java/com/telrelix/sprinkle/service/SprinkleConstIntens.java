/*
 * Holds the names and numeric codes used to start the service. An intent carries one ACTION_
 * integer under the "action" extra, plus optional extras. The service's onStartCommand switches on
 * that integer to pick the work.
 */
package com.telrelix.sprinkle.service;

public class SprinkleConstIntens {
	
	//service 启动的时候action过程用到的名字
	public static final String CONST_ACTION			= "com.sprinkle.service.ACTION";
	public static final String EXTRA_KEY_ACTION		= "action";
	public static final String EXTRA_KEY_SHOW_FLOAT_VIEW= "show_float_view";
	public static final String EXTRA_KEY_URL			= "url";
	
	
	//action的id  通过这个来区分service启动的各个过程
	public static final int	ACTION_SHOW_FLOAT_VIEW				= 1;	//是否显示悬浮窗
	public static final int	ACTION_INTENT_NOTIFY_GAME			= 2;    //上报通知游戏
	public static final int	ACTION_CHECK_FULLSCREEN_AD_UPDATE_SHOW 	= 3;    //检查更新并显示插屏
	public static final int ACTION_CHECK_FULLSCREEN_AD_UPDATE		= 4;	//只检查插屏更新，不显示
	public static final int ACTION_SHOW_FULLSCREEN_AD				= 5;	//只显示插屏，不检查更新
	public static final int ACTION_INSTALL_PACK						= 6;	//安装应用
	public static final int ACTION_DOWNLOAD_FILE					= 7;	//下载文件
	public static final int ACTION_RECORD_FAILED_FILE				= 8;	//记录下载失败的文件
	public static final int ACTION_RESUME_FAILED_DOWNLOAD			= 9;	//恢复之前下载失败的下载
	public static final int ACTION_SHOW_SLIDER_VIEW				= 10;	//显示下方的滑动框
	public static final int ACTION_USER_REMOVE_PACKAGE				= 11;	//用户卸载了一些用户的游戏，反馈到后台
	public static final int ACTION_CHECK_BANNER_AD_UPDATE_SHOW		= 12;	//显示滑动框，先要去检查更新
}
