package com.peldevo.pad.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.loader.ResultCallback;
import com.peldevo.pad.loader.SectionDataTask;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.util.ThemeManager;

public abstract class SectionFragment extends ThemedFragment implements View.OnClickListener {
	ImageView headerImage;
	BaseActivity activity;
	SectionDataTask dataTask;
	Section section;
	SectionData sectionData;

	/**
	 * The host must be a BaseActivity, or the cast throws.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_iv:
			goBack();
			break;
		}
	}
	
	public void onThemeChanged() {
		View view = getView();
		// Skipped while the fragment has no view yet.
		if (view != null) {
			ThemeManager themeManager = ThemeManager.getInstance();
			View headerView = view.findViewById(R.id.section_header);
			themeManager.applyBackground(headerView, R.drawable.titlebar);
			ImageView backbuttonImage = (ImageView) view.findViewById(R.id.more_search);
			themeManager.applyImage(backbuttonImage, R.drawable.header_btn_left);
			TextView sectionTitle = (TextView) view.findViewById(R.id.section_title);
			themeManager.applyTextColor(sectionTitle, R.color.text_white);
		}
	}

	/**
	 * Each call starts a new task and replaces dataTask. The state value is handed back unchanged
	 * to onLoadFinished.
	 */
	public void loadItems(final int state) {
		dataTask = new SectionDataTask(activity, section, sectionData, state, new ResultCallback() {
			@Override
			public final void onResult(boolean succeeded) {
				onLoadFinished(state, succeeded);
			}
		});
		dataTask.execute(new String[0]);
	}

	protected abstract void onLoadFinished(int i, boolean succeeded);

	public final void goBack() {
		// App-level state is cleared before the back press is handled.
		activity.app.clearPageIndex();
		activity.app.clearSearchKeywords();
		activity.app.clearTagId();
		activity.onBackPressed();
	}
}
