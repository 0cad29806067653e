/*
 * Base for screens that list a section's items. It keeps section, sectionData, the preview flag
 * and the launch-origin flags. On resume it writes section and data into app, so other screens
 * read the same objects. loadItems toggles the progress bar around an AppSectionDataTask and
 * passes the result to the subclass's onLoadComplete. loadSection cancels any running item load,
 * runs a SectionTask and calls applyOrientation on success. onBackPressed marks the section read
 * and picks how to leave based on how the screen was opened.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.loader.AppSectionDataTask;
import com.peldevo.pad.loader.ResultListener;
import com.peldevo.pad.loader.SectionTask;
import com.peldevo.pad.loader.SuccessCallback;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenUtil;

/**
 * Base for section item lists. It keeps the section and its data, pushes them into app on
 * resume, and handles shared buttons and back navigation according to how it was launched.
 */
public abstract class ItemsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by subclasses; onResume writes them into app as they are, even if still null.
     */
    Section section;
    SectionData sectionData;

    /**
     * Set only through readPreviewFlag from the "isPreview" extra, which subclasses call before
     * building their views.
     */
    protected boolean preview = false;

    /**
     * Held so loadSection and onBackPressed can cancel a load that is still running.
     */
    AppSectionDataTask loadTask;
    ProgressBar progressBar;
    ImageView refreshButton;
    SectionPopupWindow popupMenu;
    ImageView collectButton;

    /**
     * Read once in onCreate from the launch intent; onBackPressed uses them to choose where back
     * leads.
     */
    private boolean fromShortcut = false;
    private boolean fromWidget = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            fromShortcut = intent.getBooleanExtra("isFromShortCut", false);
            fromWidget = intent.getBooleanExtra("isFromWidget", false);
        }

        ScreenUtil.refreshIfDeviceChanged(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_grids_goback:
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.add_button:
            case R.id.current_section_name:
            case R.id.item_grids_title:
                // A new popup is made on each click; the field keeps the latest one so subclasses
                // can dismiss it.
                popupMenu = new SectionPopupWindow(this);
                break;
            case R.id.tweet_button:
                final Intent intent = new Intent();
                intent.setClass(this, TweetActivity.class);
                intent.putExtra("key_extra_type", 4);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.item_grids_favorite:
            case R.id.collect_button:
                // Collecting adds the section, starts the full update service, shows a toast and
                // hides the button, so it cannot be pressed again here.
                SectionManager.getInstance().addSection(section);
                IntentLauncher.startFullUpdateService(this);
                IntentLauncher.showToastResource(R.string.success_add_collection, this);
                collectButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    public void loadItems(final int loadMode) {
        // Requires progressBar and refreshButton to be set; a subclass without them overrides this
        // method.
        progressBar.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);

        loadTask = new AppSectionDataTask(this, loadMode, new ResultListener() {

            @Override
            public final void onOutcome(boolean success) {
                progressBar.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);

                onLoadComplete(loadMode, success);
            }

        });
        loadTask.execute();
    }

    public final void loadSection(Section section) {
        // Stops an item load still running so it does not finish after the section is replaced.
        cancelTask(loadTask);
        new SectionTask(this, section, new SuccessCallback() {

            @Override
            public final void onSuccess() {
                // Called only on success; a failed section load leaves the screen unchanged.
                applyOrientation();
            }

        }).execute();
    }

    protected final void readPreviewFlag(Intent intent) {
        if (intent != null) {
            preview = intent.getBooleanExtra("isPreview", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so app again holds this screen's section after another screen has
        // replaced it.
        app.setCurrentSectionData(sectionData);
        app.setCurrentSection(section);
    }

    protected abstract void onLoadComplete(int loadMode, boolean success);

    protected abstract void applyOrientation();

    @Override
    public void onBackPressed() {
        // Before leaving, the section is marked read, its update count is cleared, the running
        // load is cancelled and the page visit is tracked.
        section.setRead(true);
        section.setUpdateNum(0);
        cancelTask(loadTask);
        CollectionCache.trackPage(section.getId(), section.getSectionType().getValue() + "", false);
        // Preview wins over shortcut, and shortcut over widget. A widget launch opens the tablet
        // or phone home screen with CLEAR_TOP, so the activities above an existing instance are
        // cleared, then finishes this one.
        if (preview) {
            this.finish();
            overridePendingTransition(R.anim.trans_out, R.anim.trans_back);
        } else if (fromShortcut) {
            this.finish();
        } else if (fromWidget) {
            Intent intent = new Intent();
            if (ScreenUtil.isXLargeScreen(this)) {
                intent.setClass(this, HomePadActivity.class);
            } else {
                intent.setClass(this, HomeMobileActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            finish();

            int inAnim = R.anim.trans_out;
            int outAnim = R.anim.trans_back;

            if (!ScreenUtil.isXLargeScreen(this)) {
                inAnim = R.anim.trans_out;
                outAnim = R.anim.trans_back;
            }
            overridePendingTransition(inAnim, outAnim);

        } else {
            IntentLauncher.finishActivity(this);
        }
    }

    public final Section getSection() {
        return section;
    }

    public final SectionData getSectionData() {
        return sectionData;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        themeManager.setBackground(this, R.id.main_layout, R.drawable.main_custom_bg);
        themeManager.setImage(this, R.id.tweet_button, R.drawable.tweet_button_custom_bg);
        themeManager.setBackground(this, R.id.add_section_button, R.drawable.add_section_custom_bg);
        themeManager.setImage(this, R.id.back_button, R.drawable.back_button_custom_bg);
        themeManager.setImage(this, R.id.collect_button, R.drawable.collect_button_custom_bg);

        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(themeManager.getDrawable(R.drawable.loading_circle_custom));
        }

        View addButton = findViewById(R.id.add_button);
        // The add button is themed only when its layout already gave it a background; its text
        // color is set in either case.
        if (((TextView) addButton).getBackground() != null) {
            themeManager.setBackground(this, R.id.add_button, R.drawable.add_button_custom_bg);
        }

        themeManager.setTextColor(this, R.id.add_button, R.color.background_color);
        // Runs after the per-view settings.
        themeManager.applyTheme(this);
    }
}
