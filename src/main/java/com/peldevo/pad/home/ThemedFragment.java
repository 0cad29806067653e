package com.peldevo.pad.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.peldevo.pad.util.BrightnessUtil;
import com.peldevo.pad.util.ThemeManager;

public abstract class ThemedFragment extends Fragment {
	private  ThemeManager themeManager;
	private String currentTheme;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		themeManager = ThemeManager.getInstance();
		// Starts as "default_theme", so the first onResume() calls onThemeChanged only when another theme
		// is active.
		currentTheme = "default_theme";
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (!(currentTheme.equals(themeManager.themeName))) {
			currentTheme = themeManager.themeName;
			onThemeChanged();
		}
		BrightnessUtil.applySavedBrightness(getActivity());
	}
	
	/**
	 * Does nothing by default; subclasses restyle their views here.
	 */
	public void onThemeChanged() {
	}
}
