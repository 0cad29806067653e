/*
 * Relays the result of HomeFragment's section load. Success hands the data to showSections;
 * failure swaps the loading text for the no-content message and hides the spinner, leaving the
 * panel shown.
 */
package com.peldevo.pad.home;

import android.view.View;

import com.peldevo.pad.R;
import com.peldevo.pad.model.SectionData;

final class HomeFragmentLoadListener implements SectionLoadCallback {

	private final HomeFragment fragment;

	HomeFragmentLoadListener(HomeFragment targetFragment) {
		fragment = targetFragment;
	}

	@Override
	public final void onLoadSucceeded(SectionData data) {
		fragment.showSections(data);
	}

	@Override
	public final void onLoadFailed() {
		fragment.emptyText.setText(R.string.no_content);
		fragment.loadingProgress.setVisibility(View.GONE);
	}

}
