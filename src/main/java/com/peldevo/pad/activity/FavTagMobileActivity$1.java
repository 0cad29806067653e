/*
 * Callback run when an item load finishes on the phone tag screen. On success it advances the
 * keyword page counter and copies the loaded items into the result adapter. It then either hides
 * the hint or shows a toast, depending on how many items the adapter now holds. It ends the
 * pull-to-refresh animation on every path.
 */
package com.peldevo.pad.activity;

import android.view.View;

import com.peldevo.pad.R;

final class FavTagMobileActivity$1

    implements FavoritesResultListener
{

    public final void onFavoritesLoaded(boolean success)
    {
        if(success)
        {
            // Only keyword searches page. While a tag is selected the index stays put. The new
            // index is mirrored into app so that onResume can restore it.
            if(activity.tagId == null)
            {
                activity.pageIndex++;
                activity.app.setPageIndex(activity.pageIndex);
            }
            // When the adapter was empty, it is set on the list again after setItems so the list
            // binds from scratch. Otherwise setItems alone updates the existing binding.
            if(activity.itemAdapter.getCount() == 0 && activity.sectionData.getItems().size() > 0)
            {
                activity.itemAdapter.setItems(activity.sectionData.getItems());
                activity.resultListView.setAdapter(activity.itemAdapter);
            } else
            {
                activity.itemAdapter.setItems(activity.sectionData.getItems());
            }
        }
        if(activity.itemAdapter.getCount() > 0)
        {
            activity.hintView.setVisibility(View.GONE);
            if(!success)
                activity.showToastText("\u6CA1\u6709\u66F4\u591A\u5185\u5BB9\u4E86");
        } else
        {
            activity.showToastText("\u6CA1\u6709\u5185\u5BB9,\u8BF7\u91CD\u8BD5");
            activity.titleView.setText(com.peldevo.pad.R.string.searchitembytag);
        }
        activity.refreshListView.onRefreshComplete();
    }

    FavTagMobileActivity$1(FavTagMobileActivity favtagmobileactivity)
    {
        activity = favtagmobileactivity;
    }

    final FavTagMobileActivity activity;
}
