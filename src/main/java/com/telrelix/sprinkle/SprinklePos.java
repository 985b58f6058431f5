package com.telrelix.sprinkle;

/**
 * Ad positions in grid order, row by row, as JoyBannerAdPosition; SprinkleBannerAd indexes them 0 to 8.
 */
public enum SprinklePos {
	POS_LEFT_TOP, POS_MID_TOP, POS_RIGHT_TOP,
	/**
	 * POS_MID_RIGHT is the right-middle slot. Ordinals are the indexes, so keep this order.
	 */
	POS_LEFT_MID, POS_MID_MID, POS_MID_RIGHT,
	POS_LEFT_BOTTOM, POS_MID_BOTTOM, POS_RIGHT_BOTTOM
}
