/*
 * Hosts the native game on a GLES2 surface, loading its native libraries and routing native
 * requests to Java. Keyboard requests become handler messages 2, 3 and 4, which run on the main
 * looper. Ad requests go through the AdunionIns singleton. A background thread polls native code
 * to decide whether to vibrate. The back key and window focus are reported as flags rather than
 * acted on.
 */
package cn.lanvomex.storm;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.dis.gpdisclaimer.ReliefActivity;
import com.zennoza.unions.JoyBannerAdPosition;

import pa.chidori.graphics.GLES2Activity;
import pa.chidori.io.Gesture;
import pa.chidori.io.KeyInput;

public class BaseProjectActivity extends GLES2Activity {


	/**
	 * The constructor stores the first instance created; getInstance constructs one itself only if
	 * none exists yet.
	 */
	private static BaseProjectActivity sInstance = null;

	private Activity act;
	private Context ctx;
	private EditText edit;
	private OnBackPressSample m_onBackPress;

	static {
		// Runs once when the class loads, loading openal before base.
		System.loadLibrary("openal");
		System.loadLibrary("base");
	}

	public static BaseProjectActivity getInstance() {
		if (sInstance == null) {
			sInstance = new BaseProjectActivity();
		}
		return sInstance;
	}

	public BaseProjectActivity() {
		if (sInstance == null) {
			sInstance = this;
		}
	}

