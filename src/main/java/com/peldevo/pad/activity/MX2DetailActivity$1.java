/*
 * Click handler for the share-channel grid built when the share menu item is chosen. It dismisses
 * whatever the activity's tagPopup holds and reads the tapped ShareChannel from the same adapter
 * the grid shows. It then shares the activity's currentItem to that channel.
 */
package com.peldevo.pad.activity;

import android.view.View;
import android.widget.AdapterView;

import com.peldevo.pad.adapter.ShareChannelAdapter;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.util.ShareUtil;

final class MX2DetailActivity$1 implements AdapterView.OnItemClickListener
{
    final MX2DetailActivity activity;
    private final ShareChannelAdapter adapter;

    MX2DetailActivity$1(MX2DetailActivity activity, ShareChannelAdapter adapter)
    {
        this.activity = activity;
        this.adapter = adapter;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        activity.tagPopup.dismiss();
        ShareChannel sharechannel = (ShareChannel)adapter.getItem(position);
        ShareUtil.shareToChannel(activity, sharechannel, activity.currentItem);
    }
}
