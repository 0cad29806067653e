/*
 * Binds the per-section download items to rows that show the section title and a status icon. The
 * waiting icon doubles as a skip button that asks the activity to skip that row's section. The
 * whole list is replaced through setItems each time the activity refreshes from the binder.
 */
package com.peldevo.pad.offlinedownload;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.pad.R;

import java.util.ArrayList;

/**
 * 下载频道列表适配器
 * 
 */

public final class DownloadListAdapter extends BaseAdapter {

	// 下载频道列表
	private ArrayList items;
	private LayoutInflater inflater;
	OfflineDownloadDetailActivity activity;

	@SuppressWarnings("unchecked")
	public DownloadListAdapter(OfflineDownloadDetailActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		// Starts empty so getCount is zero until the first setItems call.
		items = new ArrayList();
	}

	@SuppressWarnings("unchecked")
	public final void setItems(ArrayList items) {
		this.items = items;
		// Redraws the visible rows from the new list.
		notifyDataSetChanged();
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		// Clamps out-of-range positions to the ends of the list; with 5 items, position 7 returns
		// the item at 4 and -2 returns the item at 0.
		int pos = position;
		if (pos < 0) {
			pos = 0;
		} else if (pos > items.size() - 1) {
			pos = items.size() - 1;
		}
		return items.get(pos);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		final DownloadItem item = (DownloadItem) getItem(position);
		View view = convertView;
		ViewHolder holder = null;
		// Child views are looked up only for newly inflated rows; recycled rows reuse the holder
		// kept in the view's tag.
		if (view == null) {
			view = inflater.inflate(R.layout.download_list_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.item_title);
			holder.infoView = (TextView) view.findViewById(R.id.item_info);
			holder.failedIcon = (TextView) view.findViewById(R.id.item_failed_icon);
			holder.downloadingIcon = (ImageView) view.findViewById(R.id.item_downloading_icon);
			holder.completedIcon = (ImageView) view.findViewById(R.id.item_complete_icon);
			holder.waitingIcon = (ImageView) view.findViewById(R.id.item_waiting_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// 设置当前频道的状态
		holder.titleView.setText(item.section.getTitle());

		View[] views = new View[] { holder.failedIcon, holder.downloadingIcon, holder.completedIcon,
				holder.waitingIcon };
		// All four icons are hidden first, because a recycled row may still show the icon of the
		// item it displayed before.
		for (View icon : views) {
			icon.setVisibility(View.GONE);
		}
		switch (item.status) {
		case 5: // 失败
		case 7: // 跳过
			setVisible(holder.failedIcon);
			break;
		case 0: // 等待
		case 2:
		case 3:
			setVisible(holder.waitingIcon);
			break;
		case 4: // 下载中
			// While downloading, the waiting icon stays visible beside the downloading icon so the
			// section can still be skipped.
			setVisible(holder.downloadingIcon, holder.waitingIcon);
			break;
		case 6: // 完成
			setVisible(holder.completedIcon);
			break;
		default:
			break;
		}
		// 单独设置跳过按钮的监听
		holder.waitingIcon.setOnClickListener(new View.OnClickListener() {

			// The listener is set again on every bind, so a recycled row skips the section it now
			// shows rather than the one it showed before.
			public void onClick(View v) {
				activity.refreshSection(item.section);
			}
		});

		return view;
	}

	private static void setVisible(View... views) {
		for (View view : views) {
			view.setVisibility(View.VISIBLE);
		}
	}

}
