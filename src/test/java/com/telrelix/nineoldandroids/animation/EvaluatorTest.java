package com.telrelix.nineoldandroids.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EvaluatorTest {

	@Test
	public void evaluatorsInterpolate() {
		assertEquals(0xff7f7f7f, new ArgbEvaluator().evaluate(0.5f, 0xff000000, 0xffffffff));
		// The result truncates toward zero: alpha goes 255 + (int)(-127.5) = 0x80, while the
		// colour channels above go 0 + 127 = 0x7f.
		assertEquals(0x80000000, new ArgbEvaluator().evaluate(0.5f, 0xff000000, 0x00000000));
		assertEquals(1f, new FloatEvaluator().evaluate(0.25f, 0f, 4f), 0f);
		assertEquals(-2.5f, new FloatEvaluator().evaluate(0.5f, Integer.valueOf(-5), 0.0), 0f);
	}
}
