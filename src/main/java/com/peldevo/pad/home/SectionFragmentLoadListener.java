/*
 * Handles the outcome of SectionFragment2.loadSections. On success it stores the data, builds and
 * attaches the ItemAdapter2, and makes the fragment the item click handler. It then sets the last
 * refresh time, hides the loading panel and calls onThemeChanged, which themes the rows and
 * reattaches the adapter. On failure it shows the no-content text and hides the spinner.
 */
package com.peldevo.pad.home;

import android.view.View;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.ItemAdapter2;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.util.DateUtils;

final class SectionFragmentLoadListener implements SectionLoadCallback {

	private final SectionFragment2 fragment;

	SectionFragmentLoadListener(SectionFragment2 targetFragment) {
		fragment = targetFragment;
	}

	@Override
	public final void onLoadSucceeded(SectionData data) {
		fragment.sectionData = data;

		fragment.adapter = new ItemAdapter2(fragment.baseActivity, fragment.sectionData);
		
		fragment.listView.setAdapter(fragment.adapter);
		
		fragment.listView.setOnItemClickListener(fragment);

		String lastRefreshTime;
		if (fragment.section.getUpdateTime() != 0) {
			lastRefreshTime = DateUtils.formatTime(fragment.section.getUpdateTime());
		} else {
			lastRefreshTime = null;
		}
		fragment.refreshListView.setLastRefrshTime(lastRefreshTime);
		// Set only here, so pulls start loads only once data exists.
		fragment.refreshListView.setOnRefreshListener(fragment.refreshListener);

		fragment.loadingView.setVisibility(View.GONE);
		
		fragment.onThemeChanged();
		
	}

	@Override
	public final void onLoadFailed() {
		fragment.emptyText.setText(R.string.no_content);
		fragment.loadingProgress.setVisibility(View.GONE);
	}
}
