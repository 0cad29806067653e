/*
 * Returns true only when ScreenUtil reports ScreenSize.LARGE; every other size gives false.
 */
package com.peldevo.pad.ad;

import android.content.Context;

import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.util.ScreenUtil;

public final class DeviceScreenChecker {
	public static boolean isLargeScreen(Context context){
		ScreenSize screeSize = ScreenUtil.getScreenSize(context);
		return screeSize == ScreenSize.LARGE;
	}

}
