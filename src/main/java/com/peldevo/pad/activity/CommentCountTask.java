/*
 * Fetches the comment count of the DetailActivity's current item in the background and shows it in
 * the activity's titleView with a matching icon. A missing item or an ApiException2 yields 0, and
 * zero shows empty text with the plain comment icon.
 */
package com.peldevo.pad.activity;

import android.os.AsyncTask;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.CommentApi;
import com.peldevo.pad.util.ThemeManager;

final class CommentCountTask extends AsyncTask
{
	final DetailActivity	activity;

	private Integer fetchCommentCount()
	{
		try
		{
			if (activity.currentItem != null)
			{
				return CommentApi.getCommentCount(activity.currentItem);
			}
		}
		catch (ApiException2 e)
		{
		}
		return 0;
	}

	@Override
	protected final Object doInBackground(Object[] args)
	{
		return fetchCommentCount();
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Integer count = (Integer) result;
		if (count == null)
		{
			count = 0;
		}
		if (count == 0)
		{
			activity.titleView.setText("");
			ThemeManager.getInstance().applyBackground(activity.imageView, R.drawable.ic_action_comment);
		}
		else
		{
			activity.titleView.setText("");
			// Counts above 999 are capped: 1500 shows "999".
			if (count > 999)
			{
				activity.titleView.setText("999");
			}
			else
			{
				activity.titleView.setText(count + "");
			}
			ThemeManager.getInstance().applyBackground(activity.imageView, R.drawable.hd_ic_sidebar_comment_num);
		}
	}

	CommentCountTask(DetailActivity activity)
	{
		this.activity = activity;
	}
}
