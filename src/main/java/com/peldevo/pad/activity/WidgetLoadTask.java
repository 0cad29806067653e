/*
 * Async task for MX2WidgetDetailActivity. It refreshes the widget's data off the UI thread, then
 * loads the activity from the same intent. If a current item results, it starts article-view
 * tracking for that item.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.widget.WidgetData;

final class WidgetLoadTask extends AsyncTask {

    @Override
    protected final Object doInBackground(final Object params[]) {
        // A missing widgetId extra defaults to 0, and that 0 is passed on as is.
        final int widgetId = intent.getIntExtra("widgetId", 0);
        WidgetData.refreshWidget(activity, widgetId, activity.app);
        // onPostExecute ignores this result.
        return true;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        activity.loadFromIntent(intent, null);
        // Tracking is skipped when there is no current item, and the section type value is turned
        // into a string by concatenation.
        if (activity.currentItem != null)
            CollectionCache.beginArticleView(activity.currentItem.getItemId(), activity.currentItem
                    .getSectionType().getValue()
                    + "", activity.currentItem.getSectionId());
    }

    private Intent intent;
    final MX2WidgetDetailActivity activity;

    public WidgetLoadTask(final MX2WidgetDetailActivity activity,
                          final Intent intent) {
        super();
        this.activity = activity;
        this.intent = intent;
    }
}
