/*
 * Downloads a file over HTTP on a low-priority background thread into a time-stamped temp file,
 * holding a partial wake lock and posting an ongoing progress notification as bytes arrive. On
 * success the temp file is renamed to directory plus fileName and passed to
 * UpdateHelper.installApk. On any exception the temp file is deleted and nothing is installed. The
 * directory string is joined directly to names, so it must end with a separator.
 */
package com.peldevo.update;

import com.peldevo.pad.R;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Process;
import android.widget.RemoteViews;

import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.HomePadActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.util.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadThread extends Thread {
	
	private String url;
	private int downloadedBytes = 0;
	private int totalBytes;
	private long lastNotifyTime;
	private DownloadNotifier notifier;
	private Context context = App.getInstance();
	private String directory;
	private String fileName;
	private String tempFilePath;

	public DownloadThread(String url, String directory, String fileName) {
		this.url = url;
		this.directory = directory;
		this.fileName = fileName;
		// The temp name is the directory plus the current time in milliseconds, which keeps
		// partial data apart from the final name that installOrDownload looks for.
		this.tempFilePath = directory + System.currentTimeMillis();
	}

	@Override
	public final void run() {
		FileOutputStream out = null;
		InputStream in = null;
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		PowerManager.WakeLock wl = null;
		try {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"DownloadThread");
			wl.acquire();
			updateNotification();
			URL url = new URL(this.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Requesting identity encoding asks for an uncompressed body, so the content length
			// matches the bytes read; the length is -1 when the server sends none.
			conn.setRequestProperty("Accept-Encoding", "identity");
			this.totalBytes = conn.getContentLength();
			in = conn.getInputStream();
			File tempFile = new File(tempFilePath);
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
			out = new FileOutputStream(tempFile);
			byte[] buffer = new byte[4096];
			int count;
			// Progress is counted per chunk of up to 4096 bytes; updateNotification limits itself,
			// so calling it for every chunk is cheap.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				this.downloadedBytes += count;
				updateNotification();
			}
			if (this.notifier == null)
				notifier = new DownloadNotifier(context);
			notifier.finish();
		} catch (Exception e) {
			//下载失败  直接删除文件  
			File f = new File(tempFilePath);
			if(f.exists()){
				f.delete();
			}
			if (this.notifier == null)
				notifier = new DownloadNotifier(context);
			notifier.finish();
			// 失败不往下继续做。
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			// The finally block runs on both paths, so the streams close and the wake lock is
			// released even after the early return in the catch.
			if (wl != null) {
				wl.release();
			}
		}
		// 下载完成.重命名文件
		File tempFile = new File(tempFilePath);
		File apkFile = new File(this.directory + this.fileName);
		// Install happens only if the temp file exists and the rename succeeds, which is after the
		// streams have closed.
		if(tempFile.exists() && tempFile.renameTo(apkFile)){
			UpdateHelper.installApk(apkFile, this.context);
		}
	}

	// 最多每1.5秒刷新一次下载进度通知
	private void updateNotification() {
		if (this.notifier == null)
			this.notifier = new DownloadNotifier(context);
		long now = System.currentTimeMillis();
		// The first call always posts, because lastNotifyTime starts at 0; later calls post only
		// after more than 1500 ms.
		if (now - this.lastNotifyTime > 1500) {
			this.lastNotifyTime = now;
			DownloadNotifier notifier = this.notifier;
			int downloaded = this.downloadedBytes;
			int total = this.totalBytes;
			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			RemoteViews views = new RemoteViews(notifier.context.getPackageName(), R.layout.status_bar_ongoing_event_progress_bar);
			views.setTextViewText(R.id.title, notifier.context.getString(R.string.updating_app));
			// A total of -1 makes the bar indeterminate. The percent text is blank for any total
			// of 0 or less; otherwise, for example, 2,500,000 of 10,000,000 bytes gives 25%. The
			// long arithmetic keeps downloaded * 100 from overflowing an int.
			views.setProgressBar(R.id.progress_bar, total, downloaded, total == -1);
			long totalLength = total;
			views.setTextViewText(R.id.progress_text, totalLength <= 0L ? "" : downloaded * 100L / totalLength + "%");
			notification.contentView = views;
			// Tapping opens HomePadActivity on extra-large screens and HomeMobileActivity
			// otherwise; the fixed id 1 makes each post replace the previous one.
			Intent intent = new Intent(notifier.context, ScreenUtil.isXLargeScreen(notifier.context)
					? HomePadActivity.class : HomeMobileActivity.class);
			notification.contentIntent = PendingIntent.getActivity(notifier.context, 0, intent, 0);
			notifier.notificationManager.notify(1, notification);
		}
	}
}
