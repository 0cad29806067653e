/*
 * Shows ranked subscription centers in two lists, the left fed type-3 centers and the right type-4
 * centers. Non-xlarge screens put the lists in a ViewFlipper switched by two radio tabs, while
 * xlarge screens show both lists side by side. TopLoadTask, started in onCreate, fills centers and
 * calls bindAdapters, which also runs from onActivityCreated; the call that finds data present
 * does the binding. Item clicks store the chosen center in the App singleton and ask the activity
 * to open its section type.
 */
package com.peldevo.pad.sectioncenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ViewFlipper;

import com.peldevo.pad.R;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public class SectionCenterFragment extends SectionBaseFragment implements OnItemClickListener {
	/**
	 * Tracks the visible tab so onInit refreshes only that tab's adapter. It starts on the top
	 * tab, which matches flipper child 0.
	 */
	int checkedTabId = R.id.radio_button_top;
	ArrayList centers;
	private SubscriptionCenterActivity activity;

	private View rootView;
	ViewFlipper viewFlipper;
	View emptyView;
	private SubscriptionCenterAdapter2 leftAdapter, rightAdapter;
	private SubscriptionAdapter leftFallbackAdapter, rightFallbackAdapter;
	private ListView leftList, rightList;

	private ThemeManager themeHelper;

	public SectionCenterFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (SubscriptionCenterActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new TopLoadTask(this).execute(new String[0]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		themeHelper = activity.getThemeManager();

		LayoutInflater activityInflater = LayoutInflater.from(activity);
		// One empty view is shared by both lists; TopLoadTask switches it to the error text when
		// loading fails.
		emptyView = activityInflater.inflate(R.layout.empty_view, null);

		if (ScreenUtil.getScreenSize(activity) != ScreenSize.XLARGE) {
			rootView = inflater.inflate(R.layout.subscription_center, container, false);
			viewFlipper = (ViewFlipper) rootView.findViewById(R.id.flipper);
			leftList = (ListView) rootView.findViewById(R.id.left_list);
			rightList = (ListView) rootView.findViewById(R.id.right_list);

			RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.tabs);
			themeHelper.applyTheme(rootView, R.drawable.feed_center_bg);
			themeHelper.applyTheme(radioGroup, R.drawable.tab_bg);
			themeHelper.applyTheme(rootView.findViewById(R.id.radio_button_top), R.drawable.radio_buttion_top_center_left);
			themeHelper.applyTheme(rootView.findViewById(R.id.radio_button_more), R.drawable.radio_buttion_top_center_right);
			themeHelper.applyTheme(leftList, R.drawable.bg_list);
			themeHelper.applyTheme(rightList, R.drawable.bg_list);
			themeHelper.applyTheme((View) leftList, R.drawable.feed_center_bg);
			themeHelper.applyTheme((View) rightList, R.drawable.feed_center_bg);

			radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				// Each tab records its id, flips to child 0 or 1, then refreshes through onInit so
				// the newly shown list rebinds.
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.radio_button_top:
						checkedTabId = R.id.radio_button_top;
						viewFlipper.setDisplayedChild(0);
						onInit();
						break;

					case R.id.radio_button_more:
						checkedTabId = R.id.radio_button_more;
						viewFlipper.setDisplayedChild(1);
						onInit();
						break;

					default:
						break;
					}
				}
			});

		} else {
			rootView = inflater.inflate(R.layout.subscription_center_10, container, false);
			leftList = (ListView) rootView.findViewById(R.id.left_list);
			rightList = (ListView) rootView.findViewById(R.id.right_list);

			themeHelper.applyTheme(rootView.findViewById(R.id.tab), R.drawable.feed_center_bg);
			themeHelper.applyTheme(rootView.findViewById(R.id.tag_ab), R.drawable.feed_center_bg);
		}

		leftList.setEmptyView(emptyView);
		rightList.setEmptyView(emptyView);
		leftList.setOnItemClickListener(this);
		rightList.setOnItemClickListener(this);

		return rootView;
	}

	@Override
	public void onInit() {
		// The flipper adapters refresh only for the visible tab. The xlarge adapters below always
		// refresh, because both lists are on screen.
		if (leftAdapter != null && checkedTabId == R.id.radio_button_top) {
			leftAdapter.notifyDataSetChanged();
		}

		if (rightAdapter != null && checkedTabId == R.id.radio_button_more) {
			rightAdapter.notifyDataSetChanged();
		}

		if (leftFallbackAdapter != null) {
			leftFallbackAdapter.notifyDataSetChanged();
		}
		if (rightFallbackAdapter != null) {
			rightFallbackAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindAdapters();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = (Adapter) parent.getAdapter();
		// Positions map straight to adapter items, because these lists have no header views.
		SubscriptionCenter center = (SubscriptionCenter) adapter.getItem(position);
		App.getInstance().setCurrentSectionGroup(center);
		activity.openSection(center.getSectionType());
	}

	public void bindAdapters() {
		// Returns until TopLoadTask has supplied a non-empty list.
		if (centers == null || centers.size() <= 0) {
			return;
		}

		// the flipper only exists in the non-xlarge layout
		if (viewFlipper != null) {
			// The type codes 3 and 4 select which centers each adapter keeps.
			leftAdapter = new SubscriptionCenterAdapter2(activity, centers, 3);
			rightAdapter = new SubscriptionCenterAdapter2(activity, centers, 4);
			leftList.setAdapter(leftAdapter);
			rightList.setAdapter(rightAdapter);
			// Shows the first list, consistent with the default checkedTabId.
			viewFlipper.setDisplayedChild(0);
		} else {
			// The xlarge layout uses the adapter with add and remove buttons instead.
			leftFallbackAdapter = new SubscriptionAdapter(activity, centers, 3);
			rightFallbackAdapter = new SubscriptionAdapter(activity, centers, 4);
			leftList.setAdapter(leftFallbackAdapter);
			rightList.setAdapter(rightFallbackAdapter);
		}
	}
}
