/*
 * Applies the user's brightness choice to the activity window. A follow-system flag read from
 * ConfigPrefs chooses between -1, meaning the system level, and the stored level floored at 0.1;
 * setScreenBrightness then writes that value into the window attributes.
 */
package com.peldevo.pad.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

/**
 * 调节设备背光亮度
 */
public final class BrightnessUtil {

	/**
	 * 应用保存的亮度
	 */
	public static void applySavedBrightness(Context context) {
		boolean follow = ConfigPrefs.getBoolean("system_bright", context);
		if (!follow) {
			setScreenBrightness(context, getSavedBrightness(context));
		} else {
			setScreenBrightness(context, -1);
		}
	}
	
	/**
	 * 设置窗口亮度
	 * @param level 0.1 - 1，-1 表示跟随系统
	 */
	public static void setScreenBrightness(Context context, float level) {
		// The cast throws ClassCastException for any non-Activity context, so only activity
		// contexts may be passed here or to applySavedBrightness.
		Activity activity = ((Activity) context);
		WindowManager.LayoutParams param = activity.getWindow().getAttributes(); 
		param.screenBrightness = level;
		activity.getWindow().setAttributes(param);
	}
	
	/**
	 * 获取保存的背光亮度
	 */
	public static float getSavedBrightness(Context context)  {
		SharedPreferences mPrefs = context.getSharedPreferences("config.xml", 0);
		float brightness = mPrefs.getFloat("bright_level", 0.2f);
		// A stored 0.05 comes back as 0.1; with nothing stored the 0.2 default is returned.
		return brightness < 0.1f ? 0.1f : brightness;
	}
	
}
