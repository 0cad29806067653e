/*
 * Tablet home screen that keeps one fragment in R.id.fragment_container: a paged HomePagerFragment
 * of sections when the sliding menu opens, or a HomeFragment when it closes. Section edits update
 * SectionManager, then refresh the pager's pages, then start the full update service. Back,
 * activity results, configuration and theme events are routed by the current fragment's type. The
 * options menu has a theme entry whose title names the theme it switches to.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;

import com.peldevo.pad.R;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.home.HomeFragment;
import com.peldevo.pad.home.HomePagerFragment;
import com.peldevo.pad.home.SectionFragment;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ThemeManager;

public class HomePadActivity extends HomeActivity implements View.OnClickListener {

    /**
     * Held as a plain Fragment, so theme changes need a cast per type.
     */
    private Fragment currentFragment;
    private SectionManager sectionManager;
    /**
     * The pager that section edits refresh; onMenuOpened replaces it with a new instance.
     */
    private HomePagerFragment padHomeFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_home);
        sectionManager = SectionManager.getInstance();
        if (padHomeFragment == null) {
            padHomeFragment = new HomePagerFragment();
            currentFragment = padHomeFragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
        } else {
            padHomeFragment.refreshPages();
        }
    }

    @Override
    public final void onMenuClosed() {
        currentFragment = new HomeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
    }

    @Override
    public final void onMenuOpened() {
        // The pager is rebuilt only when another fragment is showing, so reopening the menu over
        // the pager keeps its state.
        if (!(currentFragment instanceof HomePagerFragment)) {
            currentFragment = padHomeFragment = new HomePagerFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // With the menu open, back exits the app; otherwise a manage fragment reopens the menu, a
        // section fragment returns to the pager and anything else exits.
        if (slidingMenu.isMenuShowing()) {
            exitApp();
        } else {
            if (currentFragment instanceof SectionManageFragment) {
                slidingMenu.showMenu(true);
            } else if (currentFragment instanceof SectionFragment) {
                // onMenuOpened is called directly only to swap the pager back in; the menu itself
                // is not shown.
                onMenuOpened();
            } else {
                exitApp();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.pad_home_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The theme item names the opposite theme: in dark theme it reads light, otherwise dark.
        if (ThemeManager.getInstance().isDarkTheme()) {
            menu.findItem(R.id.pad_home_menu_theme).setTitle(R.string.theme_light);
        } else {
            menu.findItem(R.id.pad_home_menu_theme).setTitle(R.string.theme_dark);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a SectionFragment receives forwarded activity results.
        if (currentFragment instanceof SectionFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        currentFragment.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void hideSection(final Section section) {
        sectionManager.removeSection(section);
        // The pages are rebuilt after the list change so they show the new order, and the update
        // service runs last.
        padHomeFragment.refreshPages();
        IntentLauncher.startFullUpdateService(this);
    }

    @Override
    protected final void moveSectionToTop(final Section section) {
        sectionManager.moveToTop(section);
        padHomeFragment.refreshPages();
        IntentLauncher.startFullUpdateService(this);
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        // Only section, manage and pager fragments are told of theme changes; a HomeFragment gets
        // no call here.
        if (currentFragment instanceof SectionFragment) {
            ((SectionFragment) currentFragment).onThemeChanged();
        } else if (currentFragment instanceof SectionManageFragment) {
            ((SectionManageFragment) currentFragment).onThemeChanged();
        } else if (currentFragment instanceof HomePagerFragment) {
            ((HomePagerFragment) currentFragment).onThemeChanged();
        }
    }

}
