/*
 * Applies the four home broadcasts that HomeGridFragment registers for to that fragment's grid. A
 * section update redraws the grid only when that section is on screen, and a sync finish refreshes
 * the adapter. An auth failure shows a dialog, and a sync-and-update finish closes the
 * pull-to-refresh header and removes the error view.
 */
package com.peldevo.pad.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.IntentLauncher;

final class GridUpdateReceiver extends BroadcastReceiver {

	final HomeGridFragment home;

	GridUpdateReceiver(HomeGridFragment home) {
		this.home = home;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if ("com.peldevo.pad.home.gridview.section.update".equals(intent
				.getAction())) {
			String sectionId = intent.getStringExtra("SectionId");
			int type = intent.getIntExtra("SectionTypeValue", 0);
			int index = this.home.sectionStore.indexOfSection(sectionId,
					type);
			int visibleTop = this.home.gridView.getFirstVisiblePosition();
			int visibleEnd = this.home.gridView.getLastVisiblePosition();

			// The position from indexOfSection is compared with the visible range: with positions
			// 4 to 15 on screen, an update for position 20 triggers no redraw here.
			if (index >= visibleTop && index <= visibleEnd) {
				this.home.adapter.notifyDataSetChanged();
			}
		} else if ("com.peldevo.pad.home.section.sync.finish".equals(intent.getAction())) {
			this.home.refreshAdapter();
		} else if ("com.peldevo.pad.home.section.oauth.invlid".equals(intent.getAction())) {
			SectionType type = (SectionType) intent
					.getSerializableExtra("OauthInvlidSectionType");
			IntentLauncher.showAuthFailedDialog(type, this.home.activity);
		} else if ("com.peldevo.pad.section.sync.and.update.finish".equals(intent
				.getAction())) {

			this.home.refreshView.onRefreshComplete();
			this.home.errorContainer.removeView(this.home.errorView);
		}

	}
}
