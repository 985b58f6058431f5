/*
 * Keeps one shared controller and a static Activity. Once setActivity has stored an Activity,
 * CreateSliderViewCode builds a slider panel from two images and an ad URL. It then adds the panel
 * over that Activity's content at the bottom left. Until an Activity is set, the create call does
 * nothing.
 */
package com.telrelix.sprinkle.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrelix.sprinkle.interpolator.BounceInterpolator;
import com.telrelix.sprinkle.interpolator.EasingType;
import com.telrelix.sprinkle.logic.SprinkleUtils;
import com.telrelix.sprinkle.ui.SprinkleSliderPanel;

/**
 * 服务的控制类
 * 在服务的内部用来控制 显示的逻辑
 * 目前主要用来控制slider
 */
public class SprinkleControler {
	private static final int PADDING = 40;
	
	
	/**
	 * Created on the first GetInstance call. The Activity and panel fields are static, so every
	 * instance shares them.
	 */
	static SprinkleControler mInstatnce = null;
	static SprinkleSliderPanel mSliderPanel = null;
	static Activity mActivity = null;
	RelativeLayout mFinalLayout = null;
	
	public SprinkleControler(){
		
	}
	public static SprinkleControler GetInstance(){
		if(mInstatnce == null)
			mInstatnce = new SprinkleControler();
		return mInstatnce;
	}
	
	/**
	 * Builds an implicit intent from the action string and adds the string extra only when key is
	 * non-empty. Any exception from startService is swallowed, so the caller gets no sign of
	 * failure.
	 */
	private void StartService(Context context, String action, String key, String para){
		try{
			Intent intent = new Intent(action);
			if(key != null && !key.equals(""))
			{
				intent.putExtra(key, para);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(intent);
		}catch(Exception e){
		}
	}
	
	
	/**
	 * 显示controler 
	 * 显示一个悬浮的滑动框，放在左下方
	 * 用来显示一些小的类似QQ消息推送这个框得
	 */
	public void CreateSliderViewCode(String adUrl){
		if(mActivity != null)
		{
			// The held Activity, both ceiling images and adUrl go into the panel, together with
			// the numeric arguments and PADDING, whose meaning the panel's constructor decides.
			SprinkleSliderPanel tmpPanel = new SprinkleSliderPanel(mActivity,null,1000,0,true,0,
					SprinkleUtils.GetPicFromFile(mActivity,"imgNotice_News_CeilingIn.png",1),
					SprinkleUtils.GetPicFromFile(mActivity,"imgNotice_News_CeilingOut.png",1),
					adUrl,320,60,PADDING);
			tmpPanel.setOnPanelListener(new SprinkleSliderPanel.OnPanelListener(){

				@Override
				public void onPanelOpened(SprinkleSliderPanel sSliderPanel) {
				}

				@Override
				public void onPanelClosed(SprinkleSliderPanel sSliderPanel) {
				}
				
			});
			tmpPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
			LinearLayout.LayoutParams tmpLayoutParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			tmpPanel.bringToFront();
			tmpLayoutParam.gravity = Gravity.BOTTOM | Gravity.LEFT;
			// addContentView layers the panel over the existing content instead of replacing it,
			// so each call adds one more panel.
			mActivity.addContentView(tmpPanel,tmpLayoutParam);
		}
	}
	
	
	public static Activity getmActivity() {
		return mActivity;
	}
	/**
	 * Must be called before CreateSliderViewCode. The Activity is held statically until another
	 * one replaces it.
	 */
	public void setActivity(Activity activity) {
		SprinkleControler.mActivity = activity;
	}
}
