package com.peldevo.pad.home;

import android.view.View;

import com.peldevo.pad.model.SectionData;

/**
 * Success builds the pager; failure stops the spinner and shows the missing-section message.
 */
final class HomeFragmentLoadListener implements SectionLoadCallback {

	private final HomeFragment fragment;

	HomeFragmentLoadListener(HomeFragment targetFragment) {
		fragment = targetFragment;
	}

	@Override
	public final void onLoadSucceeded(SectionData paramSectionData) {
		fragment.showSections(paramSectionData);
	}

	@Override
	public final void onLoadFailed() {
		fragment.emptyText.setText(2131099876);
		fragment.loadingProgress.setVisibility(View.GONE);
	}

}
