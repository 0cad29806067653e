/*
 * Full-screen image viewer for an array of image URLs passed in the launch intent. A thumbnail
 * Gallery and a ViewPager are kept on the same index through their selection callbacks. onCreate
 * finds the starting index from the current URL, builds both adapters, wires the control buttons
 * and starts an ImagePreloadThread. Load states come back through postMessage to an
 * ImageLoadHandler. The buttons zoom, save or share the current image, and share choices return
 * through onActivityResult. Back releases the adapters' resources before finishing with a fade.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.Toast;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.ImageAdapter;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ShareUtil;
import com.peldevo.widgets.WebImageSwitcher;
import com.peldevo.widgets.WebImageViewPager;

import java.util.HashSet;

public class WebImageViewerActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    static int STATE_NONE = 0;
    static int STATE_READY = 1;
    String[] imageUrls;
    WebImageViewPager imagePager;
    /**
     * Static, so each new viewer replaces the adapter that onBackPressed later releases; the
     * gallery adapter below behaves the same way.
     */
    static ImagePagerAdapter pagerAdapter;
    Gallery thumbGallery;
    static ImageAdapter galleryAdapter;
    View controlBar;
    WebImageSwitcher zoomContainer;
    int currentIndex;
    com.peldevo.pad.base.BitmapCache bitmapCache;
    /**
     * Static set read by isLoaded, shared by every viewer instance.
     */
    static HashSet pendingUrls = new HashSet();
    boolean finishing = false;
    private String shareContent;
    private ImageLoadHandler handler;
    /**
     * -1 means not yet computed; getThumbSize fills it on first use and keeps it.
     */
    private int cachedGridSize = -1;
    /**
     * Stays -1 until onCreate sets it to three quarters of the thumb size.
     */
    private int galleryWidth = -1;
    private int offsetX = 0;
    private int offsetY = 0;
    ImagePreloadThread imageLoadThread;
    View saveButton;

    GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_image_viewer);
        handler = new ImageLoadHandler(this);

        FlurryTracker.logEvent(R.string.event_navigate_image_way);

        Bundle bundle = getIntent().getExtras();
        // The extras bundle and the ImageUrls array must both be present; if either is missing,
        // the first dereference throws.
        imageUrls = bundle.getStringArray("ImageUrls");

        shareContent = "";
        String url = bundle.getString("CurrentImageUrl");
        if (bundle.getString("shareContent") != null) {
            shareContent = bundle.getString("shareContent");
        }

        // get index of the url
        currentIndex = 0;
        // The first matching URL wins, and the index stays 0 when no entry matches. For example,
        // URLs a, b, c with current URL b give index 1.
        for (int i = 0; i < imageUrls.length; i++) {
            if (imageUrls[i].equals(url)) {
                currentIndex = i;
                break;
            }
        }

        ImageDoubleTapListener doubleTapListener = new ImageDoubleTapListener(this);
        gestureDetector = new GestureDetector(this, doubleTapListener);

        // Now create a new GalleryAdapter, bind it to the Gallery view,
        // and set up the item selection listener

        thumbGallery = (Gallery) findViewById(R.id.gallery);

        int thumbSize = getThumbSize();
        if (galleryWidth == -1) {
            // The cast truncates, so a thumb size of 125 gives a width of 93, because 93.75 is cut
            // down.
            galleryWidth = (int) (getThumbSize() * 0.75);
        }
        galleryAdapter = new ImageAdapter(imageUrls, thumbSize, galleryWidth,
                WebImageViewerActivity.this);
        thumbGallery.setAdapter(galleryAdapter);
        thumbGallery.setOnItemSelectedListener(this);
        thumbGallery.setSelection(currentIndex);

        imagePager = (WebImageViewPager) findViewById(R.id.image_view);
        // Leaves a 10 pixel gap between neighbouring pages.
        imagePager.setPageMargin(10);
        pagerAdapter = new ImagePagerAdapter(WebImageViewerActivity.this,
                WebImageViewerActivity.this, imageUrls);
        imagePager.setAdapter(pagerAdapter);
        imagePager.setOnPageChangeListener(pageChangeListener);
        // Passing false jumps to the starting page without a scroll animation.
        imagePager.setCurrentItem(currentIndex, false);

        controlBar = findViewById(R.id.control_bar);
        findViewById(R.id.history).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        saveButton = findViewById(R.id.favor);
        saveButton.setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        bitmapCache = com.peldevo.pad.base.BitmapCache.getInstance();
        imageLoadThread = new ImagePreloadThread(this);
        // The thread receives this activity and is started last, after the URL array, both
        // adapters and the cache field are assigned.
        imageLoadThread.start();
    }

    private android.support.v4.view.ViewPager.SimpleOnPageChangeListener pageChangeListener
            = new android.support.v4.view.ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // when page changes, update the gallery
            currentIndex = position;
            // The gallery's selection callback then sets the pager to this same position, so both
            // views settle on one index.
            thumbGallery.setSelection(position, true);
        }
    };

    @Override
    public void onClick(View v) {
        // The history button zooms in, download zooms out, favor saves the current image, and
        // share opens the share popup.
        switch (v.getId()) {
            case R.id.history:
                FlurryTracker
                        .logEventWithResParam(R.string.event_navigate_image_way, R.string.event_navigate_image, R.string.event_navigate_zoom_in);
                zoomContainer.zoomIn();
                break;
            case R.id.download:
                FlurryTracker
                        .logEventWithResParam(R.string.event_navigate_image_way, R.string.event_navigate_image, R.string.event_navigate_zoom_out);
                zoomContainer.zoomOut();
                break;
            case R.id.favor:
                FlurryTracker
                        .logEventWithResParam(R.string.event_navigate_image_way, R.string.event_navigate_image, R.string.event_navigate_save);
                // The URL is read at click time, so the save follows whatever page is showing.
                new SaveImageTask(this).execute(imageUrls[currentIndex]);
                break;
            case R.id.share:
                FlurryTracker
                        .logEventWithResParam(R.string.event_navigate_image_way, R.string.event_navigate_image, R.string.event_navigate_share);
                // Sharing proceeds only when the zoom container holds two children and the second
                // is visible. Otherwise a short toast asks the user to share again later.
                if (zoomContainer.getChildCount() == 2
                        && zoomContainer.getChildAt(1).getVisibility() == View.VISIBLE) {
                    ShareUtil.showSharePopup(shareContent, imageUrls[currentIndex],
                            JsonUtil.getCachePath(imageUrls[currentIndex]), this);
                } else {
                    Toast.makeText(this, "图片尚未加载完，请稍后再分享", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results are dropped before the request code is checked.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 5:
                // For request 5, a null intent reopens the share popup; otherwise the chosen
                // ShareChannel extra receives the current image and share text.
                if (intent == null) {
                    ShareUtil.showSharePopup(shareContent, imageUrls[currentIndex],
                            JsonUtil.getCachePath(imageUrls[currentIndex]), this);
                } else {
                    ShareUtil.shareUrlToChannel(this,
                            (ShareChannel) intent.getSerializableExtra("ShareChannel"),
                            shareContent, imageUrls[currentIndex],
                            JsonUtil.getCachePath(imageUrls[currentIndex]));
                }
                break;
        }
    }

    public final void saveImage(final String imageUrl) {
        // Both save helpers run WeChatShareImageTask on the given URL; the silent variant passes a
        // byte 0 to select the task's other constructor.
        new WeChatShareImageTask(this).execute(imageUrl);
    }

    public final void saveImageSilently(final String imageUrl) {
        new WeChatShareImageTask(this, (byte) 0).execute(imageUrl);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The normal dispatch runs first so child views still get the event, but the gesture
        // detector's answer replaces its return value.
        boolean result = super.dispatchTouchEvent(e);
        if (gestureDetector != null) {
            result = gestureDetector.onTouchEvent(e);
        }
        return result;
    }

    public final void toggleControls() {
        // The gallery's visibility decides the direction, and the control bar always follows it,
        // so the two hide and show together with matching animations.
        if (thumbGallery.getVisibility() == View.VISIBLE) {
            thumbGallery.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_panel_exit));
            controlBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.panel_exit));
            thumbGallery.setVisibility(View.INVISIBLE);
            controlBar.setVisibility(View.INVISIBLE);
        } else {
            thumbGallery.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_panel_enter));
            controlBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.panel_enter));
            thumbGallery.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.VISIBLE);
        }
    }

    public final boolean shouldExitOnBack() {
        boolean result = false;
        // When the double_click_back preference is true, the activity finishes at once and true is
        // returned; otherwise nothing happens and false is returned.
        boolean doubleCheckBack = ConfigPrefs.getBoolean("double_click_back", this);
        if (doubleCheckBack) {
            finish();
            result = true;
        }
        return result;
    }

    @Override
    public void onItemSelected(final AdapterView parent, final View v,
                               final int position, final long id) {
        // use to update the pager (the gallery reports its first selection before the pager is made)
        currentIndex = position;
        if (imagePager != null) {
            // The animated page change follows a thumbnail selection.
            imagePager.setCurrentItem(position, true);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView parent) {
    }

    private int getThumbSize() {
        // Computed once using integer division by screen class. For a width of 1080, XLARGE gives
        // 120, LARGE gives 154, and every other size gives 180.
        if (cachedGridSize == -1) {
            if (settings == ScreenSize.XLARGE) {
                cachedGridSize = Math.min(ScreenUtil.getPhysicalWidth(this),
                        ScreenUtil.getPhysicalWidth(this)) / 9;
            } else if (settings == ScreenSize.LARGE) {
                cachedGridSize = Math.min(ScreenUtil.getPhysicalWidth(this),
                        ScreenUtil.getPhysicalWidth(this)) / 7;
            } else {
                cachedGridSize = Math.min(ScreenUtil.getPhysicalWidth(this),
                        ScreenUtil.getPhysicalWidth(this)) / 6;
            }
        }
        return cachedGridSize;
    }

    public final void postMessage(final String url, final int state) {
        // The URL goes in obj and the state in what. The handler is created in onCreate, so this
        // must not be called before then.
        Message msg = new Message();
        msg.what = state;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    public static boolean isLoaded(final String url) {
        // True only while the URL is in the static set shared by all viewers.
        return pendingUrls.contains(url);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Back always reports RESULT_OK with an empty intent.
        setResult(RESULT_OK, intent);
        finishing = true;

        // The null checks guard the static adapters, which may not be set.
        if (galleryAdapter != null) {
            galleryAdapter.clearCache();
        }

        if (pagerAdapter != null) {
            pagerAdapter.releaseViews();
        }

        finish();
        // The fade transition is applied right after finish so it replaces the default exit
        // animation.
        overridePendingTransition(R.anim.alpha_enter, R.anim.alpha_exit);
    }
}
