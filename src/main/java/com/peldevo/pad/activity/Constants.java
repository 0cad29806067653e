package com.peldevo.pad.activity;

/**
 * Shared thresholds of the activity screens.
 */
public final class Constants {
	/**
	 * Shortest vertical distance, in pixels, that counts as a swipe on the sign-in screen.
	 */
	public static final int SWIPE_MIN_DISTANCE = 100;
}
