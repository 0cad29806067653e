package com.peldevo.pad.base;

/**
 * Screen size class of the device, as ScreenUtil.getScreenSize reports it. The name is also kept
 * in config.xml under "current_device_type".
 */
public enum ScreenSize {
	NORMAL, LARGE, XLARGE
}
