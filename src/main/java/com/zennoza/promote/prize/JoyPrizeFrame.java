/*
 * Eagerly built singleton whose setters return that same instance for chaining, while show,
 * destroy and the getters do nothing or return null.
 */
package com.zennoza.promote.prize;

import android.app.Activity;

public class JoyPrizeFrame {

	private static JoyPrizeFrame mInstance;

	static {
		mInstance = new JoyPrizeFrame();
	}

	private JoyPrizeFrame() {

	}

    public static JoyPrizeFrame getInstance(Activity activity) {
		return mInstance;
	}

	public JoyPrizeCallback getJoyPrizeCallback() {
		return null;
	}

    /**
     * Chaining works because each setter returns mInstance, but nothing is stored, so the
     * position, callback and drag flag are dropped.
     */
    public JoyPrizeFrame setPosition(int position){
		return mInstance;
	}

    public JoyPrizeFrame setPrizeCallback(JoyPrizeCallback callback) {
		return mInstance;
	}

    public JoyPrizeFrame setDragable(boolean dragable){
		return mInstance;
	}

	public void show() {

	}

	public void show(int position,
                     JoyPrizeCallback callback, boolean dragable) {

	}

	public static Activity getActivity() {
		return null;
	}

	public void destroy() {

	}

}
