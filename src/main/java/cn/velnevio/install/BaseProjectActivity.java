/*
 * Hosts the GLES2 game screen. It loads the native libraries, reads a device code, starts a
 * vibration thread and sets up ads through the shared AdunionIns instance. Public methods either
 * call AdunionIns directly or post numbered messages to MyHandler, which runs them on the main
 * thread. A background loop calls the vibrator about every 50 ms and clears the web-link flag
 * after 10 seconds.
 */
package cn.velnevio.install;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.zennoza.unions.JoyBannerAdPosition;

import java.util.Date;

import cn.lanvomex.storm.KeyboardUtil;
import cn.lanvomex.storm.OnBackPressSample;
import pa.chidori.graphics.GLES2Activity;
import pa.chidori.io.Gesture;
import pa.chidori.io.KeyInput;

public class BaseProjectActivity extends GLES2Activity {

	private static BaseProjectActivity sInstance = null;
	private ProgressDialog mProgressDialog;
	static {
		// Runs once when the class is first initialized, so the libraries are loaded before any
		// instance can call the native GetNAME.
		System.loadLibrary("openal");
		System.loadLibrary("base");
	}

	private VibraTeSample m_vibrate = new VibraTeSample();
	/**
	 * The thread is only created here; onCreate starts it, and a Thread object can be started just
	 * once.
	 */
	private Thread th = new Thread(new MyThread());
	private OnBackPressSample m_onBackPress = new OnBackPressSample();
	private Context ctx;
	private Activity act;
	private EditText edit;
	private String code = "";
	private Date time = new Date();
	private long m_StartSecond = 0;
	private long m_EndSecond = 0;
	private boolean m_IsLinkWeb = false;
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
	 * message.
	 */
	private  MyHandler  mHandler = new MyHandler(Looper.getMainLooper());
	private void initAds(){
		AdunionIns.GetInstance(this).InitAds();
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.main);

		view3d = findViewById(R.id.SurfaceView01);
		edit = findViewById(R.id.edit);
		progressBar = findViewById(R.id.progressBar);
		ctx = this;
		act = this;
		final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		code = tm.getDeviceId();
		
		// getDeviceId can return null, in which case a device code is derived from Build fields
		// instead.
		if(code == null)
		{
			// String concatenation runs left to right, so each term appends one digit rather than
			// being summed. The result is "35" followed by 13 digits, one for each Build string's
			// length mod 10, which gives 15 characters. For example, a BRAND of "google" (6
			// letters) contributes the digit 6.
			code = "35" + Build.BOARD.length()%10 + Build.BRAND.length()%10 + Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10
		     + Build.DISPLAY.length()%10 +Build.HOST.length()%10 + Build.ID.length()%10 + Build.MANUFACTURER.length()%10 + Build.MODEL.length()%10
		     + Build.PRODUCT.length()%10 + Build.TAGS.length()%10 + Build.TYPE.length()%10 + Build.USER.length()%10;
		}

		System.out.println("GetImei--First!!!!!!");
		System.out.println(code);
		System.out.println("GetImei--End!!!!!!");

		// view3d, edit and progressBar are looked up from the layout before the superclass
		// onCreate runs.
		super.onCreate(icicle);
		
		m_vibrate.onCreate(this);
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("Test");

	    th.start();
	    
	    // Replaces the instance made at field initialization, so onBackPressed sets its flag on
	    // this new object.
	    m_onBackPress = new OnBackPressSample();	    
	    
