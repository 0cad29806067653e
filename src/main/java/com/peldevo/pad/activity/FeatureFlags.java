package com.peldevo.pad.activity;

/**
 * Build-time switches for behaviour meant only for development builds.
 */
final class FeatureFlags {

	/**
	 * Set in debug builds to announce on the home screen that data is kept on the storage card.
	 */
	private static final boolean DEBUG_TOAST = false;

	private FeatureFlags() {
	}

	static boolean isDebugToastEnabled() {
		return DEBUG_TOAST;
	}
}
