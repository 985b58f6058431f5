package pa.chidori.io;

import android.util.Log;
import android.view.MotionEvent;

/**
 * Stand-in for the game engine's touch input: logs each event it is handed under tag Gesture.
 */
public class Gesture {
	public static void onTouchEvent(MotionEvent ev) {
		Log.d("Gesture", "onTouchEvent " + MotionEvent.actionToString(ev.getAction()));
	}
}
