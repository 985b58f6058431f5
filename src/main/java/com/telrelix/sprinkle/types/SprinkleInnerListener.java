package com.telrelix.sprinkle.types;

/**
 * Told by the service whether the ad data was fetched.
 */
public interface SprinkleInnerListener {
	void onReqDataSuccessed();

	/**
	 * SprinkleLogic calls this itself when there is no network.
	 */
	void onReqDataFailed();
}
