/*
 * Inflates a plain list, then, only while a user is logged in, fetches one page of the community
 * timeline on a background thread and installs an ItemAdapter for it on the main thread. The
 * request and the adapter meet only through the AsyncTask's result, and a failed request leaves
 * the list with no adapter at all.
 */
package com.peldevo.pad.sectioncenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.ItemAdapter;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.ItemApi;
import com.peldevo.pad.model.ComplexSection;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.SectionAuthUtils;
import com.peldevo.pad.util.UserSession;

import java.util.ArrayList;

/**
 * What the people the signed-in account follows have posted: its community section's home
 * timeline (tag "1"), newest first. SubscriptionDetailActivity shows it in its navigation frame on
 * phones. Without an account the list stays empty.
 */
public class FriendStatusFragment extends Fragment {

	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.subscription_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.subscription_list);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (UserSession.isLoggedIn()) {
			new AsyncTask<Object, Object, ArrayList>() {
				@Override
				protected ArrayList doInBackground(Object... params) {
					ComplexSection timeline = new ComplexSection(SectionAuthUtils.buildSection(SectionType.PELDEVO));
					timeline.setTagId("1");
					try {
						// The page size comes from the screen layout for this section type, and
						// the fetched items are copied into a new ArrayList for the adapter.
						return new ArrayList(ItemApi.fetchSectionItems(timeline, null, null,
								ScreenLayoutUtil.getPageSize(SectionType.PELDEVO)));
					} catch (ApiException2 e) {
						// An API error turns into null, which onPostExecute treats as nothing to
						// show; no message reaches the user.
						return null;
					}
				}

				@Override
				protected void onPostExecute(ArrayList items) {
					// getActivity() is null once the fragment was detached while the request ran,
					// so the adapter is only built while it is still attached.
					if (items != null && getActivity() != null) {
						listView.setAdapter(new ItemAdapter(getActivity(), items));
					}
				}
			}.execute();
		}
	}
}
