package com.telrelix.sprinkle.types;

import com.telrelix.sprinkle.SprinklePos;

/**
 * Named by the factory; no job shows this ad type yet.
 */
public class SprinkleVideoAd extends SprinkleAdapter
{
	static SprinkleVideoAd mInstance = null;

	/**
	 * One instance, made on first use. Every override here does nothing.
	 */
	public static SprinkleVideoAd getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new SprinkleVideoAd();
		}
		return mInstance;
	}
	@Override
	public void initAd()
	{
	}
	@Override
	public void showAd(SprinklePos pos)
	{
	}
	@Override
	public void hideAd()
	{
	}
	@Override
	public void releaseAd()
	{
	}
}
