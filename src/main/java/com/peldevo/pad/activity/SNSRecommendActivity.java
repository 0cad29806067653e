/*
 * Shows recommended sections from the "items" extra in a grid through SectionGroupAdapter2, under
 * a fixed title. Without that extra it opens the home screen and builds no view. The layout's back
 * button also goes home, while the system back key just finishes with a slide animation. Column
 * count follows the screen: one column on screens below extra large; on extra large, three in
 * landscape, and after a rotation two in portrait.
 */
package com.peldevo.pad.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.sectioncenter.SectionGroupAdapter2;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public class SNSRecommendActivity extends BaseActivity {
	private SectionGroupAdapter2 adapter;
	private GridView gridView;
	private ThemeManager themeHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressWarnings("rawtypes")
		ArrayList items = (ArrayList) getIntent().getSerializableExtra("items");
		// In this branch no layout is set and adapter stays null, which onResume checks before
		// refreshing.
		if (items == null) {
			IntentLauncher.openHome(this);
		} else {
			setContentView(R.layout.sns_recommend_activity);
			themeHelper = themeManager;
			
			TextView title = (TextView) findViewById(R.id.txt_title);
			title.setText("添加你感兴趣的频道");
			
			adapter = new SectionGroupAdapter2(this, items, false);
			gridView = (GridView) findViewById(R.id.grid_view);
			// Below extra large the grid becomes a single column with no spacing or padding. Extra
			// large portrait keeps the layout's own column count until a configuration change.
			if (ScreenUtil.getScreenSize(this) != ScreenSize.XLARGE) {
				gridView.setNumColumns(1);
				gridView.setVerticalSpacing(0);
				gridView.setPadding(0, 0, 0, 0);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				gridView.setNumColumns(3);
			}
			gridView.setAdapter(adapter);
			findViewById(R.id.btn_sns_back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentLauncher.openHome(SNSRecommendActivity.this);
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			// Refreshes on each resume so the grid reflects changes made while another screen was
			// open.
			adapter.notifyDataSetChanged();
		}
		onThemeChanged();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only extra large screens change columns on rotation; smaller screens keep the single
		// column set in onCreate.
		if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				gridView.setNumColumns(3);
			} else {
				gridView.setNumColumns(2);
			}
		}
	}
	
	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
		
		themeHelper.setTextColor(this, R.id.txt_title, R.color.sns_title_color);
		themeHelper.setBackground(this, R.id.navigation_bar, R.drawable.rbtn_navtab);
		themeHelper.applyTheme(this);
		
		if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
			themeHelper.setBackground(this, R.id.sns_title_bar_layout, R.drawable.rnavigationbar_pad);
		} else {
			themeHelper.setBackground(this, R.id.sns_title_bar_layout, R.drawable.rbtn_navtab);
		}
	}
}
