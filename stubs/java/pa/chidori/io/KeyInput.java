package pa.chidori.io;

import android.util.Log;
import android.view.KeyEvent;

/**
 * Stand-in for the game engine's key input: logs each event under tag KeyInput and consumes none,
 * so the activity goes on to handle it.
 */
public class KeyInput {
	public static boolean onKeyEvent(KeyEvent event) {
		Log.d("KeyInput", "onKeyEvent " + KeyEvent.keyCodeToString(event.getKeyCode()));
		return false;
	}
}
