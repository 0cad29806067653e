/*
 * Shows the sub-groups of one section group, passed in as the serializable "section" extra, in a
 * grid whose column count follows screen size and orientation. A placeholder entry of type NULL is
 * appended after them; tapping it starts LoadNovelSectionsTask. Tapping any other entry converts
 * it to a Section, loads it with SectionTask and, on success, opens ItemNovelListActivity in
 * preview mode. A rightward fling or the back key finishes with a slide-out, and the theme is
 * reapplied on every resume.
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

import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.activity.ItemNovelListActivity;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.loader.SectionTask;
import com.peldevo.pad.loader.SuccessCallback;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public class NovelCenterActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private GridView gridView;
	SectionGroup section;
	ArrayList subSectionGroups;
	SectionGroupAdapter2 adapter;
	int displayMode = 1;
	private ThemeManager theme;
	private GestureDetector gestureDetector;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		section = (SectionGroup) getIntent().getExtras().getSerializable(
				"section");
		// Leaves at once when the extra holds no group or the group has no sub-list, since the
		// grid is built from that list.
		if (section == null || section.getSubSectionGroupList() == null) {
			finish();
			return;
		}
		setContentView(R.layout.subscription_center);
		theme = themeManager;

		// Without the app-wide section group list the screen closes; gestureDetector then stays
		// null, which dispatchTouchEvent checks for.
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
							// disX is start minus end, so a rightward swipe is negative: going
							// from x=100 to x=300 with 60 px of vertical drift gives disX=-200 and
							// absDisX=200 > 60, so it goes back.
							if (disX < -150 && absDisX > disY) {
								onBackPressed();
								return true;
							} else {
								return false;
							}
						}
					});

			((TextView) findViewById(R.id.item_name)).setText(section.getTitle());
			subSectionGroups = section.getSubSectionGroupList();
			if (subSectionGroups != null) {
				SectionGroup mSectionGroup = new SectionGroup();
				mSectionGroup.setSectionType(SectionType.NULL);
				mSectionGroup.setTitle(getString(R.string.find_more_novel_title));
				// The placeholder is added to the group's own sub-list after the real entries, so
				// it is the last grid cell.
				subSectionGroups.add(mSectionGroup);
				adapter = new SectionGroupAdapter2(this, subSectionGroups,
						false);
			}
			gridView = (GridView) findViewById(R.id.sectioncenter_grid);
			// Smaller screens get a single full-width column without spacing or padding;
			// extra-large screens get 3 columns in landscape and 2 in portrait.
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
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onThemeChanged();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final SectionGroup mSectionGroup = (SectionGroup) adapter.getItem(position);
		if (mSectionGroup.getSectionType() == SectionType.NULL) {
			new LoadNovelSectionsTask(this).execute(new String[0]);
		} else {
			final Section section = new Section();
			section.setId(mSectionGroup.getSectionId());
			section.setSectionType(mSectionGroup.getSectionType());
			section.setTitle(mSectionGroup.getTitle());
			section.setAvatar(mSectionGroup.getAvatar());
			section.setDescription(mSectionGroup.getDescription());

			// The Section copies only id, type, title, avatar and description from the group, and
			// the next screen opens only after SectionTask reports success.
			new SectionTask(this, section, new SuccessCallback() {
				public void onSuccess() {
					applyOrientation();
				}
			}).execute(new String[0]);
		}
	}

	public final void applyOrientation() {
		// Clears the image cache before starting the novel item list in preview mode, sliding it
		// in from the right.
		ImageLoader2.clearCache();
		Intent intent = new Intent();
		intent.setClass(NovelCenterActivity.this,
				ItemNovelListActivity.class);
		intent.putExtra("isPreview", true);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.noanim);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Runs only when the activity handles the change itself rather than being recreated; it
		// recomputes columns with the onCreate rule and leaves the spacing and padding set there.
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
			theme.applyViewStyle(this, R.id.sectioncenter_layout,
					R.drawable.subscription_center_background);
		} else {
			theme.applyViewStyle(this, R.id.sectioncenter_layout,
					R.drawable.listview_item_bg);
		}
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			// When the detector reports the event handled, as for a qualifying fling, the event is
			// not passed on to the grid.
			if (gestureDetector.onTouchEvent(ev)) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
