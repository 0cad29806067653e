/*
 * Loads the next page of the DetailActivity's section into its sectionData behind a cancellable
 * progress dialog, and activity.loadingDone stays true while it runs. On success it refreshes
 * activity.items and calls onPreviousArticle when an item now exists past currentIndex. Other
 * outcomes end in a toast.
 */
package com.peldevo.pad.activity;

import android.app.Dialog;
import android.os.AsyncTask;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.model.SectionType;

final class NextPageTask extends AsyncTask
{
	final DetailActivity	activity;
	ApiException2	error;
	Dialog			loadingDialog	= null;

	NextPageTask(DetailActivity activity)
	{
		this.activity = activity;
	}

	private Boolean loadNextPage()
	{
		try
		{
			SectionDataLoader.loadMoreItems(activity.section, activity.sectionData);
		}
		catch (ApiException2 e)
		{
			// Stored so that onPostExecute can show its message.
			error = e;
			return false;
		}
		return true;
	}

	@Override
	protected final Object doInBackground(Object[] unused)
	{
		return loadNextPage();
	}

	@Override
	protected final void onCancelled()
	{
		activity.loadingDone = false;
	}

	@Override
	protected final void onCancelled(Object result)
	{
		Boolean loadSuccess = (Boolean) result;
		activity.loadingDone = false;
		// Even when the task is cancelled, a load that already succeeded still refreshes
		// activity.items.
		if (loadSuccess != null && loadSuccess && activity.sectionData != null)
		{
			activity.items = activity.sectionData.getItems();
		}
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean loadSuccess = (Boolean) result;
		activity.loadingDone = false;
		activity.dismissDialog(loadingDialog);
		// An error wins over every other outcome. In the next test && binds before ||, so it holds
		// for any non-favorite section or any success. A failed load in a local or cloud favorite
		// section falls through to the no_more_favorites toast.
		if (error != null)
		{
			activity.showToastText(error.getMessage());
		}
		else if (activity.section.getSectionType() != SectionType.LOCAL_FAVORITE
				&& activity.section.getSectionType() != SectionType.CLOUD_FAVORITE || loadSuccess)
		{
			if (!loadSuccess)
			{
				activity.showToast(R.string.no_next_page);
			}
			else
			{
				activity.items = activity.sectionData.getItems();
				if (activity.currentIndex + 1 < activity.items.size())
				{
					activity.onPreviousArticle();
				}
				else
				{
					activity.showToast(R.string.at_last_front_page);
				}
			}
		}
		else
		{
			activity.showToast(R.string.no_more_favorites);
		}
	}

	@Override
	protected final void onPreExecute()
	{
		activity.loadingDone = true;
		loadingDialog = activity.showProgressDialog("加载下一页数据！", new NextPageCancelListener(this));
	}
}
