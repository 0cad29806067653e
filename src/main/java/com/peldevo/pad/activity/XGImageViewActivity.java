/*
 * Shows a set of images in a swiping ViewPager, starting at the one whose URL matches
 * CurrentImageUrl, with a bottom bar to zoom in, zoom out, save or share the current image. The
 * bar's handlers act on zoomImageView and imageUrls[currentIndex], and each first requires the
 * view to have exactly two children with the second one visible; otherwise a toast says the image
 * has not finished loading. Touches pass through normal dispatch and then a GestureDetector, and
 * toggleBottomBar fades the bar in or out. Back finishes and releases every page view the adapter
 * holds.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.peldevo.pad.R;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.stats.StatsLogger;
import com.peldevo.pad.util.DialogUtils;
import com.peldevo.pad.util.ImageUtils;
import com.peldevo.pad.util.IntentUtils;
import com.peldevo.pad.util.ShareUtils;
import com.peldevo.widgets.ZoomImageView;

/**
 * 放大图片
 * 
 * @see ImagePagerAdapter
 * 
 */
public class XGImageViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read by every zoom, save and share handler, which require it to have exactly two children
     * with the second one visible.
     */
    ZoomImageView zoomImageView;
    String[] imageUrls;
    /**
     * Index into imageUrls used by save and share to pick the current image.
     */
    int currentIndex;
    GestureDetector gestureDetector;
    private String shareContent;

    private ViewPager viewPager;
    private ImagePagerAdapter adapter;
    PopupWindow sharePopup;
    View bottomBar;
    View saveButton;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        StatsLogger.trackPage(R.string.stats_category_imageviewer);

        final Bundle bundle = getIntent().getExtras();
        imageUrls = bundle.getStringArray("ImageUrls");
        final String currentImageUrl = bundle.getString("CurrentImageUrl");
        // A missing shareContent becomes an empty string, so the share calls never receive null
        // for it.
        if (bundle.getString("shareContent") != null) {
            shareContent = bundle.getString("shareContent");
        } else {
            shareContent = "";
        }

        // Linear search for the current URL. Example: with URLs [a, b, c] and current b, the loop
        // stops at 1; with an unknown URL it runs to 3, and the check below resets it to 0.
        int i = 0;
        for (; i < imageUrls.length; i++) {
            if (imageUrls[i].equals(currentImageUrl)) {
                break;
            }
        }
        // 未找到当前图片时从第一张开始
        if (i >= imageUrls.length) {
            i = 0;
        }
        currentIndex = i;

        viewPager = (ViewPager) findViewById(R.id.image_viewpager);
        viewPager.setPageTransformer(true, new ImagePageTransformer(this));
        adapter = new ImagePagerAdapter(this, this, imageUrls);

        // Pixel gap between pages while swiping.
        viewPager.setPageMargin(10);
        viewPager.setAdapter(adapter);
        // false jumps straight to the starting image with no scroll animation.
        viewPager.setCurrentItem(currentIndex, false);

        // 定义控制按钮栏
        bottomBar = findViewById(R.id.image_bottom_bar);
        findViewById(R.id.image_view_imageview_zoomin).setOnClickListener(this);
        findViewById(R.id.image_view_imageview_zoomout).setOnClickListener(this);
        saveButton = findViewById(R.id.image_view_imageview_save);
        saveButton.setOnClickListener(this);
        findViewById(R.id.image_view_imageview_share).setOnClickListener(this);
        findViewById(R.id.image_view_back).setOnClickListener(this);

        // Built last; until then dispatchTouchEvent falls back to the normal dispatch result.
        gestureDetector = new GestureDetector(this, new ImageGestureListener(this));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.image_view_back:
                onBackPressed();
                break;
            case R.id.image_view_imageview_zoomin:
                StatsLogger.trackEvent(R.string.stats_category_imageviewer, R.string.stats_category_action,
                        R.string.stats_act_zoom);
                if (zoomImageView.getChildCount() == 2 && zoomImageView.getChildAt(1).getVisibility() == View.VISIBLE) {
                    zoomImageView.zoomIn();
                } else {
                    IntentUtils.showToastText("图片尚未加载完，请稍后再放大", this);
                }
                break;
            case R.id.image_view_imageview_zoomout:
                StatsLogger.trackEvent(R.string.stats_category_imageviewer, R.string.stats_category_action,
                        R.string.stats_act_shrink);
                if (zoomImageView.getChildCount() == 2 && zoomImageView.getChildAt(1).getVisibility() == View.VISIBLE) {
                    zoomImageView.zoomOut();
                } else {
                    IntentUtils.showToastText("图片尚未加载完，请稍后再缩小", this);
                }
                break;
            case R.id.image_view_imageview_save:
                StatsLogger.trackEvent(R.string.stats_category_imageviewer, R.string.stats_category_action,
                        R.string.stats_act_save);
                if (zoomImageView.getChildCount() == 2 && zoomImageView.getChildAt(1).getVisibility() == View.VISIBLE) {
                    final ImageSaveTask task = new ImageSaveTask(this);
                    // The current image URL is the task's single parameter.
                    DialogUtils.executeTask(task, new String[]{imageUrls[currentIndex]});
                } else {
                    IntentUtils.showToastText("图片尚未加载完，请稍后再保存", this);
                }
                break;
            case R.id.image_view_imageview_share:
                StatsLogger.trackEvent(R.string.stats_category_imageviewer, R.string.stats_category_action,
                        R.string.stats_act_share);
                if (zoomImageView.getChildCount() == 2 && zoomImageView.getChildAt(1).getVisibility() == View.VISIBLE) {
                    // Shares the text together with the image's URL and its cached file path from
                    // ImageUtils.
                    sharePopup = ShareUtils.showSharePopup(shareContent, imageUrls[currentIndex], ImageUtils.getCachePath(imageUrls[currentIndex]), this);
                } else {
                    IntentUtils.showToastText("图片尚未加载完，请稍后再分享", this);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open share popup is dismissed whenever the configuration changes.
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 0 is RESULT_CANCELED, so cancelled results are ignored for every request code.
        if (resultCode == 0) {
            return;
        }

        switch (requestCode) {
            case 5:
                // With request code 5, an empty result reopens the share popup, and otherwise the
                // ShareChannel extra selects where shareTo sends the content and image.
                if (data == null) {
                    sharePopup = ShareUtils.showSharePopup(shareContent, imageUrls[currentIndex], ImageUtils.getCachePath(imageUrls[currentIndex]), this);
                } else {
                    final ShareChannel channel = (ShareChannel) data.getSerializableExtra("ShareChannel");
                    ShareUtils.shareTo(this, channel, shareContent, imageUrls[currentIndex], ImageUtils.getCachePath(imageUrls[currentIndex]));
                }
                break;
        }
    }

    public final void toggleBottomBar() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            // The animation is attached before the visibility change, so the change plays as a
            // fade.
            bottomBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
            bottomBar.setVisibility(View.INVISIBLE);
        } else {
            bottomBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Normal dispatch always runs first, so the pager and buttons still get every event; when
        // the detector exists its result replaces the dispatch result.
        final boolean activityResult = super.dispatchTouchEvent(ev);
        return gestureDetector != null ? gestureDetector.onTouchEvent(ev) : activityResult;
    }

    @Override
    public void onBackPressed() {
        // The isFinishing guard turns a repeated back press during the exit into a no-op, so the
        // page views are not released twice.
        if (!isFinishing()) {
            finish();
            // 释放各页的图片视图
            final ImagePagerAdapter pagerAdapter = adapter;
            // Every view the adapter has kept is cast to ZoomImageView and released after finish
            // is called.
            final int size = pagerAdapter.views.size();
            for (int i = 0; i < size; i++) {
                ((ZoomImageView) pagerAdapter.views.get(i)).release();
            }
            overridePendingTransition(R.anim.image_slide_in_left, R.anim.image_slide_out_right);
        }
    }
}
