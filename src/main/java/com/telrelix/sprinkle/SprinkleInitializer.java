/*
 * Package-private base listing the ad start operations that Sprinkle implements; only the banner
 * one takes a position.
 */
package com.telrelix.sprinkle;

abstract class SprinkleInitializer {
	public abstract void startBannerAd(SprinklePos pos);
	public abstract void startNotificationAd();
	public abstract void startAppWallAd();
	public abstract void startIconAd();
	public abstract void startFullScreenAd();
}
