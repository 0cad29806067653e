/*
 * Stores the article web view's vertical reading position on its item when message 12 arrives. The
 * position is the scroll offset divided by the scrollable distance (range minus extent), clamped
 * to [0, 1]. The handler holds the view weakly, so a queued message does not keep the view alive.
 */
package com.peldevo.widgets;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ScrollProgressHandler extends Handler {

	private WeakReference viewRef;

	public ScrollProgressHandler(ArticleWebView articleWebView) {
		viewRef = new WeakReference(articleWebView);
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 12) {
			ArticleWebView view = (ArticleWebView) viewRef.get();
			if (view != null) {
				// Reading position as a fraction of the scrollable range, clamped to [0, 1]
				float f = Math.max(0.0F, Math.min(1.0F, (float) view.computeVerticalScrollOffset()
						/ (view.computeVerticalScrollRange() - view.computeVerticalScrollExtent())));
				// When content fits the view, range minus extent is 0 and 0/0 is NaN, which
				// survives the min/max clamp, so it is forced to 0. A positive offset over 0 gives
				// Infinity, which clamps to 1. Example: offset 300, range 1000, extent 400 gives
				// 300/600 = 0.5.
				if (Float.isNaN(f)) f = 0.0F;
				if (view.item != null) {
					view.item.setReadingOffset(f);
				}
			}
		} else {
			// Any other message code goes to the base Handler.
			super.handleMessage(message);
		}
	}
}
