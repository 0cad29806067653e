/*
 * Holds the row views that SectionGroupAdapter2 fills in; newBadge stays null for holders built by
 * the novel branch, which never looks it up.
 */
package com.peldevo.pad.sectioncenter;

import android.widget.ImageView;
import android.widget.TextView;

final class SectionGroupViewHolder {
  final SectionGroupAdapter2 adapter;

  SectionGroupViewHolder(SectionGroupAdapter2 sectionGroupAdapter) {
    adapter = sectionGroupAdapter;
  }

  public ImageView icon;
  public TextView title;
  public ImageView newBadge;
  public ImageView action;
  public ImageView recommendBadge;
}
