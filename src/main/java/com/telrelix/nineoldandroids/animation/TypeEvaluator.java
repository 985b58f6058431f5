package com.telrelix.nineoldandroids.animation;

/**
 * One implementation per value type; the evaluators shown do not clamp fraction to 0..1.
 */
public interface TypeEvaluator<T> {
	
	/**
	 * 根据动画进度比例 fraction，在 startValue 与 endValue 之间计算当前的动画值。
	 * */
	T evaluate(float fraction, T startValue, T endValue);
}
