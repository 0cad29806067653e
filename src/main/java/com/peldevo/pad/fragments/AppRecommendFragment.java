package com.peldevo.pad.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.adapter.ItemAdapter2;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.AppRecommendApi;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

/**
 * 应用推荐列表: the first page of apps the server recommends; tapping an app opens its download
 * link.
 */
public final class AppRecommendFragment extends Fragment implements AdapterView.OnItemClickListener {

	private Section section;

	/**
	 * The loaded apps; null while loading, empty when the load failed.
	 */
	private ArrayList apps;

	private View rootView;
	private ListView listView;
	private TextView emptyText;
	private ItemAdapter2 adapter;

	/**
	 * Starts the load. The host calls it right after committing the fragment, so the view may not
	 * exist yet; the list is shown by whichever of the load and onCreateView ends last.
	 */
	public void initialize() {
		section = new Section();
		section.setSectionType(SectionType.APPS);
		// The list is no subscribed section; its type value stands as its id, which the items and
		// the statistics of a tap carry.
		section.setId(String.valueOf(SectionType.APPS.value));
		section.setTitle(SectionType.APPS.getName());
		new AppLoadTask().execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_app_recommend, container, false);
		rootView = root;
		TextView title = (TextView) root.findViewById(R.id.title);
		title.setText(SectionType.APPS.getName());
		listView = (ListView) root.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		emptyText = (TextView) root.findViewById(R.id.empty_text);
		showApps();
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView = null;
		listView = null;
		emptyText = null;
		adapter = null;
	}

	private void showApps() {
		if (listView == null || apps == null) {
			return;
		}
		if (apps.isEmpty()) {
			emptyText.setText(R.string.no_data_and_retry);
			return;
		}
		SectionData data = new SectionData();
		data.setSectionType(SectionType.APPS);
		data.setSectionId(section.getId());
		data.setItems(apps);
		adapter = new ItemAdapter2((BaseActivity) getActivity(), data, section);
		listView.setAdapter(adapter);
		emptyText.setVisibility(View.GONE);
		applyTheme();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		position -= listView.getHeaderViewsCount();
		// a banner row the adapter puts in front of the apps opens nothing here
		if (position == adapter.headerPosition) {
			return;
		}
		Item app = adapter.getItemAt(position);
		if (app != null) {
			IntentLauncher.shareItem(app, getActivity());
		}
	}

	/**
	 * Restyles the list for the current theme; nothing to do before the view exists.
	 */
	public void applyTheme() {
		if (listView == null) {
			return;
		}
		ThemeManager theme = ThemeManager.getInstance();
		theme.applyBackground(rootView, R.color.background_color);
		theme.applyTextColor(emptyText, R.color.item_timeview_color);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private final class AppLoadTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object... params) {
			try {
				return AppRecommendApi.getAppRecommendations(section, 0);
			} catch (ApiException2 e) {
				return new ArrayList();
			}
		}

		@Override
		protected final void onPostExecute(Object result) {
			apps = (ArrayList) result;
			showApps();
		}
	}
}
