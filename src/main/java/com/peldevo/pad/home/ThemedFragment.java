package com.peldevo.pad.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.peldevo.pad.util.BrightnessUtil;
import com.peldevo.pad.util.ThemeManager;

public abstract class ThemedFragment extends Fragment {
	private  ThemeManager themeManager;
	private String currentTheme;

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		themeManager = ThemeManager.getInstance();
		// Starts as "default_theme", so the first m() calls onThemeChanged only when another theme
		// is active.
		currentTheme = "default_theme";
	}
	
	@Override
	public void m() {
		super.m();
		if (!(currentTheme.equals(themeManager.themeName))) {
			currentTheme = themeManager.themeName;
			onThemeChanged();
		}
		BrightnessUtil.applySavedBrightness(t);
	}
	
	/**
	 * Does nothing by default; subclasses restyle their views here.
	 */
	public void onThemeChanged() {
	}
}
