/*
 * Runs when the user confirms removing an account. It unbinds the channel through the adapter and
 * then calls notifyDataSetChanged, which in preference mode rebuilds the list from the current
 * bindings.
 */
package com.peldevo.pad.activity;

import android.content.DialogInterface;

import com.peldevo.pad.model.ShareChannel;

final class ShareChannelConfirmListener implements
        DialogInterface.OnClickListener {
    final ShareChannelClickListener outerListener;

    private final ShareChannel channel;

    ShareChannelConfirmListener(ShareChannelClickListener clickListener,
            ShareChannel targetShareChannel) {
        this.outerListener = clickListener;
        this.channel = targetShareChannel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        outerListener.adapter.stopOrStartOAuth(outerListener.adapter.activity,channel);
        outerListener.adapter.notifyDataSetChanged();

    }
}
