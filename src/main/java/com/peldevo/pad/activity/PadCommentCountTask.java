/*
 * Fetches the comment count of the DetailPadActivity's current item off the UI thread and writes
 * it to commentButton, using 0 for a missing item or an ApiException2.
 */
package com.peldevo.pad.activity;

import android.os.AsyncTask;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.CommentApi;

/**
 * Same fetch as CommentCountTask, but it styles commentButton itself, picking day or night
 * background and text color.
 */
final class PadCommentCountTask extends AsyncTask
{
	final DetailPadActivity	activity;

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
		// Zero clears the text and lets the theme manager pick the plain comment background.
		if (count == 0)
		{
			activity.commentButton.setText("");
			activity.getThemeManager().applyBackground(activity.commentButton, R.drawable.hpd_sidebar_comment_bg);
		}
		else
		{
			// The text is cleared first, then set to the count, or to "999" when the count exceeds
			// 999.
			activity.commentButton.setText("");
			if (count > 999)
			{
				activity.commentButton.setText("999");
			}
			else
			{
				activity.commentButton.setText(count + "");
			}
			// Nonzero counts pick the night or day numbered background and text color by checking
			// isNightMode at this moment.
			if (activity.getThemeManager().isNightMode())
			{
				activity.commentButton.setBackgroundResource(R.drawable.hpd_sidebar_comment_num_night_bg);
				activity.commentButton.setTextColor(activity.getResources().getColor(R.color.num_text_night));
			}
			else
			{
				activity.commentButton.setBackgroundResource(R.drawable.hpd_sidebar_comment_num_bg);
				activity.commentButton.setTextColor(activity.getResources().getColor(R.color.num_text));
			}
		}
	}

	PadCommentCountTask(DetailPadActivity activity)
	{
		this.activity = activity;
	}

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
}
