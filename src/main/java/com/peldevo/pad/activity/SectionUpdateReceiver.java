/*
 * Broadcast receiver bound to a HomeListActivity that reacts to three action strings. A
 * sync-finished action ends the list's pull-to-refresh, a grid-update action refreshes the
 * adapter, and an auth-invalid action shows an auth-failed dialog for the section type carried as
 * an extra. Any other action is ignored.
 */
package com.peldevo.pad.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.IntentLauncher;

final class SectionUpdateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if ("com.peldevo.pad.section.sync.and.update.finish".equals(intent.getAction())) {
            // The last refresh time is cleared to null before the refresh is marked complete.
            activity.pullToRefreshListView.setLastRefrshTime(null);
            activity.pullToRefreshListView.onRefreshComplete();
        } else if ("com.peldevo.pad.home.gridview.section.update".equals(intent.getAction())) {
            activity.adapter.notifyDataSetChanged();
        } else if ("com.peldevo.pad.home.section.oauth.invlid".equals(intent.getAction()))
            IntentLauncher.showAuthFailedDialog((SectionType) intent
                    .getSerializableExtra("OauthInvlidSectionType"), activity);
    }

    /**
     * Every branch reaches into this activity's package-visible fields through this reference.
     */
    final HomeListActivity activity;

    SectionUpdateReceiver(final HomeListActivity activity) {
        super();
        this.activity = activity;
    }
}
