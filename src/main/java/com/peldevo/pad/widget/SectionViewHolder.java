/*
 * Holds a section row's avatar image and title text views.
 */
package com.peldevo.pad.widget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of WidgetSectionAdapter.
 */
final class SectionViewHolder {
    ImageView avatarView;
    TextView titleView;
}
