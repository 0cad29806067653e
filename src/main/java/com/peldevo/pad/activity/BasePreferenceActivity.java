/*
 * Gives preference screens the same resume-time behaviour as BaseActivity: orientation lock,
 * theme-name check and saved brightness, plus the same analytics session. In addition, it selects
 * the platform Holo light or dark theme from ThemeManager. It also assigns each preference a row
 * layout based on its position inside its category, so grouped rows get first, middle and last
 * styling. applyTheme recolours the shared title-bar views by id and then reselects the platform
 * theme.
 */
package com.peldevo.pad.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.peldevo.pad.R;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.BrightnessUtil;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.ThemeManager;

public class BasePreferenceActivity extends PreferenceActivity {
    private ThemeManager themeManager;
    private String currentTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.themeManager = ThemeManager.getInstance();
        this.currentTheme = "default_theme";
        // Called after super.onCreate, so the platform theme is already chosen when a subclass
        // inflates its content after calling super.
        applyActivityTheme();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        applyOrientation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyOrientation();

        // As in BaseActivity, the first resume applies the theme only if ThemeManager's name
        // differs from "default_theme". The name is stored before applyTheme runs, so it is
        // applied once per change.
        if (!currentTheme.equals(themeManager.themeName)) {
            currentTheme = themeManager.themeName;
            applyTheme();
        }

        BrightnessUtil.applySavedBrightness(this);
    }

    public void applyTheme() {
        final ThemeManager themeManager = this.themeManager;
        themeManager.setBackground(this, R.id.main_content, R.drawable.bg_content);
        themeManager.setBackground(this, R.id.action_bar_container, R.drawable.actionbar_bg);
        themeManager.setImage(this, R.id.back_button, R.drawable.action_bar_back);
        themeManager.setTextColor(this, R.id.title, R.color.title_color);

        applyActivityTheme();
    }

    @SuppressLint("NewApi")
    private void applyActivityTheme() {
        // The Holo themes exist only from API 11. On older devices the activity keeps the theme it
        // already has.
        if (Build.VERSION.SDK_INT >= 11) {
            if (themeManager.isLightTheme()) {
                BasePreferenceActivity.this.setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
            } else {
                BasePreferenceActivity.this.setTheme(android.R.style.Theme_Holo_NoActionBar);
            }
        }
    }

    public final void setTitleText(int resId) {
        final TextView title = (TextView) findViewById(R.id.title);
        if (title != null) {
            title.setText(resId);
        }
    }

    public final void showBackButton() {
        ImageView backButton = (ImageView) this.findViewById(R.id.back_button);
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
            this.findViewById(R.id.title).setPadding(0, 0, 0, 0);
            backButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    BasePreferenceActivity.this.onBackPressed();
                }
            });
        }
    }

    public final void applyOrientation() {
        final int lockScreen = ConfigPrefs.getLockScreen(this);

        // 11 locks landscape, 12 locks portrait
        if (lockScreen == 11) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (lockScreen == 12) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Needs a preference screen to be set first, because getPreferenceScreen is dereferenced
     * directly. Only top-level categories and their direct children are styled, and the layouts
     * are resolved once per call from the current theme.
     */
    protected final void applyPreferenceLayouts() {
        final int categoryLayout =
                themeManager.isLightTheme() ? R.layout.preference_category_over_background : R.layout.preference_category;
        final int singleItemLayout =
                themeManager.isLightTheme() ? R.layout.preference_single_item : R.layout.preference;
        final int firstItemLayout =
                themeManager.isLightTheme() ? R.layout.preference_first_item_in_category : R.layout.preference_first_item_in_category_blue;
        final int middleItemLayout =
                themeManager.isLightTheme() ? R.layout.preference_middle_item_in_category : R.layout.preference_middle_item_in_category_blue;
        final int lastItemLayout =
                themeManager.isLightTheme() ? R.layout.preference_last_item_in_category : R.layout.preference_last_item_in_category_blue;

        PreferenceScreen screen = this.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            if (preference instanceof PreferenceCategory) {
                Preference categoryPreference = preference;
                categoryPreference.setLayoutResource(categoryLayout);
                PreferenceCategory category = (PreferenceCategory) categoryPreference;
                int count = category.getPreferenceCount();
                for (int j = 0; j < count; j++) {
                    Preference child = category.getPreference(j);
                    // A lone child gets the single-item layout. Otherwise position decides: a
                    // category of 3 gets first, middle and last, and a category of 2 gets first
                    // and last.
                    if (count == 1) {
                        child.setLayoutResource(singleItemLayout);
                    } else if (j == 0) {
                        child.setLayoutResource(firstItemLayout);
                    } else if (j == count - 1) {
                        child.setLayoutResource(lastItemLayout);
                    } else {
                        child.setLayoutResource(middleItemLayout);
                    }
                }
            } else {
                // Preferences outside any category are styled as single items.
                preference.setLayoutResource(singleItemLayout);
            }
        }
    }

    /**
     * Always uses the middle-item layout, which suits a preference inserted among others after
     * applyPreferenceLayouts has run.
     */
    protected final void applyPreferenceLayout(Preference preference) {
        final int preferenceLayout =
                themeManager.isLightTheme() ? R.layout.preference_middle_item_in_category : R.layout.preference_middle_item_in_category_blue;
        preference.setLayoutResource(preferenceLayout);
    }

    public final void showSuccessToast() {
        Toast.makeText(this,
                       getResources().getString(R.string.toast_operation_succeeded),
                       Toast.LENGTH_SHORT)
             .show();
    }

    public final void showErrorToast() {
        Toast.makeText(this,
                getResources().getString(R.string.toast_operation_failed),
                Toast.LENGTH_SHORT)
          .show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same page-view logging as BaseActivity. The session started here is ended in onStop.
        FlurryTracker.startSession(this);
        FlurryTracker.logEventWithParam(getString(R.string.key_page_view), getString(R.string.key_page_name),
                                        this.getClass().getSimpleName());
        FlurryAgent.logEvent(this.getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
