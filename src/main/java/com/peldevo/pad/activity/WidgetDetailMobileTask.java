package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.widget.WidgetData;

/**
 * Refreshes the widget's data off the UI thread, then shows the detail and starts view statistics.
 */
final class WidgetDetailMobileTask extends AsyncTask
{
	private Intent intent;
	
	final WidgetDetailMobileActivity detailActivity;
	
	@Override
	protected final Object doInBackground(Object... args)
	{
		// The widget id is 0 when the intent has no "widgetId" extra.
		int widgetId = intent.getIntExtra("widgetId", 0);
		WidgetData.refreshWidget(detailActivity, widgetId, detailActivity.app);
		return true;
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		detailActivity.loadItem(intent, null);
		// The item can still be null after loadItem. Statistics are recorded only for an item,
		// with its section type as a decimal string.
		if(detailActivity.currentItem != null)
		{
			CollectionCache.beginArticleView(detailActivity.currentItem.getItemId(), new StringBuilder(
																				String.valueOf(detailActivity.currentItem.getSectionType().getValue())).toString(), detailActivity.currentItem.getSectionId());
		}
	}
	
	public WidgetDetailMobileTask(WidgetDetailMobileActivity detailActivity, Intent startIntent)
	{
		super();
		this.detailActivity = detailActivity;
		intent = startIntent;
	}
}
