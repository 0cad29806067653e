/*
 * A clickable text span with a fixed color that opens its URL from the clicked view's context
 * through IntentLauncher.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.peldevo.pad.util.IntentLauncher;

public final class LinkSpan extends ClickableSpan {

	private int linkColor;
	private String url;

	public LinkSpan(int color, String s) {
		linkColor = color;
		url = s;
	}

	/**
	 * Only the color is set and super is not called, so the default ClickableSpan underline is not
	 * applied.
	 */
	@Override
	public final void updateDrawState(TextPaint textpaint) {
		textpaint.setColor(linkColor);
	}

	@Override
	public final void onClick(View view) {
		Context context = view.getContext();
		IntentLauncher.openLink(url, "", context);
	}
}
