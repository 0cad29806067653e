/*
 * Handles taps on the brightness panel's controls: the font-size step buttons, the light and dark
 * theme buttons, and the use-system-brightness checkbox. PopupHelper.createBrightnessPopup builds
 * it with that panel's views, and it changes those views directly. Choices are saved through
 * ConfigPrefs. After a theme switch, the activity is told first and the panel's icons are then
 * re-applied. The font size is read from "custom_font_size" on each tap, so every step starts from
 * the stored value.
 */
package com.peldevo.pad.util;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.DetailActivity;
import com.peldevo.pad.activity.DetailMobileActivity;
import com.peldevo.pad.activity.DetailPadActivity;
import com.peldevo.pad.activity.MX2DetailActivity;

final class BrightnessClickListener implements View.OnClickListener {
    
    private final DetailActivity activity;
    private final ThemeManager themeManager;
    private final View popupWindowContent;
    private final CheckBox useSystemBrightness;
    private final SeekBar brightnessSeekbar;
    private final ImageView brightnessLow;
    private final ImageView brightnessHigh;
    
    BrightnessClickListener(final DetailActivity activity, final ThemeManager themeManager, final View popupWindowContent, 
            final CheckBox useSystemBrightness, final SeekBar brightnessSeekbar, final ImageView brightnessLow, final ImageView brightnessHigh) {
        this.activity = activity;
        this.themeManager = themeManager;
        this.popupWindowContent = popupWindowContent;
        this.useSystemBrightness = useSystemBrightness;
        this.brightnessSeekbar = brightnessSeekbar;
        this.brightnessLow = brightnessLow;
        this.brightnessHigh = brightnessHigh;
    }

    @Override
    public final void onClick(View v) {
        // The 0 is never used as a size, because both font cases first reset newSize to the stored
        // value.
        int newSize = 0;
        int cur = ConfigPrefs.getCustomFontSize(activity);
        switch (v.getId()) {
        case R.id.menu_item_word_decrease:
            newSize = cur;
            // A decrease applies only while the stored size is above 5. From the default 40 in
            // steps of 5, the smallest reachable size is 5: 10 becomes 5, and then 5 is refused.
            if (newSize > 5) {
                // Each detail activity type takes the new size through its own setter, and the pad
                // variant uses setPosition.
                if(activity instanceof DetailMobileActivity) {
                    newSize -= 5;
                    ((DetailMobileActivity) activity).setFontSize(newSize);
                }else if(activity instanceof DetailPadActivity){
                    newSize -= 5;
                    ((DetailPadActivity) activity).setPosition(newSize);
                }else if(activity instanceof MX2DetailActivity){
                    newSize -= 5;
                    ((MX2DetailActivity) activity).setFontSize(newSize);
                }
                // If the activity is none of the three types, newSize still equals cur and the
                // stored value is written back unchanged.
                ConfigPrefs.putInt("custom_font_size", newSize);
            }
            break;
        case R.id.menu_item_word_increase:
            newSize = cur;
            // The upper bound mirrors the lower one: 75 steps to 80, and a stored 80 is left as
            // is.
            if (newSize < 80) {
                if(activity instanceof DetailMobileActivity) {
                    newSize += 5;
                    ((DetailMobileActivity) activity).setFontSize(newSize);
                }else if(activity instanceof DetailPadActivity){
                    newSize += 5;
                    ((DetailPadActivity) activity).setPosition(newSize);
                }else if(activity instanceof MX2DetailActivity){
                    newSize += 5;
                    ((MX2DetailActivity) activity).setFontSize(newSize);
                }
                ConfigPrefs.putInt("custom_font_size", newSize);
            }
            break;
        case R.id.menu_item_lightMode:
            // The switch happens only when the theme actually differs, so onThemeChanged and the
            // icon refresh are not run for a no-op tap.
            if (!themeManager.isDefaultTheme()) {
                themeManager.setTheme("default_theme");
                activity.onThemeChanged();
                // This runs after the activity has reacted, so the panel's background and icons
                // follow the theme now set.
                PopupHelper.applyThemeIcons(popupWindowContent);
            }
            break;
        case R.id.menu_item_darkMode:
            if (themeManager.isDefaultTheme()) {
                themeManager.setTheme("night_theme");
                activity.onThemeChanged();
                PopupHelper.applyThemeIcons(popupWindowContent);
            }
            break;
        case R.id.use_system:
            // A CheckBox toggles itself before its click listener runs, so isChecked already
            // reports the new state.
            if (useSystemBrightness.isChecked()) { //true
                brightnessSeekbar.setEnabled(false);
                // Alpha 150 dims the two end icons while the slider is disabled, and 255 restores
                // them below.
                DialogUtil.setImageAlpha(brightnessLow, 150);
                DialogUtil.setImageAlpha(brightnessHigh, 150);
                // System mode passes -1 instead of a level derived from the slider.
                BrightnessUtil.setScreenBrightness(activity, -1);
                ConfigPrefs.putBoolean("system_bright", true, activity);
            } else { //false
                brightnessSeekbar.setEnabled(true);
                DialogUtil.setImageAlpha(brightnessLow, 255);
                DialogUtil.setImageAlpha(brightnessHigh, 255);
                // This uses the same mapping as BrightnessSeekListener: progress 50 gives 0.1 +
                // 0.5 = 0.6.
                float level = 0.1f + brightnessSeekbar.getProgress() / 100f;
                BrightnessUtil.setScreenBrightness(activity, level);
                ConfigPrefs.putBoolean("system_bright", false, activity);
            }
            break;
        }
    }
    
}
