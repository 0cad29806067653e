/*
 * Gesture callback for WebImageViewerActivity. It answers a double tap with the activity's
 * shouldExitOnBack result, which also decides whether the tap counts as consumed.
 */
package com.peldevo.pad.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ImageDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
	ImageDoubleTapListener(WebImageViewerActivity webimagevieweractivity) {
        activity = webimagevieweractivity;
    }

    public final boolean onDoubleTap(MotionEvent motionevent) {
        return activity.shouldExitOnBack();
    }

    final WebImageViewerActivity activity;
}
