package com.telrelix.sprinkle;

/**
 * The integrating app's listener, called on the main thread through SprinkleBridge.
 */
public interface SprinkleListener {
	/**
	 * Each result is true on success and false on failure.
	 */
	void onInitAdResult(boolean result);

	void onRequestAdResult(boolean result);

	void onShowAdResult(boolean result);
}
