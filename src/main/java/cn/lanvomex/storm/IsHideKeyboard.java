/*
 * Declares the native method that receives the keyboard-hidden flag.
 */
package cn.lanvomex.storm;

public class IsHideKeyboard {
	
	public native void setIsHideKeyboard(boolean isHideKeyboard);
}
