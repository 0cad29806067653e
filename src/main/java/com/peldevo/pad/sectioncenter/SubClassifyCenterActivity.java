/*
 * Shows the sub-groups of one entry of the app-wide section group list, picked by the int
 * "position" extra, in a grid sized by the same rule as NovelCenterActivity. Tapping a NOVEL entry
 * opens NovelCenterActivity with that group as the "section" extra, and tapping an APPS entry does
 * nothing. Any other type is copied into a SubscriptionCenter, stored as the app's current section
 * group and opened through IntentLauncher.openSubscriptionPreview. The back button, the back key
 * and a rightward fling all finish the screen with a slide-out.
 */
package com.peldevo.pad.sectioncenter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public class SubClassifyCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView gridView;
	private SectionGroupAdapter2 adapter;
	private int position;
	private ThemeManager theme;
	private GestureDetector gestureDetector;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 when the key is missing, so an intent without it shows the first
		// group.
		position = getIntent().getExtras().getInt("position");
		setContentView(R.layout.subscription_center);
		theme = themeManager;

		// SubscriptionCenterActivity clears this list when left through back, so this screen
		// closes itself if started afterwards; gestureDetector then stays null.
		if (app.getSectionGroupList() == null) {
			finish();
		} else {
			gestureDetector = new GestureDetector(this,
					new GestureDetector.SimpleOnGestureListener() {
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							if (e1 == null || e2 == null)
								return false;
							int disY = (int) Math.abs(e1.getY() - e2.getY());
							int disX = (int) (e1.getX() - e2.getX());
							int absDisX = Math.abs(disX);
							// A fling counts only when it moves right by more than 150 px and more
							// horizontally than vertically; for example, 120 px to the right fails
							// whatever the drift.
							if (disX < -150 && absDisX > disY) {
								onBackPressed();
								return true;
							} else {
								return false;
							}
						}
					});

			SectionGroup subGroup = (SectionGroup) app.getSectionGroupList().get(position);
			((TextView) findViewById(R.id.item_name)).setText(subGroup
					.getTitle());
			ArrayList subSectionGroups = subGroup.getSubSectionGroupList();
			// With no sub-list the adapter stays null and the grid is given none, so it shows no
			// cells.
			if (subSectionGroups != null) {
				adapter = new SectionGroupAdapter2(this, subSectionGroups,
						false);
			}

			gridView = (GridView) findViewById(R.id.sectioncenter_grid);
			if (ScreenUtil.getScreenSize(this) != ScreenSize.XLARGE) {
				gridView.setNumColumns(1);
				gridView.setVerticalSpacing(0);
				gridView.setPadding(0, 0, 0, 0);
			} else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					gridView.setNumColumns(3);
				else
					gridView.setNumColumns(2);
			}
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);

			findViewById(R.id.btn_back).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							onBackPressed();
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onThemeChanged();
	}

	/**
	 * This position is the tapped grid cell, shadowing the field that indexes the parent group
	 * list.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SectionGroup mSectionGroup = (SectionGroup) adapter.getItem(position);
		if (mSectionGroup.getSectionType() == SectionType.NOVEL) {
			Intent intent = new Intent(this, NovelCenterActivity.class);
			intent.putExtra("section", mSectionGroup);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else if (mSectionGroup.getSectionType() != SectionType.APPS) {
			// Unlike the Section built in NovelCenterActivity, this copy also carries the score,
			// fan and doings counts, and it is handed over through App rather than an intent
			// extra.
			final SubscriptionCenter section = new SubscriptionCenter();
			section.setSectionId(mSectionGroup.getSectionId());
			section.setSectionType(mSectionGroup.getSectionType());
			section.setTitle(mSectionGroup.getTitle());
			section.setAvatar(mSectionGroup.getAvatar());
			section.setDescription(mSectionGroup.getDescription());
			section.setScore(mSectionGroup.getScore());
			section.setFansnum(mSectionGroup.getFansnum());
			section.setDoingsnum(mSectionGroup.getDoingsnum());
			app.setCurrentSectionGroup(section);
			IntentLauncher.openSubscriptionPreview(this);
		}
	}

	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Recomputes columns by the onCreate rule when the activity handles the change itself:
		// extra-large screens get 3 columns in landscape and 2 in portrait, others get 1.
		if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				gridView.setNumColumns(3);
			else
				gridView.setNumColumns(2);
		} else {
			gridView.setNumColumns(1);
		}

	}

	public final void onThemeChanged() {
		super.onThemeChanged();
		theme.applyTextStyle(this, R.id.item_name, R.style.subscription_group_title_textview_style);
		theme.applyViewStyle(this, R.id.layout5, R.drawable.listview_item_bg);
		theme.applyTheme(this);

		if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
			theme.applyViewStyle(this, R.id.sectioncenter_layout, R.drawable.subscription_center_background);
		} else {
			theme.applyViewStyle(this, R.id.sectioncenter_layout, R.drawable.listview_item_bg);
		}
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			if (gestureDetector.onTouchEvent(ev)) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

}
