/*
 * Listener for the brightness slider in the font popup. It applies the window brightness on every
 * progress change and, when the drag ends, also stores the value under "bright_level".
 */
package com.peldevo.pad.activity;

import android.widget.SeekBar;

import com.peldevo.pad.util.BrightnessUtil;
import com.peldevo.pad.util.ConfigPrefs;

final class AsusDetailActivity$4 implements SeekBar.OnSeekBarChangeListener {
	final AsusDetailActivity activity;

	AsusDetailActivity$4(AsusDetailActivity asusdetailactivity) {
		super();
		activity = asusdetailactivity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress, boolean flag) {
		// Progress p maps to p / 100 + 0.1, so 50 gives 0.6 and 0 gives 0.1 rather than zero.
		BrightnessUtil.setScreenBrightness(activity, progress / 100f + 0.1f);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
		float curBrightValue = seekbar.getProgress() / 100f + 0.1f;
		BrightnessUtil.setScreenBrightness(activity, curBrightValue);
		ConfigPrefs.putFloat("bright_level", curBrightValue, activity);
	}
}
