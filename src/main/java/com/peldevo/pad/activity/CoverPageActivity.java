/*
 * Launch screen that shows either first-run sign-in and subscription choices or a cover image
 * before moving on. On first use with no saved sections it shows the welcome layout, whose buttons
 * start a Sina, QQ or community login or open subscription picking; a successful result in
 * onActivityResult clears the first-use flag and opens subscriptions or home. Otherwise it shows a
 * cover bitmap, preferring a cached advertising cover, then the saved cover from preferences, then
 * a bundled image, and leaves through applyOrientation when skip is tapped or the user flings
 * left. CoverPageLoadTask runs on every cover launch, and on the welcome layout only while app
 * initialisation is incomplete.
 */
package com.peldevo.pad.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Advertisement;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.SectionAuthUtils;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CoverPageActivity extends BaseActivity implements View.OnClickListener {

    GestureDetector gestureDetector;
    /**
     * Cleared when the screen is left through back or applyOrientation.
     */
    boolean isActive = true;
    /**
     * Read from the "app_first_use" preference, defaulting to true; onActivityResult writes false
     * after a successful login.
     */
    private boolean isFirstUse = true;

    private ImageView coverImage;
    private TextView coverText;
    ImageView skipView;
    /**
     * Set only while a Sina sign-in through the Weibo SDK is pending, so onActivityResult knows to
     * forward the result to it; cleared after forwarding or by showCoverPageButtons.
     */
    com.weibo.sdk.android.a.a_2 weiboAuthenticator;
    /**
     * URL of the cover being shown, advertising or saved; stays null on the welcome layout, and
     * onDestroy evicts its bitmap.
     */
    private String coverPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstUse = ConfigPrefs.getBooleanOrDefault("app_first_use", true, this);
        // The welcome layout needs both a first launch and no saved sections; a first launch with
        // sections already present goes to the cover.
        if (isFirstUse && SectionManager.getInstance().isEmpty()) {
            setContentView(R.layout.cover_welcome);
            ConfigPrefs.putBoolean("system_bright", true, app);
            findViewById(R.id.sina_login).setOnClickListener(this);
            findViewById(R.id.qq_login).setOnClickListener(this);
            findViewById(R.id.xg_login).setOnClickListener(this);
            findViewById(R.id.btn_choose_subs).setOnClickListener(this);
            if (!app.isInitComplete()) {
                new CoverPageLoadTask(this).execute();
            }
        } else {
            setContentView(R.layout.cover_page);
            coverImage = (ImageView) findViewById(R.id.cover);
            coverText = (TextView) findViewById(R.id.cover_text);

            // An advertising cover is used only if its image is already cached; otherwise the
            // saved cover URL and its text replace it.
            coverPageUrl = Advertisement.getTargetCoverAds();

            // Shadows the coverText field and stays null for an advertising cover, so that cover
            // is shown without text.
            String coverText = null;
            if (coverPageUrl == null || !BitmapCache.getInstance().hasCachedImage(coverPageUrl)) {
                coverPageUrl = ConfigPrefs.getStringOrDefault("coverpage", null, this);
                coverText = ConfigPrefs.getStringOrDefault("cover_page_content", null, this);
            }

            // Physical and available size for the current orientation serve as target width and
            // height for both the cached and the bundled decode.
            int screenWidth = ScreenUtil.getPhysicalSize(this, getResources().getConfiguration().orientation);
            int screenHeight = ScreenUtil.getAvailableSize(this, getResources().getConfiguration().orientation);

            boolean coverLoaded = false;
            if (coverPageUrl != null && BitmapCache.getInstance().hasCachedImage(coverPageUrl)) {
                Bitmap bm = BitmapCache.getInstance().loadScaledBitmap(coverPageUrl, screenWidth, screenHeight);
                if (bm != null) {
                    coverImage.setImageBitmap(bm);
                    this.coverText.setText(coverText);
                    coverLoaded = true;
                } else {
                    // the cached cover can't be decoded, so remove its file
                    BitmapCache cache = BitmapCache.getInstance();
                    // Builds the path by appending the URL's file name to the image cache
                    // directory, then removes that file.
                    new File(new StringBuilder(String.valueOf(CacheStorage.getImage2Dir(cache.app)))
                            .append(JsonUtil.toFileName(coverPageUrl)).toString()).delete();
                }
            }
            // Falls back to the bundled cover and a fixed quote when no cached cover could be
            // shown.
            if (!coverLoaded) {
                Bitmap bitmap = null;
                InputStream stream = App.getInstance().getResources().openRawResource(R.drawable.loading_cover);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First pass reads only the size so the second can pick a sample size for the
                // screen; the stream is reopened because the first decode consumed it.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, null, options);
                closeQuietly(stream);
                // Skips the real decode when the bounds pass failed (width or height left at -1),
                // leaving bitmap null so the image view is cleared.
                if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
                    options.inSampleSize = BitmapUtil.calculateInSampleSize(options, screenWidth, screenHeight);
                    options.inDither = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    options.inJustDecodeBounds = false;
                    stream = App.getInstance().getResources().openRawResource(R.drawable.loading_cover);
                    bitmap = BitmapFactory.decodeStream(stream, null, options);
                    closeQuietly(stream);
                }
                coverImage.setImageBitmap(bitmap);
                this.coverText.setText("心小了，所有的小事就大了；心大了，所有的大事都小了。");
            }

            skipView = (ImageView) findViewById(R.id.cover_skip);
            skipView.setOnClickListener(this);

            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public final boolean onFling(MotionEvent startPoint, MotionEvent endPoint, float velocityX, float velocityY) {
                    // Only a leftward fling of more than 20 px counts (start x=300, end x=250
                    // gives 50), and only while the skip button is visible.
                    if (startPoint != null && endPoint != null && startPoint.getX() - endPoint.getX() > 20 && skipView.getVisibility() == View.VISIBLE)
                        applyOrientation();
                    return super.onFling(startPoint, endPoint, velocityX, velocityY);
                }
            });
            // Runs after the layout and gesture setup, on every cover launch.
            new CoverPageLoadTask(this).execute();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatcher = super.dispatchTouchEvent(ev);
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(ev);
        } else {
            return dispatcher;
        }
    }

    @Override
    public void onBackPressed() {
        // Marked inactive before exitApp closes the screen.
        isActive = false;
        exitApp();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover_skip:
                applyOrientation();
                break;
            case R.id.sina_login:
                FlurryTracker.logEventWithParam(
                        getString(R.string.stats_category_register),
                        getString(R.string.stats_action_register),
                        getString(R.string.stats_label_register_login_sina)
                );
                FlurryTracker.logEventWithParam(
                        getString(R.string.stats_category_event),
                        getString(R.string.stats_action_clicked_event),
                        getString(R.string.stats_label_clicked_event_cover_sina)
                );
                loginWithSection(this, SectionType.SINA);
                break;
            case R.id.qq_login:
                FlurryTracker.logEventWithParam(
                        getString(R.string.stats_category_register),
                        getString(R.string.stats_action_register),
                        getString(R.string.stats_label_register_login_qq)
                );
                FlurryTracker.logEventWithParam(
                        getString(R.string.stats_category_event),
                        getString(R.string.stats_action_clicked_event),
                        getString(R.string.stats_label_clicked_event_cover_qq)
                );
                loginWithSection(this, SectionType.QQ);
                break;
            case R.id.xg_login:
                FlurryTracker.logEventWithParam(
                        getString(R.string.stats_category_event),
                        getString(R.string.stats_action_clicked_event),
                        getString(R.string.stats_label_clicked_event_cover)
                );
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                intent.putExtra("isFromCover", true);
                // Request code 1; the login result arrives in onActivityResult, where no Weibo
                // authenticator is pending, so it takes the first-use path.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_choose_subs:
                FlurryTracker.logEventWithParam(
                        getString(R.string.stats_category_event),
                        getString(R.string.stats_action_clicked_event),
                        getString(R.string.stats_label_clicked_event_cover_btn_choose)
                );
                IntentLauncher.openCustomRecommend(this);
                break;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreates only when ScreenUtil reports a device change; other configuration changes keep
        // the activity as is.
        if (ScreenUtil.refreshIfDeviceChanged(this))
            recreateActivity();
    }

    /**
     * Synchronized on the activity; marks it inactive, then sends the user to the guide if it has
     * not been viewed, otherwise home.
     */
    final synchronized void applyOrientation() {
        isActive = false;
        // After an update (App.upgradeData clears "user_guide_view") the guide comes first; it
        // sets the flag and goes on to home.
        if (!ConfigPrefs.getBooleanOrDefault("user_guide_view", true, this)) {
            startActivity(new Intent(this, UserGuideActivity.class));
            finish();
            return;
        }
        IntentLauncher.openHome(this);
    }

    @Override
    protected void onDestroy() {
        // Evicts the cover bitmap from the shared cache once the screen is gone; skipped on the
        // welcome layout, where no cover URL was set.
        if (coverPageUrl != null) {
            BitmapCache.getInstance().removeBitmap(coverPageUrl);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; cancelled logins leave the welcome buttons in place.
        if (resultCode == Activity.RESULT_OK) {
            // A pending Weibo authenticator takes the result and is dropped, and the first-use
            // flag is not written here in that case.
            if (weiboAuthenticator != null) {
                weiboAuthenticator.a(requestCode, resultCode, data);
                weiboAuthenticator = null;
                return;
            }
            ConfigPrefs.putBoolean("app_first_use", false, this);
            if (SectionManager.getInstance().isEmpty()) {
                // go to subscribe
                IntentLauncher.openCustomRecommend(this);
            } else {
                // go to home
                IntentLauncher.openHome(this);
            }
        }
    }

    /**
     * Shows the first-use sign-in and subscription buttons again after the Weibo sign-in was
     * cancelled. The authenticator is dropped, so a later login result is handled normally.
     */
    final void showCoverPageButtons() {
        weiboAuthenticator = null;
        findViewById(R.id.sina_login).setVisibility(View.VISIBLE);
        findViewById(R.id.qq_login).setVisibility(View.VISIBLE);
        findViewById(R.id.xg_login).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_choose_subs).setVisibility(View.VISIBLE);
    }

    private void loginWithSection(BaseActivity activity, SectionType sectionType) {
        // The Weibo SDK flow is used only for Sina when the Weibo service is available on the
        // device; QQ, and Sina without it, go through SectionAuthUtils.startSnsLogin.
        if (sectionType == SectionType.SINA && SystemUtil.isWeiboServiceAvailable(activity)) {
            final com.weibo.sdk.android.e config = com.weibo.sdk.android.e.a("YOUR_SINA_APP_KEY",
                    "http://in-api.example/static/sina/callback.php");
            // Kept in the field so onActivityResult can hand the sign-in result to it.
            weiboAuthenticator = new com.weibo.sdk.android.a.a_2(activity, config);
            weiboAuthenticator.a(new CoverPageAuthListener(this, activity));
        } else {
            SectionAuthUtils.startSnsLogin(activity, sectionType);
        }
    }

    /**
     * Close errors are ignored because only the decoded result matters here.
     */
    private static void closeQuietly(InputStream stream) {
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