		initAds();
	}

	public void showEdit() {
		// Code 3 makes MyHandler clear the edit box and show the keyboard on the UI thread.
		mHandler.sendMessage(mHandler.obtainMessage(3));
	}

	public void setEditINVISIBLE() {
		// Looks the view up again through act, which is set in onCreate.
		edit = act.findViewById(R.id.edit);
		edit.setVisibility(View.GONE);
	}

	public void setEditVISIBLE() {

	}

	public void getMesToPlayName() {
		// Code 2 makes MyHandler read the typed name and pass it to native GetNAME.
		Message m = mHandler.obtainMessage(2);
		mHandler.sendMessage(m);
	}

	public void Key_Enter() {
		// Code 4 hides the edit box and the keyboard.
		mHandler.sendMessage(mHandler.obtainMessage(4));
	}
	
	private void showProgressDialog()
	{
		System.out.println("ShowProgressDialog!!!!!!!!!!!!!!");
		// Guarded so a dialog that is already showing is not shown again.
		if(!mProgressDialog.isShowing())
		mProgressDialog.show();
	}
	
	public void  dismissProgressDialog()
	{
		System.out.println("DisShowProgressDialog!!!!!!!!!!!!!!");
		if(mProgressDialog != null && mProgressDialog.isShowing())
		mProgressDialog.dismiss();
	}

	public void setIsLinkWeb() {
		// Opens a 10-second window that MyThread closes by resetting m_IsLinkWeb.
		m_IsLinkWeb = true;
		m_StartSecond = System.currentTimeMillis();
	}

	/**
	 * Static and assigned in onCreate, so showBar only works after an activity has been created.
	 */
	private static ProgressBar progressBar = null;

	/**
	 * Shows the layout's progress bar; it is hidden again after 3000 ms.
	 */
	public static void showBar() {
		progressBar.setVisibility(View.VISIBLE);
		// Runs for 3000 ms in total; the 1000 ms ticks do nothing, and onFinish hides the bar.
		new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				progressBar.setVisibility(View.GONE);
			}
		}.start();
	}

	public void ShowMidTopAD() {
		AdunionIns.GetInstance(this).ShowBannerAd(JoyBannerAdPosition.POS_MID_TOP);
	}

	public void ShowMidBottomAD()
	{
        AdunionIns.GetInstance(this).ShowBannerAd(JoyBannerAdPosition.POS_MID_BOTTOM);
	}

	public void NotShowAD()
	{
		AdunionIns.GetInstance(this).CloseBannerAd();
	}

	public void ShowAllScreenADStart() {
        AdunionIns.GetInstance(this).ShowAds("gamestart");
	}

	public void ShowAllScreenADPause() {
		AdunionIns.GetInstance(this).ShowAds("gamepause");
	}

	public void ShowAllScreenADExit() {
        AdunionIns.GetInstance(this).ShowAds("gameexit");
	}

	public void ShowAllScreenADPassLevel() {
        AdunionIns.GetInstance(this).ShowAds("gamegift");
	}
	
	public void MoreGame() 
	{
		AdunionIns.GetInstance(this).ShowAds("gamedefault");
	}
	
	public void MarkGame() 
	{
		AdunionIns.GetInstance(this).ShowAds("gamedetail");
	}

	public String GetImei() {
		return code;
	}

	public static BaseProjectActivity getInstance() {
		if (sInstance == null) {
			// Returns the first instance recorded by the constructor. Only if none exists does it
			// construct one outside the normal activity launch.
			sInstance = new BaseProjectActivity();
		}
		return sInstance;
	}

	public BaseProjectActivity() {
		if (sInstance == null) {
			sInstance = this;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// If no AdunionIns exists, GetInstance builds and initializes one here just before it is
		// destroyed.
		AdunionIns.GetInstance(this).DestroyAd();
		
	    // Ending the process means static state such as sInstance, name and the AdunionIns
	    // instance does not survive into a later launch.
	    android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

        AdunionIns.GetInstance(this).ResumeAd();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Gesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When KeyInput consumes the event, returning true skips the default key handling.
		if (KeyInput.onKeyEvent(event))
			return true;
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		System.out.println("BackPress!!!!!!!!!");
		// super is not called, so the activity is not finished; only the flag on m_onBackPress is
		// set.
		m_onBackPress.setIsBackPress(true);
	}

	public native void GetNAME(String playerName);

	private class MyThread implements Runnable {
		private long[] pattern = { 5, 60 };

		@Override
		public void run() {
			// The loop never exits; an interrupt only prints a trace. Each pass asks for pattern
			// {5, 60}, which means wait 5 ms and then vibrate 60 ms, and then sleeps 50 ms.
			while (true) {
				m_vibrate.Vibrate(pattern);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if(m_IsLinkWeb)
				{
				m_EndSecond = System.currentTimeMillis();
				// Integer division truncates the elapsed time. For example, 10999 ms gives 10 and
				// clears the flag, while 9999 ms gives 9 and keeps it.
				if (((m_EndSecond - m_StartSecond) / 1000) >= 10){
					m_IsLinkWeb = false;
				}
				}
			}
		}

	}

	public class MyHandler extends Handler 
	{
		public MyHandler(Looper looper)
		{
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			// The codes are: 0 dismisses the dialog, 1 shows it, 2 sends the name, 3 and 4 show
			// and hide the keyboard, and 5 to 13 show the bar and then a banner or full-screen ad.
			if(msg.what == 0)
			{
				dismissProgressDialog();
			}
			else if(msg.what == 1)
			{
				System.out.println("ShowEdit----3!!!!!!!!!!!!!!!!");
				showProgressDialog();
			}
			else if (msg.what == 2) 
			{
				// The static name is updated before being handed to native code, so it keeps the
				// last name read.
				name = KeyboardUtil.getName();
				GetNAME(name);
			}
			else if (msg.what == 3) 
			{
				edit.setText("");
				new KeyboardUtil(act, ctx, edit).showKeyboard();
			}
			else if (msg.what == 4) 
			{
				setEditINVISIBLE();
				new KeyboardUtil(act, ctx, edit).hideKeyboard();
			}
			else if (msg.what == 5) {
				showBar();
		        AdunionIns.GetInstance(BaseProjectActivity.this).ShowBannerAd(JoyBannerAdPosition.POS_MID_TOP);
			}
			else if (msg.what == 6) {
				showBar();
		        AdunionIns.GetInstance(BaseProjectActivity.this).CloseBannerAd();
			}
			else if (msg.what == 7) {
				showBar();
		        AdunionIns.GetInstance(BaseProjectActivity.this).ShowAds("gamestart");
			}
			else if (msg.what == 8) {
				showBar();
		        AdunionIns.GetInstance(BaseProjectActivity.this).ShowAds("gamepause");
			}
			else if (msg.what == 9) {
				showBar();
		        AdunionIns.GetInstance(BaseProjectActivity.this).ShowAds("gameexit");
			}
			else if (msg.what == 10) {
				showBar();
        		AdunionIns.GetInstance(BaseProjectActivity.this).ShowAds("gamegift");
			}	
			else if (msg.what == 11) {
				showBar();
		        AdunionIns.GetInstance(BaseProjectActivity.this).ShowAds("gamedefault");
			}	
			else if(msg.what == 12) {
				showBar();
		        AdunionIns.GetInstance(BaseProjectActivity.this).ShowAds("gamedetail");
			}		
			else if(msg.what == 13) {
				showBar();
		        AdunionIns.GetInstance(BaseProjectActivity.this).ShowBannerAd(JoyBannerAdPosition.POS_MID_BOTTOM);
			}			
		}
	}

	static String name = "";
}
