/*
 * Loads the sub-section titles in the background and, when they arrive, turns the activity's
 * search input into an autocomplete field over them. The dropdown is themed, anchored to the
 * search input, and sized from the current orientation. Choosing a suggestion starts the search
 * right away. If the titles come back null, the input is left unchanged.
 */
package com.peldevo.pad.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.SuggestionAdapter;
import com.peldevo.pad.data.SectionCenter;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;

import java.util.ArrayList;

final class SubscriptionSearchSetupTask extends AsyncTask<Object, Object, Object> {
	
	private final SubscriptionSearchActivity activity;
	
	protected final Object doInBackground(Object... params) {
		return SectionCenter.listSubSectionTitles();
	}


	protected final void onPostExecute(Object result) {
		ArrayList<String> suggestions = (ArrayList<String>) result;
		if (suggestions != null) {
			activity.adapter = new SuggestionAdapter(activity, suggestions);
			activity.searchInput.setAdapter(activity.adapter);
			activity.searchInput.setDropDownBackgroundDrawable(activity.getThemeManager().getDrawable(R.drawable.search_suggestion_dropdown_bg));
			// Suggestions appear after the first typed character.
			activity.searchInput.setThreshold(1);
			activity.searchInput.setDropDownVerticalOffset(8);
			activity.searchInput.setDropDownAnchor(R.id.search_input);
			// Height is taken from the current orientation, so it reflects the layout at the
			// moment the titles arrive.
			activity.searchInput.setDropDownHeight(ScreenLayoutUtil.getHeightForMode(activity, activity.getResources().getConfiguration().orientation));
			
			// Width is the physical size for the orientation minus the left padding on both sides.
			// Example: 1280 − 2 × 24 = 1232 px.
			int maxWidth = ScreenUtil.getPhysicalSize(activity, activity.getResources().getConfiguration().orientation) - activity.getResources().getDimensionPixelSize(R.dimen.layout_padding_left) * 2;
			activity.searchInput.setDropDownWidth(maxWidth);
			activity.searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position and id are not used; startSearch works from the activity's own
					// state.
					activity.startSearch();
				}

			});

		}
	}
	
	SubscriptionSearchSetupTask(SubscriptionSearchActivity activity) {
		this.activity = activity;
	}

}
