/*
 * Blends two packed ARGB Integer colours by interpolating each 8-bit channel separately with the
 * animation fraction.
 */
package com.telrelix.nineoldandroids.animation;

public class ArgbEvaluator implements TypeEvaluator {

	// 对 A、R、G、B 各通道分别按 fraction 插值，再拼回整型颜色值
	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {

		int startInt = (Integer) startValue;
		// The unsigned shift keeps alpha in 0..255 even when the top bit is set, so no mask is
		// needed.
		int startA = startInt >>> 24;
		int startR = (startInt >> 16) & 0xff;
		int startG = (startInt >> 8) & 0xff;
		int startB = (startInt) & 0xff;

		int endInt = (Integer) endValue;
		int endA = endInt >>> 24;
		int endR = (endInt >> 16) & 0xff;
		int endG = (endInt >> 8) & 0xff;
		int endB = (endInt) & 0xff;

		// Each channel step is truncated toward zero: with fraction 0.5, going from 0 to 255 gives
		// 127.
		return (int) ((startA + (int) (fraction * (endA - startA))) << 24)
				| (int) ((startR + (int) (fraction * (endR - startR))) << 16)
				| (int) ((startG + (int) (fraction * (endG - startG))) << 8)
				| (int) ((startB + (int) (fraction * (endB - startB))));
	}

}
