/*
 * Shows each sub-section of its owning SubSectionView as one themed text row, reading the owner's
 * list, inflater and theme manager directly.
 */
package com.peldevo.pad.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.model.Section;

final class SubSectionAdapter extends BaseAdapter implements ListAdapter {
	final SubSectionView owner;
	SubSectionAdapter(SubSectionView owner) {
		this.owner = owner;
	}
	@Override
	public int getCount() {
		return this.owner.subSections.size();
	}
	@Override
	public Object getItem(int position) {
		// No item objects or ids are exposed; SubSectionView's click handler reads its own list by
		// position instead.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused as they are; the theme and title are still set on every
			// call so a reused row shows the right section.
			convertView = this.owner.inflater.inflate(R.layout.history_list_item, null);
		}
		TextView wordTextView = (TextView) convertView.findViewById(R.id.textView);
		this.owner.themeHelper.applyTheme(wordTextView, R.color.tab_text);
		wordTextView.setText(((Section) this.owner.subSections.get(position)).getTitle());
		return convertView;
	}
}
