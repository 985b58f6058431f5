package com.telrelix.nineoldandroids.animation;

public class FloatEvaluator implements TypeEvaluator<Number> {

	/**
	 * fraction 表示动画当前进度的比例。
	 * 假设属性值从 a 变化到 b，则当前属性值为 a + fraction * (b - a)。
	 * */

	@Override
	public Float evaluate(float fraction, Number startValue, Number endValue) {

		// Fraction 0 returns start and 1 returns end; e.g. 10 to 20 at 0.25 gives 12.5.
		float startFloat = startValue.floatValue();
		return startFloat + fraction * (endValue.floatValue() - startFloat);
	}

}
