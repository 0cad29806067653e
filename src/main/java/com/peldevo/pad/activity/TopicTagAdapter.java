/*
 * List adapter that shows one themed text row per topic tag of its TopicTagView. It takes labels
 * from topicTagNames and the row count from topicTagIds, so the names array needs at least as many
 * entries as the ids array. Rows are recycled through convertView. getItem and getItemId carry no
 * data, so click handling works from the position alone.
 */
package com.peldevo.pad.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.peldevo.pad.R;

final class TopicTagAdapter extends BaseAdapter implements ListAdapter {
	
	final TopicTagView owner;
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = owner.inflater.inflate(R.layout.item_color, null);
		}
		TextView label = (TextView) view.findViewById(R.id.label);
		owner.theme.apply(label, R.color.item_default_text_color);
		label.setText(owner.topicTagNames[position]);
		return view;
	}
	
	public final int getCount() {
		return owner.topicTagIds.length;
	}
	
	public final Object getItem(int position) {
		return null;
	}
	
	public final long getItemId(int position) {
		return 0;
	}
	
	TopicTagAdapter(TopicTagView owner) {
		this.owner = owner;
	}
}