	private String code = "";
	/**
	 * The handler is bound to the main looper, so messages sent from any thread are handled on the
	 * UI thread, where the views are touched.
	 */
	MyHandler mHandler = new MyHandler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle icicle) {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.main);
		// view3d, a field inherited from GLES2Activity, is set from the layout before
		// super.onCreate runs.
		this.view3d = findViewById(R.id.SurfaceView01);
		this.edit = findViewById(R.id.edit);
		ctx = this;
		act = this;
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// When getDeviceId returns null, the fallback is "35" followed by 13 digits, each a Build
		// string's length mod 10; for example, a BOARD of length 17 contributes 7.
		code = tm.getDeviceId();
		if (code == null) {
			code = "35"
					+ Build.BOARD.length() % 10
					+ Build.BRAND.length() % 10
					+ Build.CPU_ABI.length() % 10
					+ Build.DEVICE.length() % 10
					+ Build.DISPLAY.length() % 10
					+ Build.HOST.length() % 10
					+ Build.ID.length() % 10
					+ Build.MANUFACTURER.length()
					% 10
					+ Build.MODEL.length() % 10
					+ Build.PRODUCT.length() % 10
					+ Build.TAGS.length() % 10
					+ Build.TYPE.length() % 10
					+ Build.USER.length() % 10;
		}
		System.out.println("GetImei--First!!!!!!");
		System.out.println(code);
		System.out.println("GetImei--End!!!!!!");
		initAds();

		super.onCreate(icicle);


		m_vibrate = new VibraTeSample();
		m_vibrate.onCreate(this);

		// m_vibrate must be set before this line, because the thread calls m_vibrate.Vibrate
		// straight away.
		th.start();
		m_onBackPress = new OnBackPressSample();

		ReliefActivity.showDialog(this);
	}

	/**
	 * Returns "" until onCreate has set code.
	 */
	public String GetImei() {
		return code;
	}
	
	
	/**
	 * Message 3 clears the edit field and shows the custom keyboard.
	 */
	public void showEdit() {

		mHandler.sendMessage(mHandler.obtainMessage(3));

	}

	/**
	 * Looks edit up again from act and uses GONE, so the field also gives up its layout space.
	 */
	public void setEditINVISIBLE() {
		edit = act.findViewById(R.id.edit);
		edit.setVisibility(View.GONE);
	}

	public void setEditVISIBLE() {

	}

	static String name = "";

	/**
	 * Message 2 reads the name from KeyboardUtil and passes it to native GetNAME.
	 */
	public void getMesToPlayName(){
		Message m = mHandler.obtainMessage(2);
		mHandler.sendMessage(m);
	}
	
	public void Key_Enter() {
		mHandler.sendMessage(mHandler.obtainMessage(4));
	}
	
	public class MyHandler extends Handler
	{

		public MyHandler(Looper looper)
		{
			super(looper);
		}

		/**
		 * The three checks are independent; any other message code is ignored.
		 */
		public void handleMessage(Message msg)
		{
			if(msg.what==2){
				name = KeyboardUtil.getName();
				GetNAME(name);
			}
			if(msg.what==3)
			{
				edit.setText("");
				// A new KeyboardUtil is built for every message, on the shared edit field.
				KeyboardUtil keyboardUtil = new KeyboardUtil(act,ctx,edit);
				keyboardUtil.showKeyboard();
			}
			if(msg.what==4)
			{
				setEditINVISIBLE();
				KeyboardUtil keyboardUtil = new KeyboardUtil(act,ctx,edit);
				keyboardUtil.hideKeyboard();

			}

		}


	}
	
	
	public native void GetNAME(String name);

	private class MyThread implements Runnable {

		/**
		 * With vibrate(pattern, -1), this waits 5 ms, vibrates for 60 ms, and does not repeat.
		 */
		private long pattern[] = { 5, 60 };

		public void run() {
			// Polls every 50 ms for the life of the process; native getIsVibrate decides on each
			// pass whether a pulse plays.
			while (true) {

				m_vibrate.Vibrate(pattern);

				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		}
	}

	private VibraTeSample m_vibrate;
	private boolean m_hasFocus = false;
	private Thread th = new Thread(new MyThread());


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Stored for getHasFocus.
		if (hasFocus)
			m_hasFocus = true;
		else
			m_hasFocus = false;

		super.onWindowFocusChanged(hasFocus);
	}


	public boolean getHasFocus() {
		return m_hasFocus;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// GetInstance creates an instance if none exists, before DestroyAd releases it.
		// killProcess then ends the process, so nothing after it runs.
		AdunionIns.GetInstance(this).DestroyAd();

		android.os.Process.killProcess(android.os.Process.myPid());

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();


	}



	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Gesture sees every touch before normal dispatch, whose result is returned.
		Gesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When KeyInput consumes the key, default dispatch is skipped.
		if (KeyInput.onKeyEvent(event))
			return true;
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so Back does not finish the activity; native code receives the flag
		// instead.
		m_onBackPress.setIsBackPress(true);
	}

	private void initAds() {
		// Getting the instance is what initialises JoyAd here, since the AdunionIns constructor
		// calls initAd.
		AdunionIns.GetInstance(this).InitAds();
	}

	public void showGameexit() {
		// Each show method passes a fixed ad-point string to JoyAd.showAd.
		AdunionIns.GetInstance(this).ShowAds("gameexit");
	} 			

	public void showGamegift() {
		AdunionIns.GetInstance(this).ShowAds("gamegift");
	}     

	public void showGamepause() {
		AdunionIns.GetInstance(this).ShowAds("gamepause");
	}

	public void showGamestart() {
		AdunionIns.GetInstance(this).ShowAds("gamestart");
	}

	public void showGamedetail() {
		AdunionIns.GetInstance(this).ShowAds("gamedetail");
	}
	
	public void showGamebanner() {
		// POS_MID_TOP differs from the POS_LEFT_TOP default, so the first call initialises the
		// banner at top-middle.
		AdunionIns.GetInstance(this).ShowBannerAd(JoyBannerAdPosition.POS_MID_TOP);
	}

	public void closeGamebanner() {
		AdunionIns.GetInstance(this).CloseBannerAd();
	}

	public void openCurl_MoreGame() {
		// Routes to the "gamedefault" ad point rather than to AdunionIns.openCurl_MoreGame.
		AdunionIns.GetInstance(this).ShowAds("gamedefault");
	}

	public void openCurl_Grade() {
		AdunionIns.GetInstance(this).openCurl_Grade();
	}

}
