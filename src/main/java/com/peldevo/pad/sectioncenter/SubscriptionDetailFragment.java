package com.peldevo.pad.sectioncenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.util.IntentLauncher;

import java.util.ArrayList;

/**
 * Content of SubscriptionDetailActivity: the sections of the group its intent carries as the
 * serializable "section" extra (a SectionGroup, as NovelCenterActivity takes it), with the list ads
 * ahead of them. Each row subscribes or unsubscribes through its button; a tap opens the section's
 * preview.
 */
public class SubscriptionDetailFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	private SectionGroupAdapter2 adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.subscription_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.subscription_list);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ArrayList sections = new ArrayList();
		Bundle args = getArguments();
		SectionGroup group = args == null ? null : (SectionGroup) args.getSerializable("section");
		if (group != null) {
			sections = group.getSubSectionGroupList();
		}
		adapter = new SectionGroupAdapter2((BaseActivity) getActivity(),
				SubscriptionDetailActivity.prependAds(sections), false);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// subscriptions may have changed on the preview screen
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SectionGroup group = (SectionGroup) adapter.getItem(position);
		if (group.isAd()) {
			return;
		}
		SubscriptionCenter section = new SubscriptionCenter();
		section.setSectionId(group.getSectionId());
		section.setSectionType(group.getSectionType());
		section.setTitle(group.getTitle());
		section.setAvatar(group.getAvatar());
		section.setDescription(group.getDescription());
		section.setScore(group.getScore());
		section.setFansnum(group.getFansnum());
		section.setDoingsnum(group.getDoingsnum());
		App.getInstance().setCurrentSectionGroup(section);
		IntentLauncher.openSubscriptionPreview(getActivity());
	}
}
