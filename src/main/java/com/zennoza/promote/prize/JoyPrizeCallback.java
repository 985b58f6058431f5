package com.zennoza.promote.prize;

/**
 * Callback of the prize frame; the frame calls none of its members yet.
 */
public interface JoyPrizeCallback {
}
