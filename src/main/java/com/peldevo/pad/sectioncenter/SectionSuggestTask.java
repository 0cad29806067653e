/*
 * Loads sub-section titles on a background thread and, back on the UI thread, turns them into
 * autocomplete suggestions for the fragment's search box. The fragment is held through a
 * WeakReference and its activity field is checked, so a fragment collected or detached while the
 * load ran is left alone. Choosing a suggestion puts it in the box and then runs the fragment's
 * search on that text.
 */
package com.peldevo.pad.sectioncenter;

import android.os.AsyncTask;
import android.widget.AdapterView;
import android.view.View;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.SuggestionAdapter;
import com.peldevo.pad.data.SectionCenter;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class SectionSuggestTask extends AsyncTask
{
	private WeakReference fragmentRef;

	public SectionSuggestTask(SectionSearchFragment fragment)
	{
		fragmentRef = new WeakReference(fragment);
	}

	protected final Object doInBackground(Object[] params)
	{
		return SectionCenter.listSubSectionTitles();
	}

	protected final void onPostExecute(Object result)
	{
		ArrayList suggestList = (ArrayList)result;
		final SectionSearchFragment fragment = (SectionSearchFragment)fragmentRef.get();
		// A null result skips all setup, leaving the box without suggestions.
		if ((suggestList != null) && (fragment != null) && (fragment.activity != null))
		{
			fragment.suggestionAdapter = new SuggestionAdapter(fragment.activity, suggestList);
			fragment.searchInput.setAdapter(fragment.suggestionAdapter);
			fragment.searchInput.setDropDownBackgroundDrawable(fragment.activity.getThemeManager().getThemedDrawable(R.drawable.rounded_bg_dropdowm));
			// A threshold of 1 shows suggestions from the first typed character.
			fragment.searchInput.setThreshold(1);
			fragment.searchInput.setDropDownVerticalOffset(8);
			fragment.searchInput.setDropDownAnchor(R.id.et_search_content);
			fragment.searchInput.setDropDownHeight(ScreenLayoutUtil.getHeightForMode(fragment.activity, fragment.activity.getResources().getConfiguration().orientation));
			int deviceWidth = ScreenUtil.getPhysicalSize(fragment.activity, fragment.activity.getResources().getConfiguration().orientation);
			int offset = fragment.activity.getResources().getDimensionPixelSize(R.dimen.edge_padding);
			// Width is the physical screen size less edge_padding on both sides; for example 1280
			// px with 24 px padding gives 1232 px.
			fragment.searchInput.setDropDownWidth(deviceWidth - offset * 2);
			fragment.searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				public final void onItemClick(AdapterView parent, View view, int position, long id)
				{
					fragment.search();
				}

			});
		}
	}
}
