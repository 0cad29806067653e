/*
 * Phone home screen that keeps one fragment in R.id.fragment_container and swaps it as the sliding
 * menu opens and closes: a HomeGridFragment grid on open, a SectionFragment2 list on close.
 * currentFragment always names the fragment on screen, and back, activity result, configuration
 * and theme events are routed to it by its type. homeFragment is the grid that section edits
 * refresh. Hiding or moving a section first changes SectionManager, then refreshes the grid
 * adapter, then starts the full update service.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.peldevo.pad.R;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.home.HomeGridFragment;
import com.peldevo.pad.home.SectionFragment;
import com.peldevo.pad.home.SectionFragment2;
import com.peldevo.pad.home.ThemedFragment;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.util.IntentLauncher;
import lib.xianguo.widget.slidingmenu.OnMenuClosedListener;

public class HomeMobileActivity extends HomeActivity implements View.OnClickListener {

    /**
     * The grid that hideSection, moveSectionToTop and closeSlidingMenuOrNavigate act on;
     * onMenuOpened replaces it with a new instance, so those calls reach the newest grid even
     * while another fragment is on screen.
     */
    private HomeGridFragment homeFragment;
    private SectionManager sectionManager;
    /**
     * Package-private and reassigned on every fragment swap; type checks on it decide how back,
     * results and menu-close callbacks behave.
     */
    ThemedFragment currentFragment;

    @Override
    protected final void hideSection(final Section section) {
        // The section list is changed before the adapter refresh so the grid redraws from the new
        // order, and the update service runs last to resync with the changed list.
        sectionManager.removeSection(section);
        homeFragment.refreshAdapter();
        IntentLauncher.startFullUpdateService(this);
    }

    @Override
    protected final void moveSectionToTop(final Section section) {
        sectionManager.moveToTop(section);
        homeFragment.refreshAdapter();
        IntentLauncher.startFullUpdateService(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_home);
        sectionManager = SectionManager.getInstance();
        // homeFragment is an instance field, so on a freshly created activity it is null and the
        // grid is built and committed here.
        if (homeFragment == null) {
            homeFragment = new HomeGridFragment();
            currentFragment = homeFragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
        } else {
            homeFragment.refreshAdapter();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while a SectionFragment is showing; any other fragment type
        // never receives them.
        if (currentFragment instanceof SectionFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void closeSlidingMenuOrNavigate() {
        // Home edit is left only when the app flag is on but the grid adapter has already left its
        // own edit mode; while the adapter is still editing, this does nothing.
        if (app.isHomeEdit() && !homeFragment.getAdapter().isEditMode()) {
            app.setHomeEdit(false);
            homeFragment.getAdapter().notifyDataSetChanged();
            IntentLauncher.startFullUpdateService(this);
        }
    }

    @Override
    public void onBackPressed() {
        // On the grid or with the menu open, back exits unless home edit is on; in that case it
        // only tries to leave edit mode, so the app does not exit.
        if (slidingMenu.isMenuShowing() || currentFragment instanceof HomeGridFragment) {
            if (app.isHomeEdit()) {
                closeSlidingMenuOrNavigate();
            } else {
                exitApp();
            }
        } else {
            if (!(currentFragment instanceof SectionManageFragment)) {
                final ThemedFragment sectionFragment = currentFragment;
            }
            // back from any other page opens the sliding menu
            slidingMenu.showMenu(true);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        currentFragment.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onMenuClosed() {
        // Closing the menu always shows a new SectionFragment2, replacing whatever was in the
        // container.
        currentFragment = new SectionFragment2();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getSlidingMenu().closeMenu();
            }

        };
        // commit() runs the swap later on the main thread, so closeMenu is posted 50 ms later
        // rather than called directly, letting the queued replacement go first.
        handler.postDelayed(runnable, 50);
        getSlidingMenu().setOnClosedListener(new OnMenuClosedListener() {
            @Override
            public void onClosed() {
                // The section list loads only once the menu has finished closing, and only if a
                // SectionFragment2 is still the current fragment by then.
                if (currentFragment instanceof SectionFragment2) {
                    ((SectionFragment2) currentFragment).loadSections();
                }
            }
        });
    }

    @Override
    public final void onMenuOpened() {

        // The grid is rebuilt only when something else is showing; assigning both fields keeps
        // homeFragment pointing at the grid now in the container.
        if (!(currentFragment instanceof HomeGridFragment)) {
            currentFragment = homeFragment = new HomeGridFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
        }
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getSlidingMenu().closeMenu();
            }

        };
        handler.postDelayed(runnable, 50);

    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key opens the sliding menu, and the key event is still passed on to the
            // superclass.
            slidingMenu.showMenu(true);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        // currentFragment can still be null if a theme change arrives before onCreate has set it.
        if (currentFragment != null) {
            currentFragment.onThemeChanged();
        }
    }

}
