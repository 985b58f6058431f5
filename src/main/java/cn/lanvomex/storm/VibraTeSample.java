/*
 * Wraps the system Vibrator. onCreate must run before Vibrate, which plays the pattern once, and
 * only when native getIsVibrate returns true.
 */
package cn.lanvomex.storm;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibraTeSample 
{
	private Vibrator vib;
	
	private boolean m_isVibraTor = false;
	
	public VibraTeSample()
	{
		
	}
	
	public void onCreate(Activity activity)
	{
		vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
	}
	
	public void Vibrate(long[] pattern)
	{
		if (getIsVibrate())
		{
			vib.vibrate(pattern, -1); 
		}
	}
	
	public native boolean getIsVibrate();
}
