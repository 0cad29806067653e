/*
 * Builds a popup page listing the users a section follows or is followed by, shown inside a
 * SectionPopupWindow's view flipper. The constructor inflates and themes the layout, attaches an
 * empty view and a load-more footer, and starts the first FollowListLoadTask; each footer tap
 * disables the footer and starts the next one. The package-private fields are the state that
 * FollowListLoadTask reads and updates: loadedCount as the paging offset, plus the footer widgets,
 * empty-view widgets and adapter. Tapping a user opens that user's section and dismisses the
 * popup.
 */
package com.peldevo.pad.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.UserListAdapter;
import com.peldevo.pad.base.App;
import com.peldevo.pad.loader.SectionTask;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.UserInfo;
import com.peldevo.pad.util.ThemeManager;

public final class FollowListView implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Number of users requested so far; FollowListLoadTask sends it as the offset, raises it after
	 * each non-empty page, and treats zero as a first load.
	 */
	int loadedCount = 0;
	boolean showFriends = false;
	private ThemeManager themeHelper;
	private SectionPopupWindow controller;
	ItemsActivity activity;
	ProgressBar footerProgress;
	TextView footerText, emptyText;
	ProgressBar emptyProgress;
	View footerView;
	Section section;
	private View rootView;
	UserListAdapter adapter;
	private ListView listView;
	public FollowListView(ItemsActivity activity, SectionPopupWindow sectionPopupWindow, boolean showFriends)
	{
		this.activity = activity;
		this.themeHelper = activity.getThemeManager();
		this.controller = sectionPopupWindow;
		this.section = App.getInstance().getCurrentSection();
		this.activity = activity;
		this.showFriends = showFriends;
		rootView = View.inflate(activity, R.layout.follow_list_view, null);
		this.listView = (ListView) rootView.findViewById(R.id.listView);
		themeHelper.applyTheme(this.listView, R.drawable.list_sh_group_bkg);
		this.listView.setOnItemClickListener(this);
		TextView titleTextView = (TextView) rootView.findViewById(R.id.title_text);
		if(this.showFriends){
			titleTextView.setText("关注");
		}else{
			titleTextView.setText("粉丝");
		}
		ImageView closeImageView = (ImageView) rootView.findViewById(R.id.close_btn);
		themeHelper.applyTheme((View) closeImageView, R.drawable.button_cancel_bg);
		themeHelper.applyTheme(rootView, R.drawable.setting_bg);
		if(themeHelper.isDarkTheme())
		{
			themeHelper.applyTheme(listView, R.drawable.list_sh_group_bkg);
		}
		else
		{
			themeHelper.applyTheme(listView, R.drawable.list_sh_group_bkg_for_light_theme);
			listView.setDividerHeight(2);
		}
		closeImageView.setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		View empty = inflater.inflate(R.layout.empty_progress_bar, null);
		((ViewGroup) listView.getParent()).addView(empty);
		listView.setEmptyView(empty);
		emptyText = (TextView) empty.findViewById(R.id.emptyProgressText);
		emptyProgress = (ProgressBar) empty.findViewById(R.id.emptyProgressProgress);

		footerView = inflater.inflate(R.layout.next_page_list_item, null);
		footerText = (TextView) footerView.findViewById(R.id.next_page_list_item_text);
		footerText.setText(R.string.click_load_more);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.next_page_list_item_progress);

		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				// Stays disabled until the task's onPostExecute re-enables it, so repeated taps
				// cannot start overlapping loads for the same offset.
				footerView.setEnabled(false);
				final FollowListLoadTask task = new FollowListLoadTask(FollowListView.this);
				task.execute();
			}
		});
		// Added before setAdapter, since older Android versions reject footers added after an
		// adapter is set.
		listView.addFooterView(footerView);
		adapter = new UserListAdapter(this.activity);
		listView.setAdapter(adapter);
		final FollowListLoadTask task = new FollowListLoadTask(this);
		task.execute();
	}

	public View getRootView() {
		return this.rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions index the adapter directly because the list has no header views.
		UserInfo user = (UserInfo) adapter.getItem(position);
		if(user != null)
		{
			SectionTask.openSectionWithTitle(user.getSectionId(), user.getSectionType(), user.getUserId(), user.getScreenName(), user.isAlive(), activity);
			controller.dismissPopup();
		}
	}

	// Slides back to the previous page of the popup and drops this view from it.
	@Override
	public void onClick(View v) {
		SectionPopupWindow controller = this.controller;
		View rootView = this.rootView;
		Animation outAnimation = AnimationUtils.loadAnimation(controller.context, R.anim.side_right_out);
		Animation inAnimation = AnimationUtils.loadAnimation(controller.context, R.anim.side_left_in);
		controller.viewFlipper.setInAnimation(inAnimation);
		controller.viewFlipper.setOutAnimation(outAnimation);
		controller.viewFlipper.showPrevious();
		// Removed only after showPrevious, so the earlier page is already the displayed child when
		// this one leaves the flipper.
		controller.viewFlipper.removeView(rootView);
	}

}
