/*
 * Lays out share channels as fixed-size grid cells with an icon and a label. One extra entry of
 * type NULL at the end serves as the add-channel cell. The constructor appends that entry to the
 * caller's list itself, so the passed list grows by one, and each adapter built on the same list
 * adds another. Cell size comes from the width and height passed in. setHighlighted switches every
 * cell to the share_channel_item_bg background with a partly transparent icon for the rest of the
 * adapter's life.
 */
package com.peldevo.pad.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.model.ShareChannel.ShareType;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public final class ShareChannelAdapter extends BaseAdapter {
	
	private ArrayList list;
	private LayoutInflater inflater;
	BaseActivity activity;
	private AbsListView.LayoutParams itemLayoutParams;
	ThemeManager themeHelper;
	private boolean highlighted = false;
	
	public void setHighlighted() {
		this.highlighted = true;
	}

	public ShareChannelAdapter(BaseActivity activity, ArrayList dataSource, int width, int height) {
		this.list = dataSource;
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		themeHelper = activity.getThemeManager();
		// trailing entry that stands for the "add channel" button
		ShareChannel addEntry = new ShareChannel();
		addEntry.shareType = ShareType.NULL;
		dataSource.add(addEntry);
		// Cells take a quarter of the width and half the height less one pixel: a width of 800 and
		// a height of 400 give cells 200 wide and 199 high.
		int itemLayoutHeight = height/2 -1;
		int itemLayoutWidth = width/4;
		itemLayoutParams = new AbsListView.LayoutParams(itemLayoutWidth,itemLayoutHeight);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ShareChannel channel = (ShareChannel) this.getItem(position);
		View view;
		final ShareChannelViewHolder holder;
		
		if(convertView==null){
			view = inflater.inflate(R.layout.share_to_channel_item, parent, false);
			// The params are set only on newly inflated cells; recycled cells keep the ones they
			// already have.
			view.setLayoutParams(itemLayoutParams);
			holder = new ShareChannelViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.ShareChannel_Logo);
			holder.label = (TextView)view.findViewById(R.id.ShareChannel_ShareTo);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ShareChannelViewHolder) view.getTag();
		}
		themeHelper.applyTextColor(holder.label, R.color.share_channel_item_textcolor);
		int iconId = ShareChannel.getTargetShareTypeIcon(channel.shareType);
		// The add cell's icon depends on the preference sharepanel_add_firstuse. While it is false
		// or unset, the toolbar-style add icon is used. Once it is true, night mode uses share_add
		// and day mode uses the icon looked up for type NULL.
		if(channel.shareType == ShareType.NULL) {
			if(!ConfigPrefs.getBooleanOrDefault("sharepanel_add_firstuse", false, activity)) {
				holder.icon.setImageResource(R.drawable.share_add_toolbar);
			} else if(!themeHelper.isDayMode()) {
				holder.icon.setImageResource(R.drawable.share_add);
			} else {
				holder.icon.setImageResource(iconId);
			}
		} else {
			holder.icon.setImageResource(iconId);
		}
		if(highlighted || !themeHelper.isDayMode()) {
			// An alpha of 190 out of 255 leaves the icon about three quarters opaque.
			DialogUtil.setImageAlpha(holder.icon, 190);
			view.setBackgroundResource(R.drawable.share_channel_item_bg);
		} else {
			view.setBackgroundResource(R.drawable.share_channel_item_bg_dark);
		}
		if(channel.shareType == ShareChannel.ShareType.EVERNOTE_INTERNATIONAL) {
			// This type gets a fixed label; every other type uses the name from its ShareType.
			holder.label.setText("Evernote");
		} else {
			holder.label.setText(channel.shareType.getName());
		}
		return view;
	}
	
}
