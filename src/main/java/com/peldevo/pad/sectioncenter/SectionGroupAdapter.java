/*
 * Adapts a list of SectionGroup objects for a ListView or a grid-style AdapterView, choosing the
 * item layout by the parent's type. getView inflates a view only when no recycled one is given,
 * caching its image, title, badge and arrow views in a SectionViewHolder stored as the view's tag.
 * On every call it then binds the title, avatar, theme styling and new-section badge.
 */
package com.peldevo.pad.sectioncenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public final class SectionGroupAdapter extends BaseAdapter {

	private ArrayList sections;
	private LayoutInflater inflater;
	private ThemeManager theme;

	public SectionGroupAdapter(ArrayList sectionGroups) {
		this.sections = sectionGroups;
		inflater = LayoutInflater.from(App.getInstance());
		theme = ThemeManager.getInstance();
	}

	public int getCount() {
		return sections.size();
	}

	public Object getItem(int position) {
		return sections.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered or
		// items are inserted before it.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SectionGroup mSectionGroup = (SectionGroup) getItem(position);
		View view;
		SectionViewHolder holder;
		// A recycled view already carries its holder in the tag, so the findViewById lookups
		// happen once per inflated view.
		if (convertView == null) {
			if (parent instanceof ListView) {
				view = inflater.inflate(R.layout.sectiongroup_list_item, null);
			} else {
				view = inflater.inflate(R.layout.sectiongroup_grid_item, null);
			}
			holder = new SectionViewHolder(this);
			holder.icon = (ImageView) view
					.findViewById(R.id.section_group_image);
			holder.titleView = (TextView) view
					.findViewById(R.id.section_group_name);
			holder.badge = (ImageView) view
					.findViewById(R.id.section_group_new_tag);
			holder.arrowView = (ImageView) view.findViewById(R.id.arrow_right);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (SectionViewHolder) view.getTag();
		}

		holder.titleView.setText(mSectionGroup.getTitle());

		BitmapUtil.loadImageWithPlaceholder(mSectionGroup.getAvatar(), holder.icon, R.drawable.default_avatar2);
		
		theme.applyStyle((View) holder.icon, R.drawable.divider);
		theme.applyStyle(holder.arrowView, R.drawable.ic_arrow_right);
		theme.applyStyle(holder.titleView, R.style.setting_textview_style);

		// List rows get the list background and an arrow background; any other parent gets the
		// grid item background.
		if (parent instanceof ListView) {
			theme.applyStyle((View) holder.arrowView, R.drawable.item_background);
			theme.applyStyle(view, R.drawable.sectiongroup_list_background);
		} else {
			theme.applyStyle(view, R.drawable.item_background2);
		}

		// Visibility is set in both branches because a recycled view may still show the previous
		// item's badge.
		if (mSectionGroup.isNewSection()) {
			holder.badge.setVisibility(View.VISIBLE);
		} else
			holder.badge.setVisibility(View.GONE);

		return view;
	}

}
