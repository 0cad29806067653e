/*
 * Static wrappers around one private SharedPreferences file, "config.xml", plus typed getters for
 * individual reader settings. Every write uses commit(), which writes synchronously, so the value
 * is stored by the time the call returns. Most methods take a Context, while putInt, removeKey and
 * the favorite and new-section helpers use App.getInstance() instead. Several settings are kept as
 * strings and parsed to int on each read.
 */
package com.peldevo.pad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevo.pad.R;
import com.peldevo.pad.base.App;
import com.peldevo.pad.stats.FlurryTracker;

public final class ConfigPrefs {

    public static int getCustomFontSize(final Context context) {
        // The default 40 is where the font buttons start when nothing is stored; they step it by 5
        // within their bounds.
        return getIntOrDefault("custom_font_size", 40, context);
    }

    public static int getReadMode(final Context context) {
        String val = getStringOrDefault("read_mode", "0", context);
        // The value is stored as a string, so a non-numeric entry makes Integer.parseInt throw
        // NumberFormatException. The same holds for the two getters below.
        return Integer.parseInt(val);
    }

    public static int getLockScreen(final Context context) {
        String val = getStringOrDefault("lock_screen", "10", context);
        return Integer.parseInt(val);
    }
    
    public static int getSectionAutoRefresh(Context context) {
        String val = getStringOrDefault("section_auto_refresh", "1", context);
        return Integer.parseInt(val);
    }

    public static void setStatusBarHeight(final int height, final Context context) {
        // Extra-large screens save the height under a key of their own, so the two screen classes
        // never overwrite each other's value.
        if (ScreenUtil.isXLargeScreen(context)) {
            ConfigPrefs.putInt("statusBarHeight_xlarge", height);
        } else {
            ConfigPrefs.putInt("statusBarHeight", height);
        }
    }
    
    // fav offlinedown

    public static void setFavOfflineDownload(boolean on) {
        // Only enabling sends an analytics event; disabling is just stored.
        if (on) {
            FlurryTracker.logEventWithResParam(R.string.stats_category_favor,
                    R.string.stats_action_favor, R.string.stats_label_offlinedowd_enable);
        }
        putBoolean("is_fav_offline_download", on, App.getInstance());
    }

    public static boolean isFavOfflineDownload() {
        return getBooleanOrDefault("is_fav_offline_download", false, App.getInstance());
    }
    
    //undefined value returns null
    public static String getString(String key, Context context) {
        return context.getSharedPreferences("config.xml", Context.MODE_PRIVATE).getString(key, null);
    }
    
    public static void putString(String key, String value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("config.xml", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit() returns whether the write succeeded, and every writer here ignores that result.
        editor.commit();
    }
    
    public static String getStringOrDefault(String key, String defValue, Context context) {
        return context.getSharedPreferences("config.xml", Context.MODE_PRIVATE).getString(key, defValue);
    }
    
    public static boolean hasString(String key, Context context) {
        // This is true only for a present, non-empty value, and it reads the preference twice to
        // find out.
        return getStringOrDefault(key, null, context) != null && getStringOrDefault(key, null, context).length() != 0;
    }
    
    //undefined value returns false;
    public static boolean getBoolean(String key, Context context) {
        return context.getSharedPreferences("config.xml", Context.MODE_PRIVATE).getBoolean(key, false);
    }
    
    public static boolean getBooleanOrDefault(String key, boolean defValue, Context context) {
        return context.getSharedPreferences("config.xml", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
    
    public static void putBoolean(String key, boolean value, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    public static void putFloat(String key, float value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("config.xml", Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    
    public static int getIntOrDefault(String key, int defValue, Context context) {
        return context.getSharedPreferences("config.xml", Context.MODE_PRIVATE).getInt(key, defValue);
    }
    
    public static void putInt(String key, int value) {
        // The application instance stands in for a caller's Context, so callers without one can
        // still store an int.
        Context context = App.getInstance();
        SharedPreferences.Editor editor = context.getSharedPreferences("config.xml", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }
    
    public static void removeKey(String key) {
        Context context = App.getInstance();
        SharedPreferences.Editor editor = context.getSharedPreferences("config.xml", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }
    
    public static boolean isPagingMethodOne(final Context context) {
        String val = getString("paging_method", context);
        // This matches a substring, so a value such as "10" passes both this check and
        // isPagingMethodZero. An absent value passes neither.
        return val != null && val.contains("1");
    }
    
    public static boolean isPagingMethodZero(final Context context) {
        String val = getString("paging_method", context);
        return val != null && val.contains("0");
    }

    public static boolean isNewSectionLabelEnabled() {
        // The getter and the setter share the key exactly as spelled, so renaming it in one place
        // would hide values already saved.
        return getBooleanOrDefault("lable_new_section", false, App.getInstance());
    }
    
    public static void setNewSectionLabelEnabled(boolean enabled) {
        putBoolean("lable_new_section", enabled, App.getInstance());
    }
    
}
