/*
 * Pull-to-refresh listener that, for non-header pulls, starts a new ItemLoadTask. The task loads
 * by tag when tagId is set, and otherwise by keyword at the current pageIndex. Its result goes to
 * the activity's resultListener.
 */
package com.peldevo.pad.activity;

final class FavTagMobileActivity$2

    implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener
{

    public final void a()
    {
        if(!activity.refreshListView.isHeaderRefresh())
        {
            if(activity.tagId != null)
                activity.loadTask = new ItemLoadTask(activity, activity.section, activity.sectionData, activity.tagId, activity.resultListener);
            else
                activity.loadTask = new ItemLoadTask(activity, activity.section, activity.sectionData, activity.searchKeyword, activity.pageIndex, activity.resultListener);
            // The task is kept in loadTask, so a later search or tag tap can cancel it.
            activity.loadTask.execute();
        }
    }

    FavTagMobileActivity$2(FavTagMobileActivity favtagmobileactivity)
    {
        activity = favtagmobileactivity;
    }

    final FavTagMobileActivity activity;
}
