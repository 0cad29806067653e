/*
 * Supplies the behaviour shared by the app's screens, built on FragmentActivity. onCreate
 * registers a receiver for the "exit_all_activity" broadcast, so the broadcast that exitApp sends
 * reaches every screen still alive, and onDestroy unregisters it. Each onResume reapplies the
 * saved orientation lock and restores the saved brightness. It also calls the onThemeChanged hook
 * when ThemeManager's theme name differs from the one last seen. onStart and onStop open and close
 * an analytics session named after the concrete subclass. The remaining methods are helpers for
 * toasts, progress dialogs, a slide-to-close menu, the title bar and section sync.
 */
package com.peldevo.pad.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.peldevo.image.ImageLoader;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.manager.SyncAndUpdateService;
import com.peldevo.pad.activity.manager.UpdateService;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.db.DatabaseHelper;
import com.peldevo.pad.loader.LoginSyncTask;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.BrightnessUtil;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

public abstract class BaseActivity extends FragmentActivity {
    private ExitReceiver exitReceiver;
    public App app;
    ScreenSize settings;
    public ThemeManager themeManager;
    private String currentTheme;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.app = (App) this.getApplication();
        this.exitReceiver = new ExitReceiver(this);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        this.registerReceiver(this.exitReceiver, new IntentFilter("exit_all_activity"));
        this.settings = ScreenUtil.getScreenSize(this);
        this.themeManager = ThemeManager.getInstance();
        // Starting from "default_theme" means the first onResume calls onThemeChanged only if
        // ThemeManager already holds another name. For example, "night" triggers the call, while
        // "default_theme" does not.
        this.currentTheme = "default_theme";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplied after a configuration change so the saved lock wins over the new
        // configuration's orientation.
        applyOrientation();
    }

    public final void showToast(int textResId) {
        IntentLauncher.showToastResource(textResId, this);
    }

    public final void showToastText(String text) {
        IntentLauncher.showToastText(text, this);
    }

    /**
     * Runs in this order: release the image loader, start UpdateService, broadcast the exit action
     * to every registered screen, and start SyncAndUpdateService with UpdateMode 4 only while a
     * sync is running. It then finishes this screen, closes the database and clears the App's
     * stored state.
     */
    public final void exitApp() {
        ImageLoader.release();
        Intent updateIntent = new Intent();
        updateIntent.setClass(this, UpdateService.class);
        startService(updateIntent);

        this.sendBroadcast(new Intent("exit_all_activity"));

        if (SyncAndUpdateService.isSyncing()) {
            Intent intent = new Intent(this, SyncAndUpdateService.class);
            intent.putExtra("UpdateMode", 4);
            startService(intent);
        }

        this.finish();
        DatabaseHelper.closeDatabase();
        app.clearStored();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyOrientation();

        // Reference inequality is not enough here, so names are compared by value. A changed name
        // is stored first so the hook fires once per change, not on every resume.
        if (!currentTheme.equals(themeManager.themeName)) {
            currentTheme = themeManager.themeName;
            onThemeChanged();
        }

        BrightnessUtil.applySavedBrightness(this);
    }

    public void cancelTask(AsyncTask<?, ?, ?> task) {
        // Tolerates null and skips tasks already cancelled. cancel(true) also interrupts a task
        // whose background work is running.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch that starts outside the window acts like the back key
        Rect frame = new Rect();
        // The decor view's hit rectangle is compared with the event's coordinates. A point outside
        // it means the touch fell outside the window, which matters for screens shown as dialogs.
        getWindow().getDecorView().getHitRect(frame);
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (!frame.contains(x, y)) {
            // Only ACTION_DOWN counts, so one gesture triggers one back press. The event still
            // goes to super afterwards.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                this.onBackPressed();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * The dialog is returned even if show() threw, for example when the window is already gone.
     * Callers can still pass it to dismissDialog.
     */
    public final synchronized Dialog showProgressDialog(String text, DialogInterface.OnCancelListener cancelListener) {
        Dialog aDialog = new Dialog(this, R.style.Dialog_Blank);
        aDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater lif = LayoutInflater.from(this);
        View rootView = lif.inflate(R.layout.item_dialog_fullscreen, null);
        themeManager.applyBackground(rootView, R.drawable.item_inner_progress);
        aDialog.setContentView(rootView);
        TextView hintView = (TextView) rootView.findViewById(R.id.dialog_hint_text);
        hintView.setText(text);
        aDialog.setOnCancelListener(cancelListener);
        try {
            aDialog.show();
        } catch (Exception e) {
            // ignore
        }

        return aDialog;
    }

    /**
     * Accepts null, so callers can pass a dialog field that was never set. Dismiss failures are
     * swallowed.
     */
    public final synchronized void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.exitReceiver);
    }

    /**
     * Empty hook called from onResume when the theme name changes; subclasses override it to
     * recolour their views.
     */
    public void onThemeChanged() {
    }

    /**
     * Puts the screen's content into a SlidingMenu over an empty navigation frame
     * (R.id.navigation_frame), for screens that close by sliding away. Sliding the content off (or
     * toggle(), which such screens call on back) opens the frame, and the screen then closes
     * through finishActivity.
     */
    protected final lib.xianguo.widget.slidingmenu.SlidingMenu attachSlidingMenu() {
        lib.xianguo.widget.slidingmenu.SlidingMenu menu = new lib.xianguo.widget.slidingmenu.SlidingMenu(this);
        android.widget.FrameLayout frame = new android.widget.FrameLayout(this);
        frame.setId(R.id.navigation_frame);
        menu.setMenu(frame);
        menu.attachToActivity(this, lib.xianguo.widget.slidingmenu.SlidingMenu.SLIDING_CONTENT);
        menu.setOnOpenedListener(new lib.xianguo.widget.slidingmenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                finishActivity();
            }
        });
        return menu;
    }

    /**
     * Closes the screen; screens with an exit animation of their own override it.
     */
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every subclass logs the page view under its own simple class name. The session started
        // here is ended in onStop.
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

    protected final void recreateActivity() {
        // Activity.recreate exists from API 11. On older devices this call does nothing.
        if (Build.VERSION.SDK_INT >= 11) {
            this.recreate();
        }
    }

    /**
     * The layout must contain R.id.title, since the view is used without a null check.
     */
    public final void setActionBarTitle() {
        TextView titleView = (TextView) this.findViewById(R.id.title);
        titleView.setText(R.string.app_name);
    }

    /**
     * Does nothing if the layout has no back button. Otherwise it shows the button, clears the
     * title's padding and routes clicks to onBackPressed.
     */
    public final void showBackButton() {
        ImageView backButton = (ImageView) this.findViewById(R.id.back_button);
        if (backButton != null) {
            backButton.setVisibility(android.view.View.VISIBLE);
            this.findViewById(R.id.title).setPadding(0, 0, 0, 0);
            backButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    BaseActivity.this.onBackPressed();
                }
            });
        }
    }

    private void applyOrientation() {
        final int lockScreen = ConfigPrefs.getLockScreen(this);

        // 11 locks landscape, 12 locks portrait
        if (lockScreen == 11) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (lockScreen == 12) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Any other saved value, including one never set, lets the system choose the
            // orientation.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public final ThemeManager getThemeManager() {
        return themeManager;
    }

    public final void syncSection(final SectionType channelType, final String[] channelNames) {
        // With no existing sections the sync starts directly with false and no question is asked.
        // Otherwise the dialog lets the user pick: the positive button passes true and the
        // negative passes false as LoginSyncTask's fourth argument.
        if (SectionManager.getInstance().isEmpty()) {
            final LoginSyncTask syncTask = new LoginSyncTask(this, channelType, channelNames, false);
            syncTask.execute();
        } else {
            DialogUtil.createDialogBuilder(this).setTitle("频道同步方式")
                    .setMessage("是否将现有频道合并至你的示例账号？")
                    .setPositiveButton("合并", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            final LoginSyncTask syncTask = new LoginSyncTask(BaseActivity.this, channelType, channelNames, true);
                            syncTask.execute();
                        }
                    })
                    .setNegativeButton("覆盖", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            final LoginSyncTask syncTask = new LoginSyncTask(BaseActivity.this, channelType, channelNames, false);
                            syncTask.execute();
                        }
                    })
                    .create()
                    .show();
        }
    }
}
