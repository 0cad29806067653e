/*
 * Handles a tap on one share-channel row. In checkbox mode it flips and persists the channel's
 * isChannelOn flag. In preference mode it either asks before removing a bound account or goes
 * straight to ShareChannelAdapter.stopOrStartOAuth.
 */
package com.peldevo.pad.activity;

import android.view.View;

import com.peldevo.pad.R;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.util.DialogUtil;

final class ShareChannelClickListener implements View.OnClickListener {
    final ShareChannelAdapter adapter;

    private final ShareChannelViewHolder holder;

    private final ShareChannel channel;

    ShareChannelClickListener(ShareChannelAdapter adapter,
            ShareChannelViewHolder viewHolder, ShareChannel targetShareChannel) {
        this.adapter = adapter;
        this.holder = viewHolder;
        this.channel = targetShareChannel;
    }

    @Override
    public final void onClick(View v) {

        if (!adapter.manageActivity.fromPreference) {
            // The checkbox is set to the negated old value before the flag flips, so both end up
            // equal; the new state is then saved through saveTargetShareChannelStatus.
            holder.checkBox.setChecked(!channel.isChannelOn);
            channel.isChannelOn = !channel.isChannelOn;
            ShareChannel.saveTargetShareChannelStatus(adapter.activity,channel);
        } else {
            // Only a bound channel of a type other than the UserSession one gets this dialog;
            // unbound channels and that type go straight to stopOrStartOAuth.
            if (channel.isChannelOn && channel.shareType != ShareChannel.ShareType.PELDEVO_SHEQU) {
                DialogUtil
                        .createBuilder(adapter.manageActivity)
                        .setTitle(R.string.dialog_setting_ask_remove_account)
                        .setPositiveButton(R.string.dialog_setting_remove_account_confirm,
                                new ShareChannelConfirmListener(this, channel))
                        .setNegativeButton(R.string.dialog_setting_remove_account_negative, null)
                        .show();
            } else {
                adapter.stopOrStartOAuth(adapter.activity, channel);
            }
        }

    }
}
