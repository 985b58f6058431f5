/*
 * Vibrates the device with a pattern only when the native getIsVibrate check returns true;
 * onCreate must run first to fetch the Vibrator service.
 */
package cn.velnevio.install;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibraTeSample {
	private Vibrator vib;
	private boolean m_isVibraTor = false;

	public void onCreate(Activity activity) {
		vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
	}

	public void Vibrate(long[] pattern) {
		if (getIsVibrate()) {
			// A repeat index of -1 plays the pattern once instead of looping.
			vib.vibrate(pattern, -1);
		}
	}
	
	public native boolean getIsVibrate();
}
