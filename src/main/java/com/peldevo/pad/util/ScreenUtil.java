/*
 * Measures the screen once from an Activity and stores physical width, height and status bar
 * height in ConfigPrefs, with separate keys for extra-large and other screens. The getters read
 * those keys back, so until saveScreenMetrics has run they return 0. Width is stored as the
 * shorter side and height as the longer one, so stored values do not depend on the orientation at
 * measuring time. The screen size class, device id and xdpi are cached in static fields after the
 * first lookup; refreshIfDeviceChanged resets the size class for certain models and rebuilds the
 * layout when it changes.
 */
package com.peldevo.pad.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.peldevo.pad.base.App;
import com.peldevo.pad.base.ScreenSize;

import java.lang.reflect.Field;

public final class ScreenUtil {

	/**
	 * Holds the first computed size class for the life of the process unless
	 * refreshIfDeviceChanged resets it.
	 */
	private static ScreenSize screenSize = null;
	
	private static String deviceId = null;
	
	/**
	 * -1 marks that xdpi has not been read yet.
	 */
	private static float cachedXdpi = -1;
	
	private static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getApplicationContext().getResources().getDisplayMetrics();
	}
	
	/**
	 * 保存屏幕尺寸及状态条高度信息，便于后续使用
	 * @param activity
	 */
	public static void saveScreenMetrics(Activity activity) {
		int statusBarHeight = 0;
		Window w = activity.getWindow();
		
		try {
            // Reflection reads the internal dimension id for the status bar height; on any failure
            // the height stays 0, which triggers the fallback further down.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
        	e1.printStackTrace();
        }
		
		DisplayMetrics dm = getDisplayMetrics(activity);
		int physical_height = dm.heightPixels;
		int physical_width = dm.widthPixels;
		
		int s_h, e_h;
		Rect rect = new Rect();
		View view = w.getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		s_h = rect.top;
		e_h = rect.bottom;
		/*
		 * top值为0时代表全屏，此时将状态条高度计入屏幕高度。
		 * */
		if(s_h == 0 && getScreenSize(activity) != ScreenSize.NORMAL) {
			physical_height += statusBarHeight;
		} else if((s_h + e_h < physical_height) || (s_h + e_h > physical_height && getScreenSize(activity) == ScreenSize.XLARGE)) {
			statusBarHeight += physical_height - e_h;
		}
		
		// If no positive height was found, extra-large screens use 48, other screens keep their
		// value, and in both cases the physical height grows by that amount.
		if(statusBarHeight <= 0) {
			if(isXLargeScreen(activity)) {
				// 大屏设备取默认状态条高度
				statusBarHeight = 48;
			}
			physical_height += statusBarHeight;
		}
			
		// 有SmartBar时加上其高度
		ConfigPrefs.setStatusBarHeight(SystemUtil.hasSmartBar() ? statusBarHeight + 96 : statusBarHeight, activity);
		
		if(isXLargeScreen(activity)) {
			// The larger side is always stored as height: a landscape 1280 by 800 reading stores
			// height 1280 and width 800.
			if(physical_height > physical_width) {
				ConfigPrefs.putInt("physicalHeight_xlarge", physical_height);
				ConfigPrefs.putInt("physicalWidth_xlarge", physical_width);
			} else {
				ConfigPrefs.putInt("physicalHeight_xlarge", physical_width);
				ConfigPrefs.putInt("physicalWidth_xlarge", physical_height);
			}
		} else {
			if(physical_height > physical_width) {
				ConfigPrefs.putInt("physicalHeight", physical_height);
				ConfigPrefs.putInt("physicalWidth", physical_width);
			} else {
				ConfigPrefs.putInt("physicalHeight", physical_width);
				ConfigPrefs.putInt("physicalWidth", physical_height);
			}
		}
		
	}
	
	public static float getXdpi(Context context) {
		if(cachedXdpi == -1)
			cachedXdpi = getDisplayMetrics(context).xdpi;
		
		return cachedXdpi;
	}
	
	/**
	 * 获取保存的状态条高度
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		// Returns 0 until a height has been stored under these keys.
		return isXLargeScreen(context) ?
			ConfigPrefs.getIntOrDefault("statusBarHeight_xlarge", 0, context) :
			ConfigPrefs.getIntOrDefault("statusBarHeight", 0, context);
	}
	
	/**
	 * 根据screenLayout获取当前设备的屏幕尺寸
	 * @param context
	 * @return
	 */
	public static ScreenSize getScreenSize(Context context) {
		if(ScreenUtil.screenSize != null) {
			return ScreenUtil.screenSize;
		}

		// The mask keeps only the size bits of screenLayout, which are then compared with the
		// XLARGE and LARGE constants.
		if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			ScreenUtil.screenSize = ScreenSize.XLARGE;
		} else if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			ScreenUtil.screenSize = ScreenSize.LARGE;
		} else {
			ScreenUtil.screenSize = ScreenSize.NORMAL;
		}
		
		return ScreenUtil.screenSize;
	}
	
	public static int getColumnCount(Context context) {
		return ScreenUtil.getScreenSize(context) == ScreenSize.XLARGE ? 2 : 5;
	}
	
	/**
	 * Portrait returns the stored short side and landscape the stored long side, which is the
	 * horizontal extent in each orientation; any other orientation value gives 0.
	 */
	public static int getPhysicalSize(Context context, int orientation) {
		int result = 0;
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			result = getPhysicalWidth(context);
		} else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			result = getPhysicalHeight(context);
		}
		
		return result;
	}
	
    /**
     * Returns the vertical extent minus the status bar: with sides 1280 and 800 and a bar of 50,
     * portrait gives 1230 and landscape gives 750.
     */
    public static int getAvailableSize(Context context, int orientation) {
        int result = 0;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            result = getPhysicalHeight(context) - getStatusBarHeight(context);
        } else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            result = getPhysicalWidth(context) - getStatusBarHeight(context);
        }
        
        return result;
    }
	
    public static int getPhysicalWidth(Context context) {
    	return isXLargeScreen(context) ?
    		ConfigPrefs.getIntOrDefault("physicalWidth_xlarge", 0, context) :
			ConfigPrefs.getIntOrDefault("physicalWidth", 0, context);
    }
	
    public static int getPhysicalHeight(Context context) {
    	return isXLargeScreen(context) ?
    		ConfigPrefs.getIntOrDefault("physicalHeight_xlarge", 0, context) :
    		ConfigPrefs.getIntOrDefault("physicalHeight", 0, context);
    }
    
	public static float getDensity(Context context) {
		return getDisplayMetrics(context).density;
	}
	
	/**
	 * 获取机器的deviceId，获取不到时采用android_id作为替代
	 * */
	public static String getDeviceId(Context context) {
		if(ScreenUtil.deviceId != null) {
			return ScreenUtil.deviceId;
		} else {
			TelephonyManager telManager = (TelephonyManager)context.getApplicationContext().
					getSystemService(Context.TELEPHONY_SERVICE);
			// The telephony device id is tried first; if it is null, ANDROID_ID is read instead,
			// and whichever value results is cached.
			ScreenUtil.deviceId = telManager.getDeviceId();
			if(ScreenUtil.deviceId == null) {
				ScreenUtil.deviceId = Settings.System.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			
			return ScreenUtil.deviceId;
		}
	}
	
	/**
	 * 检测设备类型是否发生变化
	 * 当手机版在padfone状态下使用时，可能会发生切换
	 * 
	 * @return
	 */
	public static boolean refreshIfDeviceChanged(Activity activity) {
        String buildModel = Build.MODEL;
        
		// Only model names containing this marker are checked again; on other models the cached
		// size class is kept and false is returned.
		if(buildModel != null && buildModel.contains("PadFone")) {
			//clear up the cache
			ScreenSize preScreenSize = ScreenUtil.screenSize;
			ScreenUtil.screenSize = null;
			
			//refresh the screen size
			ScreenUtil.screenSize = ScreenUtil.getScreenSize(activity);
			
			//refresh the layout
			String preDeviceType = ConfigPrefs.getStringOrDefault("current_device_type", "", activity);
			// isXLargeScreen below uses the freshly recomputed size class, so LARGE screens count
			// as NORMAL in the stored device type.
			String currentDeviceType = ScreenSize.XLARGE.name();
			
			if(!isXLargeScreen(activity)) {
				currentDeviceType = ScreenSize.NORMAL.name();
			}
			
			// For example, a stored "NORMAL" with a new XLARGE size class rebuilds the window
			// layout, stores "XLARGE" and returns true.
			if(!ScreenUtil.screenSize.equals(preScreenSize) || !preDeviceType.equals(currentDeviceType)) {
				//do refresh
				ScreenLayoutUtil.initWindowLayout(activity);
				
				if(ScreenUtil.screenSize.equals(ScreenSize.XLARGE)) {
					ConfigPrefs.putString("current_device_type", ScreenSize.XLARGE.name(), activity);
				} else {
					ConfigPrefs.putString("current_device_type", ScreenSize.NORMAL.name(), activity);
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 判断是否为大屏
	 *  
	 * @param context
	 * @return
	 */
	public static boolean isXLargeScreen(Context context) {
		return getScreenSize(context) == ScreenSize.XLARGE;
	}
    
	/**
	 * 判断是否为普通尺寸屏幕
	 * @return
	 */
	public static boolean isNormalScreen() {
		// Uses the App instance as context, so it needs no argument.
		return ScreenUtil.getScreenSize(App.getInstance()) == ScreenSize.NORMAL;
	}
    
}
