/*
 * Supplies Gallery cells for an array of image URLs, each a FrameLayout of a fixed width and
 * height drawn over a selection background. getView first looks in an in-memory map of soft
 * references keyed by URL. On a miss it calls loadBitmap, which asks the shared BitmapCache for a
 * file path and decodes that file using the adapter's width and height. A decoded bitmap goes back
 * into the map, so later calls reuse it until the garbage collector clears the reference or
 * clearCache empties the map. When no bitmap can be had, the cell shows a placeholder, and a
 * spinner is added only while the activity does not report the URL as loaded.
 */
package com.peldevo.pad.adapter;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.WebImageViewerActivity;
import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.util.BitmapUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class ImageAdapter extends BaseAdapter {
    /**
     * Holds SoftReference values rather than bitmaps, so memory pressure can free decoded images;
     * a cleared reference reads back as null and leads to another decode from file.
     */
    private HashMap bitmapCache = new HashMap();
    private String[] imageUrls;
    private BitmapCache imageStore;
    /**
     * Cell size in pixels, also passed as the decode size and used to size the spinner.
     */
    private int width, height;
    private WebImageViewerActivity mActivity;

    public ImageAdapter(String[] imageUrls, int width, int height, WebImageViewerActivity activity) {
        super();
        imageStore = BitmapCache.getInstance();
        this.imageUrls = imageUrls;
        this.width = width;
        this.height = height;
        mActivity = activity;
    }

    @Override
    public final int getCount() {
        return imageUrls.length;
    }

    @Override
    public final Object getItem(int position) {
        return imageUrls[position];
    }

    @Override
    public final long getItemId(int position) {

        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout fl;
        String url = imageUrls[position];
        SoftReference cacheBitmapRef = (SoftReference) bitmapCache.get(url);
        Bitmap bitmap = cacheBitmapRef == null ? null : (Bitmap) cacheBitmapRef.get();
        // Both a URL never decoded and one whose reference the collector has cleared end up here.
        if (bitmap == null) {
            bitmap = loadBitmap(url);
        }
        if (bitmap != null) {
            fl = new FrameLayout(mActivity);
            fl.setLayoutParams(new Gallery.LayoutParams(width, height));
            ImageView iv = new ImageView(mActivity);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            flp.gravity = Gravity.CENTER;
            iv.setLayoutParams(flp);
            iv.setScaleType(ScaleType.CENTER_CROP);
            iv.setImageBitmap(bitmap);
            fl.addView(iv);
            fl.setBackgroundResource(R.drawable.account_information_protrait_selected);
        } else {

            // There is no bitmap, but the activity reports this URL as loaded, so only the
            // placeholder is shown and no spinner is added.
            if (WebImageViewerActivity.isLoaded(url)) {
                fl = new FrameLayout(mActivity);
                fl.setLayoutParams(new Gallery.LayoutParams(width, height));
                ImageView iv = new ImageView(mActivity);
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                flp.gravity = Gravity.CENTER;
                iv.setLayoutParams(flp);
                iv.setImageResource(R.drawable.empty_item);
                iv.setScaleType(ScaleType.CENTER_CROP);
                fl.addView(iv);
                fl.setBackgroundResource(R.drawable.account_information_protrait_selected);
            } else {
                fl = new FrameLayout(mActivity);
                fl.setLayoutParams(new Gallery.LayoutParams(width, height));
                ImageView iv = new ImageView(mActivity);
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                flp.gravity = Gravity.CENTER;
                iv.setLayoutParams(flp);
                iv.setImageResource(R.drawable.empty_item);
                iv.setScaleType(ScaleType.CENTER_CROP);
                ProgressBar progressbar = new ProgressBar(mActivity);
                progressbar.setIndeterminate(true);
                // The spinner is a square a third of the cell height, for example 100 by 100 for a
                // height of 300 (integer division, so 301 also gives 100).
                FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(height / 3, height / 3);
                spinnerParams.gravity = Gravity.CENTER;
                progressbar.setLayoutParams(spinnerParams);
                fl.addView(iv);
                fl.addView(progressbar);
                fl.setBackgroundResource(R.drawable.account_information_protrait_selected);
            }
        }

        return fl;
    }

    /**
     * Returns null without caching anything when BitmapCache has no path for the URL or decoding
     * yields null, so the next getView for that URL tries again.
     */
    public final Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        String imagePath = imageStore.getCachedFilePath(url);
        if (imagePath != null) {
            bitmap = BitmapUtil.decodeSampledFile(imagePath, width, height);
        }
        if (bitmap != null) {
            bitmapCache.put(url, new SoftReference(bitmap));
        }
        return bitmap;
    }

    /**
     * Drops only the in-memory references; the BitmapCache used by loadBitmap is not touched here.
     */
    public final void clearCache() {
        bitmapCache.clear();
    }
}
