/*
 * Maps slider progress to a brightness level and applies it while the slider moves. When the touch
 * ends, it also saves the final level under "bright_level". The level is 0.1 + progress / 100, so
 * progress 0 gives 0.1 and 40 gives 0.5.
 */
package com.peldevo.pad.util;

import android.widget.SeekBar;

import com.peldevo.pad.activity.DetailActivity;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final DetailActivity activity;
    
    BrightnessSeekListener(DetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The level is applied on every change, whatever fromUser says, but it is saved only in
        // onStopTrackingTouch.
        float level = 0.1f + progress / 100f;
        BrightnessUtil.setScreenBrightness(activity, level);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        float level = 0.1f + progress / 100f;
        BrightnessUtil.setScreenBrightness(activity, level);
        ConfigPrefs.putFloat("bright_level", level, activity);
    }
    
}
