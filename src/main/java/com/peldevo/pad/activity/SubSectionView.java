/*
 * Builds a themed list page of the current section's sub-sections for an ItemsActivity, and
 * tapping a row opens that sub-section through SectionTask. The list, inflater and theme manager
 * are package-private because SubSectionAdapter reads them to draw each row, so all three are set
 * before the adapter is attached.
 */
package com.peldevo.pad.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldevo.pad.R;
import com.peldevo.pad.loader.SectionTask;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public final class SubSectionView implements AdapterView.OnItemClickListener{
	private ItemsActivity activity;
	ArrayList<Section> subSections;
	ThemeManager themeHelper;
	LayoutInflater inflater;
	private View rootView;
	private Section section;
	public SubSectionView(ItemsActivity _activity)
	{
		this.section = _activity.getSection();
		// The adapter counts and indexes this same list, so it must match the rows that clicks map
		// to.
		this.subSections = this.section.getSubSetionList();
		this.activity = _activity;
		this.inflater = LayoutInflater.from(activity);
		this.rootView = View.inflate(_activity, R.layout.subsection_view, null);
		this.themeHelper = this.activity.getThemeManager();
		ListView listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setAdapter(new SubSectionAdapter(this));
		listView.setOnItemClickListener(this);
		themeHelper.applyTheme(rootView, R.drawable.setting_bg);
		// Light themes get their own list background and a 2-pixel divider; dark themes keep the
		// default divider.
		if(themeHelper.isDarkTheme())
		{
			themeHelper.applyTheme(listView, R.drawable.list_sh_group_bkg);
		}
		else
		{
			themeHelper.applyTheme(listView, R.drawable.list_sh_group_bkg_for_light_theme);
			listView.setDividerHeight(2);
		}
	}
	public View getRootView() {
		return this.rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps straight into subSections because the list has no header or footer
		// rows.
		SectionTask.openSection(subSections.get(position), activity);
	}

}
