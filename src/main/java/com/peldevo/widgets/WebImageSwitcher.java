/*
 * A two-child ViewSwitcher for one web image. Child 0 is a placeholder drawable with an
 * indeterminate spinner, and child 1 is a PhotoView. The constructor builds both children and
 * starts loading. ImageLoader2 loads into a PhotoViewTarget, which is given the PhotoView, the URL
 * and this switcher. A tap on the photo toggles the viewer activity's controls, and the zoom and
 * release calls pass straight to the PhotoView.
 */
package com.peldevo.widgets;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.peldevo.image.ImageLoader2;
import com.peldevo.image.PhotoViewTarget;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.WebImageViewerActivity;
import com.peldevo.pad.base.BitmapCache;

import lib.xianguo.widget.photoview.OnViewTapListener;
import lib.xianguo.widget.photoview.PhotoView;

public final class WebImageSwitcher extends ViewSwitcher implements OnViewTapListener {

	private PhotoView photoView;
	private WebImageViewerActivity activity;
	private BitmapCache cache;
	private String imageUrl;
	private ProgressBar progressBar;

	public WebImageSwitcher(WebImageViewerActivity activity, String url) {
		super(activity);
		this.activity = activity;
		imageUrl = url;
		cache = BitmapCache.getInstance();
		WebImageViewerActivity context = activity;
		// Child 0: placeholder image with a progress indicator
		FrameLayout framelayout = new FrameLayout(context);
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		framelayout.setLayoutParams(layoutparams);
		// One centered params object is shared, so the placeholder image and the spinner sit on
		// top of each other in the middle.
		FrameLayout.LayoutParams centeredParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		centeredParams.gravity = Gravity.CENTER;
		ImageView imageview = new ImageView(context);
		imageview.setImageDrawable(getResources().getDrawable(R.drawable.image_flag_big));
		framelayout.addView(imageview, centeredParams);
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		framelayout.addView(progressBar, centeredParams);
		// The explicit indices keep the placeholder at 0 and the photo at 1, which
		// setDisplayedChild relies on.
		addView(framelayout, 0);
		// Child 1: the loaded image
		photoView = new PhotoView(activity);
		photoView.setOnViewTapListener(this);
		addView(photoView, 1);
		// Adding child 0 first leaves the switcher on index 1 with neither child shown; the
		// placeholder is what shows until the photo arrives.
		setDisplayedChild(0);
		loadImage();
	}

	/**
	 * Shows the placeholder without its spinner, clears the photo, and evicts this URL's bitmap
	 * from the shared cache. A null URL makes it do nothing.
	 */
	public final void reset() {
		if (imageUrl != null) {
			photoView.setImageBitmap(null);
			setDisplayedChild(0);
			progressBar.setVisibility(View.GONE);
			cache.removeBitmap(imageUrl);
		}
	}

	public final void loadImage() {
		// If the activity reports this URL as already loaded, only the spinner is hidden and no
		// request is made.
		if (activity.isLoaded(imageUrl)) {
			progressBar.setVisibility(View.GONE);
			return;
		} else {
			ImageLoader2.load(imageUrl, new PhotoViewTarget(photoView, imageUrl, this));
			return;
		}
	}

	/**
	 * Unlike loadImage, this always starts a request without the isLoaded check, and it shows the
	 * spinner on the placeholder again first.
	 */
	public final void setImageUrl(String url) {
		imageUrl = url;
		setDisplayedChild(0);
		progressBar.setVisibility(View.VISIBLE);
		ImageLoader2.load(url, new PhotoViewTarget(photoView, imageUrl, this));
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final void releaseImage() {
		if (photoView != null) {
			photoView.release();
		}
	}

	public final void restoreImage() {
		if (photoView != null) {
			photoView.restore();
		}
	}

	public final void zoomIn() {
		photoView.zoomIn();
	}

	public final void zoomOut() {
		photoView.zoomOut();
	}

	@Override
	public final void onViewTap() {
		activity.toggleControls();
	}
}
