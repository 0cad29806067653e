/*
 * Hosts SectionManageFragment and, the first time the screen opens, also starts the section
 * manager guide screen. The "manager_guide_view" preference is set to true right after the guide
 * starts, so the guide appears once. Theme changes are passed on to the fragment.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Bundle;

import com.peldevo.pad.R;
import com.peldevo.pad.util.ConfigPrefs;

public class SectionManageActivity extends BaseActivity {

	private SectionManageFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section_manage);
		
		boolean hasShowMagagerGuideView = ConfigPrefs.getBoolean("manager_guide_view", this);
		if (!hasShowMagagerGuideView) {
			startActivity(new Intent(this, SectionManagerGuideActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			ConfigPrefs.putBoolean("manager_guide_view", true, this);
		}
		fragment = new SectionManageFragment();
		// replace installs a new fragment on every onCreate, including when the activity is
		// recreated.
		getSupportFragmentManager().beginTransaction().replace(R.id.ll_main, fragment).commit();
	}
	
	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
		if (fragment != null) {
			fragment.onThemeChanged();
		}
	}
}
