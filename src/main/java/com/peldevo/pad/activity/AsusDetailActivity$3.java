/*
 * Dismiss listener for the font popup that pushes the activity's current fontSize into the article
 * view through setPosition once the popup closes.
 */
package com.peldevo.pad.activity;

import android.widget.PopupWindow;

final class AsusDetailActivity$3 implements PopupWindow.OnDismissListener {
	final AsusDetailActivity activity;

	AsusDetailActivity$3(AsusDetailActivity asusdetailactivity) {
		super();
		activity = asusdetailactivity;
	}

	@Override
	public final void onDismiss() {
		activity.articleView.setPosition(activity.fontSize);
	}
}
