/*
 * Click handler shared by the font popup's system-brightness box, its font increase and decrease
 * buttons, and its default and night theme buttons. It switches on the view id, changes the
 * activity's fontSize or the theme, and persists the choice through ConfigPrefs. It holds the
 * popup's slider and sun icons so the brightness toggle can enable or dim them, and it holds the
 * popup view so a theme switch can repaint it.
 */
package com.peldevo.pad.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.peldevo.pad.R;
import com.peldevo.pad.util.BrightnessUtil;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.ThemeManager;

final class AsusDetailActivity$5 implements View.OnClickListener {
	final AsusDetailActivity activity;
	private final ThemeManager themeManager;
	private final View fontDialogView;
	private final CheckBox brightBox;
	private final SeekBar brightSeekBar;
	private final ImageView sunSmallIcon;
	private final ImageView sunLargeIcon;

	AsusDetailActivity$5(AsusDetailActivity asusdetailactivity, ThemeManager thememanager, View dialogView, CheckBox checkbox, SeekBar seekbar, ImageView smallIcon, ImageView largeIcon) {
		super();
		activity = asusdetailactivity;
		themeManager = thememanager;
		fontDialogView = dialogView;
		brightBox = checkbox;
		brightSeekBar = seekbar;
		sunSmallIcon = smallIcon;
		sunLargeIcon = largeIcon;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.sys_bright:
			// For a CheckBox, isChecked already holds the new state when onClick runs, so checked
			// means brightness has just been handed to the system.
			if (brightBox.isChecked()) {
				brightSeekBar.setEnabled(false);
				// Alpha 150 dims both sun icons while the slider is disabled; the other branch
				// restores 255.
				DialogUtil.setImageAlpha(sunSmallIcon, 150);
				DialogUtil.setImageAlpha(sunLargeIcon, 150);
				// -1 hands the brightness back to the system setting
				BrightnessUtil.setScreenBrightness(activity,
						-1f);
				ConfigPrefs.putBoolean("system_bright", true, activity);
			} else {
				brightSeekBar.setEnabled(true);
				DialogUtil.setImageAlpha(sunSmallIcon, 255);
				DialogUtil.setImageAlpha(sunLargeIcon, 255);
				// Same mapping as the slider listener, so returning to manual mode applies the
				// slider's current value.
				float curBrightValue = brightSeekBar.getProgress() / 100f + 0.1f;
				BrightnessUtil.setScreenBrightness(activity, curBrightValue);
				ConfigPrefs.putBoolean("system_bright", false, activity);
			}
			break;
		case R.id.font_increase:
			// Changes in steps of 5, bounded by 80 above and 5 below. For example 75 goes to 80
			// and then stops, and 10 goes to 5 and then stops.
			if (activity.fontSize < 80) {
				activity.fontSize += 5;
				activity.setFontSize(activity.fontSize);
				ConfigPrefs.putInt("custom_font_size", activity.fontSize);
			}
			break;
		case R.id.font_decrease:
			if (activity.fontSize > 5) {
				activity.fontSize -= 5;
				activity.setFontSize(activity.fontSize);
				ConfigPrefs.putInt("custom_font_size", activity.fontSize);
			}
			break;
		case R.id.default_theme:
			// Each theme button acts only when the other theme is active. After switching, it
			// repaints the activity and this popup.
			if (!themeManager.isDefaultTheme()) {
				themeManager.switchTheme("default_theme");
				activity.onThemeChanged();
				activity.fontDialogApplyTheme(fontDialogView);
			}
			break;
		case R.id.night_theme:
			if (themeManager.isDefaultTheme()) {
				themeManager.switchTheme("night_theme");
				activity.onThemeChanged();
				activity.fontDialogApplyTheme(fontDialogView);
			}
			break;
		default:
			break;
		}
	}
}
