/*
 * Result callback for the tablet tag screen. A failed load shows a toast and stays open. A
 * successful one publishes the section and its data on App (creating an empty pages map if there
 * is none). It then returns tagId, searchKeyword and pageIndex to the caller as the activity
 * result under REQUEST_TAG and closes.
 */
package com.peldevo.pad.activity;

import android.content.Intent;

import com.peldevo.pad.base.App;
import com.peldevo.pad.home.HomeFragment;

import java.util.HashMap;

final class FavTagPadActivity$1

    implements FavoritesResultListener
{

    public final void onFavoritesLoaded(boolean success)
    {
        if(!success)
        {
            activity.showToastText("\u6CA1\u6709\u5185\u5BB9,\u8BF7\u91CD\u8BD5");
        } else
        {
            App.getInstance().setCurrentSection(activity.section);
            if(activity.sectionData.getPages() == null)
                activity.sectionData.setPages(new HashMap());
            App.getInstance().setCurrentSectionData(activity.sectionData);
            Intent intent = new Intent();
            intent.putExtra("tagId", activity.tagId);
            intent.putExtra("searchKeyWord", activity.searchKeyword);
            intent.putExtra("pi", activity.pageIndex);
            // REQUEST_TAG is passed as the result code. onBackPressed then finishes the activity,
            // and the caller receives this intent.
            activity.setResult(HomeFragment.REQUEST_TAG, intent);
            activity.onBackPressed();
        }
    }

    FavTagPadActivity$1(FavTagPadActivity favtagpadactivity)
    {
        activity = favtagpadactivity;
    }

    final FavTagPadActivity activity;
}
