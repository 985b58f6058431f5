package pa.chidori.graphics;

import android.app.Activity;
import android.view.SurfaceView;

/**
 * Stand-in for the game engine's GL activity (the engine is not part of this project): it only
 * holds the surface that the game screen hands it; nothing is rendered.
 */
public class GLES2Activity extends Activity {
	protected SurfaceView view3d;
}
