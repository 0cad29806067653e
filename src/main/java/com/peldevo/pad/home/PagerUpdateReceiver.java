/*
 * Applies the home broadcasts to HomePagerFragment. A section update is turned into a page and
 * cell for setPageProgress, a sync finish refreshes the pages, an auth failure shows a dialog, and
 * a sync-and-update finish swaps the spinner back to the sync button.
 */
package com.peldevo.pad.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;

final class PagerUpdateReceiver extends BroadcastReceiver {

	final HomePagerFragment fragment;

	PagerUpdateReceiver(HomePagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.peldevo.pad.home.gridview.section.update".equals(intent.getAction())) {
			String sectionId = intent.getStringExtra("SectionId");
			int type = intent.getIntExtra("SectionTypeValue", 0);
			int position = this.fragment.sectionStore.indexOfSection(sectionId, type);
			// getRowIndex maps the section's flat position to a page, and the cell index is that
			// position minus getColumnSpan for the page; setPageProgress then ignores pages that
			// are not loaded.
			int page = ScreenLayoutUtil.getRowIndex(this.fragment.activity, position);
			int index = position - ScreenLayoutUtil.getColumnSpan(this.fragment.activity, page);
			this.fragment.setPageProgress(page, index);
		} else if ("com.peldevo.pad.home.section.sync.finish".equals(intent.getAction())) {
			this.fragment.refreshPages();
		} else if ("com.peldevo.pad.home.section.oauth.invlid".equals(intent.getAction())) {
			SectionType type = (SectionType) intent.getSerializableExtra("OauthInvlidSectionType");
			IntentLauncher.showAuthFailedDialog(type, this.fragment.activity);
		} else if ("com.peldevo.pad.section.sync.and.update.finish".equals(intent.getAction())) {
			if (this.fragment.syncButton != null && this.fragment.syncProgress != null) {
				this.fragment.syncProgress.setVisibility(View.GONE);
				this.fragment.syncButton.setVisibility(View.VISIBLE);
			}
		}

	}

}
