/*
 * Turns a result code from the update check into the update dialog or a short toast on the main
 * thread. Results that arrive after the activity has begun finishing are dropped.
 */
package com.peldevo.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 在主线程处理 UpdateCheckTask 的结果：<br>
 * 0 有新版本（obj 为版本信息 String[4]），显示更新对话框；1 已是最新版本；2 检测失败（obj 为错误信息）
 */
final class UpdateHandler extends Handler {

	private final Activity activity;

	UpdateHandler(Activity activity) {
		// Binding to the main looper lets any thread send results while the toasts and the dialog
		// are built on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 界面已关闭时不再提示
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 0:
			UpdateCheckTask.showUpdateDialog(activity, (String[]) msg.obj);
			break;
		case 1:
			Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			// A failure without detail shows the plain text; otherwise the detail follows the
			// colon.
			String text = msg.obj == null ? "检测更新失败" : "检测更新失败：" + msg.obj;
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
