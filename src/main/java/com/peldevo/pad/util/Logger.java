/*
 * Logs an error line under one fixed tag.
 */
package com.peldevo.pad.util;

import android.util.Log;

/**
 * 错误日志。title说明出错的操作（可为null），message为详细信息，如异常的toString()
 */
public final class Logger {

	private static final String TAG = "peldevo";

	public static void error(String title, String message) {
		// With no title, a null message still logs as "null".
		Log.e(TAG, title == null ? String.valueOf(message) : title + " " + message);
	}
}
