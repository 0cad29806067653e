/*
 * Fills a ListView with the user's favorite tags. onPreExecute shows any tags cached in App at
 * once, and doInBackground fetches fresh ones through FavoriteManager for the first execute()
 * argument. onPostExecute caches them in App, drops a leading entry whose tag id is "-1", sets a
 * FavTagAdapter and checks the marked rows. Each UI step does nothing once the weakly held list is
 * gone.
 */
package com.peldevo.pad.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.FavTagAdapter;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.FavoriteManager;
import com.peldevo.pad.model.FavTag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class FavTagLoadTask extends AsyncTask
{
	private WeakReference	listViewRef;

	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object result)
	{
		ArrayList<FavTag> favTagList = (ArrayList<FavTag>) result;
		ListView listView = (ListView) listViewRef.get();
		if (listView != null)
		{
			// A null result, or one with at most one entry, counts as failure. The failure text
			// appears only if no tags are showing, and the list's empty view must contain
			// progressBar and empty_text.
			if (favTagList == null || favTagList.size() <= 1)
			{
				if (listView.getAdapter() == null || listView.getAdapter().getCount() == 0)
				{
					View emptyView = listView.getEmptyView();
					emptyView.findViewById(R.id.progressBar).setVisibility(View.GONE);
					TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
					textView.setText(R.string.loading_fav_tag_fail);
				}
			}
			else
			{
				App.getInstance().setUserFavTags(favTagList);
				FavTag tag = favTagList.get(0);
				if (tag.getTagId().equals("-1"))
				{
					favTagList.remove(0);
				}
				FavTagAdapter arrayAdapter = new FavTagAdapter(listView.getContext(), favTagList);
				listView.setAdapter(arrayAdapter);
				int count = favTagList.size();
				for (int i = 0; i < count; i++)
				{
					FavTag item = favTagList.get(i);
					// A row is checked only when isInTag contains "true"; null leaves it
					// unchecked. Indexes match adapter positions because the "-1" entry was
					// already removed.
					if (item.getIsInTag() == null || !item.getIsInTag().contains("true"))
					{
						continue;
					}
					else
					{
						listView.setItemChecked(i, true);
					}
				}
			}
		}
	}

	public FavTagLoadTask(ListView listView)
	{
		listViewRef = new WeakReference(listView);
	}

	@Override
	protected final Object doInBackground(Object[] urlitemId)
	{
		Object[] params = urlitemId;
		return FavoriteManager.fetchFavTags(new String[] { (String) params[0] });
	}
	
	@Override
	protected final void onPreExecute()
	{
		ListView listView = (ListView) listViewRef.get();
		if (listView == null)
			return;
		ArrayList<FavTag> favTagList = App.getInstance().getUserFavTags();
		if (favTagList != null && favTagList.size() > 0)
		{
			FavTag tag = favTagList.get(0);
			if (tag.getTagId().equals("-1"))
			{
				favTagList.remove(0);
			}
			FavTagAdapter adapter = new FavTagAdapter(listView.getContext(), favTagList);
			listView.setAdapter(adapter);
		}
	}
}
