/*
 * Shows offline download progress in a dialog-style screen. It starts and binds the download
 * service, listens for its status broadcasts, and redraws the status text, progress bar and
 * section list from state held by the binder. The broadcast action names the phase, and the binder
 * supplies the current item, index, total and item list. The last action the service sent is
 * replayed on binding and on resume, so a screen opened partway through a download catches up.
 */
package com.peldevo.pad.offlinedownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.ScreenLayoutUtil;

import java.util.ArrayList;

/**
 * 离线下载详细信息
 */
public class OfflineDownloadDetailActivity extends BaseActivity implements android.view.View.OnClickListener {

	ListView listView;// 显示频道下载列表
	private DownloadListAdapter adapter;// 频道下载列表适配器
	private ProgressBar progressBar;// 下载进度条
	private TextView statusText;// 下载进度中的当前状态文本
	private Button stopButton;// 下载终止键
	private Button closeButton;// 关闭离线下载界面
	private ArrayList updatedSections;// 离线下载的列表
	private StatusReceiver statusReceiver;// 状态接收器
	DownloadBinder downloadBinder;
	/**
	 * True only when bindService succeeded, so onDestroy unbinds only a binding that exists.
	 */
	private boolean bound = false;

	// 与OfflineDownloadService服务的连接
	private ServiceConnection connection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			// Passes false for finishIfEmpty so an empty list just after binding does not close
			// the screen; the list then scrolls to the section being downloaded.
			downloadBinder = (DownloadBinder) service;
			// 根据下载服务当前状态刷新进度条
			handleStatus(downloadBinder.getCurrentTitle(), false);
			if (listView != null) {
				listView.setSelection(downloadBinder.getCurrentIndex());
			}
		}

		public void onServiceDisconnected(ComponentName className) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_detail);
		// 从下载完成的通知进入时直接关闭
		Intent intent = getIntent();
		// The completion notification opens this activity with isComplete set, and the screen
		// closes at once, so tapping that notification does not reopen the progress screen.
		if (intent != null && intent.getBooleanExtra("isComplete", false)) {
			finish();
			return;
		}
		ScreenLayoutUtil.applyDialogLayout(this);
		// 初始化下载状态控件
		stopButton = (Button) findViewById(R.id.btn_stop);
		closeButton = (Button) findViewById(R.id.btn_close);
		statusText = (TextView) findViewById(R.id.download_status);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		// 初始化下载频道列表
		listView = (ListView) findViewById(R.id.listview);
		View emptyView = findViewById(R.id.empty);
		((TextView) emptyView.findViewById(R.id.loading_text)).setText("收集数据...");
		emptyView.setBackgroundResource(R.drawable.bg_list_item_selector);
		listView.setEmptyView(emptyView);
		adapter = new DownloadListAdapter(this);
		listView.setAdapter(adapter);

		// 注册终止和关闭按钮的监听
		stopButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// 启动并绑定OfflineDownloadService服务
		Intent it = new Intent();
		it.setClass(this, OfflineDownloadService.class);
		// Binding is tried only when startService found the service; if the bind fails the screen
		// closes, since nothing would update it.
		if (startService(it) != null) {
			bound = bindService(new Intent(this, OfflineDownloadService.class), connection, Context.BIND_AUTO_CREATE);
			if (!bound) {
				this.finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册状态接收器
		statusReceiver = new StatusReceiver(this);
		IntentFilter startFilter = new IntentFilter(OfflineDownloadService.DOWNLOAD_START);
		IntentFilter dataInitFilter = new IntentFilter(OfflineDownloadService.DOWNLOAD_DATAINIT);
		IntentFilter updateFilter = new IntentFilter(OfflineDownloadService.DOWNLOAD_UPDATE);
		IntentFilter endFilter = new IntentFilter(OfflineDownloadService.DOWNLOAD_END);
		registerReceiver(statusReceiver, startFilter);
		registerReceiver(statusReceiver, dataInitFilter);
		registerReceiver(statusReceiver, updateFilter);
		registerReceiver(statusReceiver, endFilter);
		// 如果在下载阶段，刷新界面
		if (downloadBinder != null) {
			// Unlike the replay in the connection callback, this one closes the screen if the
			// service reports no items.
			handleStatus(downloadBinder.getCurrentTitle(), true);
		}
	}

	// 注销状态接收器广播
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(statusReceiver);
	}

	// 解除与OfflineDownloadService的绑定
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bound) {
			unbindService(connection);
		}
	}

	// 当终止和关闭按钮点击事件发生的时候
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_stop:
			// 终止按钮：选择是否正在更新
			FlurryTracker.logEventWithResParam(R.array.flurry_click_event, R.array.flurry_click_event_sub,
					R.array.flurry_click_event_sub_download_dialog_stop);
			// The stop request is sent only while a download is running; otherwise the button has
			// no effect.
			if (downloadBinder != null && !downloadBinder.isIdle()) {
				statusText.setText("正在终止离线下载...");
				downloadBinder.stop();
			}
			break;
		case R.id.btn_close:
			// 关闭按钮：关闭对话框
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳过指定频道的下载
	 * 
	 */
	public final void refreshSection(Section section) {
		if (downloadBinder != null) {
			downloadBinder.refreshSection(section);
		}
	}

	// 根据状态刷新页面数据
	void handleStatus(String title, boolean finishIfEmpty) {
		// title is either a broadcast action or the binder's last recorded action. Each of the
		// four actions redraws a different part of the screen, and any other value is ignored.
		if (title != null) {
			if (OfflineDownloadService.DOWNLOAD_START.equals(title)) {
				// 刷新状态为开始离线下载
				statusText.setText("开始离线下载");
			} else if (OfflineDownloadService.DOWNLOAD_DATAINIT.equals(title)) {
				// 整理下载列表，并刷新页面数据
				statusText.setText("整理下载列表");
				refreshAdapter(finishIfEmpty);
			} else if (OfflineDownloadService.DOWNLOAD_UPDATE.equals(title)) {
				// 更新频道状态和进度数据
				if (downloadBinder != null) {
					DownloadItem item = downloadBinder.getCurrentItem();
					if (item != null) {
						// Integer percentage, kept at 0 when there are no images; 3 of 12
						// downloaded shows 25.
						int percent = item.imageCount == 0 ? 0 : item.downloadedCount * 100 / item.imageCount;
						progressBar.setProgress(percent);
						// The position is one-based, so index 2 of 5 reads (3/5).
						statusText.setText("" + "(" + (downloadBinder.getCurrentIndex() + 1) + "/"
								+ downloadBinder.getTotalCount() + ") " + DownloadFormatter.formatItem(item));
						refreshAdapter(finishIfEmpty);
					}
				}
			} else if (OfflineDownloadService.DOWNLOAD_END.equals(title) && downloadBinder != null) {
				// 更新整体离线下载状态数据
				updatedSections = downloadBinder.getItems();
				// With finishIfEmpty set, a download that ended with no items closes the screen
				// instead of showing a count.
				if (finishIfEmpty && (updatedSections == null || updatedSections.size() <= 0)) {
					finish();
				} else {
					// The first entry from countChannels is reported as the number of sections
					// updated.
					int[] count = DownloadFormatter.countChannels(updatedSections);
					statusText.setText("离线下载结束，成功更新了 " + count[0] + " 个频道");
					progressBar.setVisibility(View.GONE);
					refreshAdapter(finishIfEmpty);
				}
			}
		}
	}

	/**
	 * 更新下载列表适配器
	 * 
	 * @param finishIfEmpty
	 *            列表为空时是否关闭界面
	 */
	private void refreshAdapter(boolean finishIfEmpty) {
		if (downloadBinder != null) {
			// Each refresh gives the adapter a new copy of the list from the binder; an empty or
			// missing list leaves the old rows unless the screen is closing.
			updatedSections = downloadBinder.getItems();
			if ((updatedSections != null) && (updatedSections.size() > 0)) {
				adapter.setItems(updatedSections);
			} else if (finishIfEmpty) {
				finish();
			}
		}
	}

	/**
	 * Reapplies the themed backgrounds of the layout's views and the list divider.
	 */
	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
		themeManager.applyBackground(this, R.id.body, R.drawable.bg_metro);
		themeManager.applyBackground(this, R.id.info_container, R.drawable.metro_teal_left_blue);
		themeManager.applyBackground(this, R.id.info_container2, R.drawable.metro_teal_left_blue);
		themeManager.applyBackground(this, R.id.btn_stop, R.drawable.peldevo_btn_selector);
		themeManager.applyBackground(this, R.id.btn_close, R.drawable.peldevo_btn_selector);
		themeManager.applyBackground(this, R.id.bottom, R.drawable.metro_title_gray);
		themeManager.applyBackground(this, R.id.listview, R.drawable.bg_list_item_selector);
		themeManager.applyBackground(this, R.id.empty, R.drawable.bg_list_item_selector);
		themeManager.applyBackground(this, R.id.progress_container, R.drawable.progress_peldevo_2);

		ListView listView = (ListView) findViewById(R.id.listview);
		if (null != listView) {
			themeManager.applyListDivider(listView, R.drawable.common_list_divider);
		}
	}
}
