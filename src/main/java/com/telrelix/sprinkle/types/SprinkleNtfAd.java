package com.telrelix.sprinkle.types;

import com.telrelix.sprinkle.SprinklePos;

/**
 * Named by the factory; no job shows this ad type yet.
 */
public class SprinkleNtfAd extends SprinkleAdapter
{
	static SprinkleNtfAd mInstance = null;

	/**
	 * One instance, made on first use. Every override here does nothing.
	 */
	public static SprinkleNtfAd getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new SprinkleNtfAd();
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
