/*
 * Routes pull events from the list to SectionFragment2: a header pull reloads page 1, and any
 * other pull loads page 2.
 */
package com.peldevo.pad.home;

final class SectionRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener {
	private final SectionFragment2 fragment;

	SectionRefreshListener(SectionFragment2 targetFragment) {
		fragment = targetFragment;
	}

	@Override
	public final void a() {
		if (fragment.refreshListView.isHeaderRefresh()) {
			fragment.loadItems(1);
		} else {
			fragment.loadItems(2);
		}
	}
}
