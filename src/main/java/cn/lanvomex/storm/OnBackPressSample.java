/*
 * Declares the native hook that onBackPressed calls with true.
 */
package cn.lanvomex.storm;

public class OnBackPressSample 
{
	public native void setIsBackPress(boolean isBackPress);
}
