/*
 * A clickable, colored span that opens the item's first section, using the item's section type and
 * the span's title as the label.
 */
package com.peldevo.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.loader.SectionTask;

public final class SectionLinkSpan extends ClickableSpan {

	private BaseActivity activity;
	private int linkColor;
	private String title;
	private Item item;

	public SectionLinkSpan(BaseActivity activity, Item item, String title, int color) {
		this.activity = activity;
		this.item = item;
		this.title = title;
		linkColor = color;
	}

	@Override
	public final void onClick(View view) {
		// With no item, the click does nothing.
		if (item != null) {
			SectionTask.openNamedSection(item.getFirstSectionId(), item.getSectionType(), title, activity);
		}
	}

	/**
	 * Sets only the color and does not call super, so no underline is drawn.
	 */
	@Override
	public final void updateDrawState(TextPaint textpaint) {
		textpaint.setColor(linkColor);
	}
}
