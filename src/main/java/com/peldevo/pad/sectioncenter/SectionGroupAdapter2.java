/*
 * Binds SectionGroup entries to list rows on phones or to grid cells on extra-large screens. Each
 * item gets one of three row kinds: an add-more row for SectionType.NULL, a subscribable novel row
 * for a NOVEL group with no sub-groups, and a general row for everything else. Rows are themed
 * through ThemeManager. The add/remove action works against the SectionManager singleton, whose
 * subscription state picks the action icon on every bind. After an add or remove the adapter calls
 * notifyDataSetChanged, so visible rows are rebound and their icons are read again from
 * SectionManager.
 */
package com.peldevo.pad.sectioncenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public final class SectionGroupAdapter2 extends BaseAdapter {

  BaseActivity activity;

  /**
   * The caller's list is cast, not copied, so later changes the caller makes show up here; a List
   * that is not an ArrayList fails the cast with ClassCastException.
   */
  private ArrayList sections;
  private boolean showRecommend = false;
  private boolean isTablet = false;
  SectionManager subscriptionManager;
  private LayoutInflater inflater;
  private ThemeManager themeManager;

  public SectionGroupAdapter2(BaseActivity activity,
      List data, boolean showRecommend) {
    this.activity = activity;
    subscriptionManager = SectionManager.getInstance();

    sections = (ArrayList) data;
    inflater = LayoutInflater.from(App.getInstance());
    themeManager = ThemeManager.getInstance();

    this.showRecommend = showRecommend;

    // Fixed at construction; it picks list-row or grid-cell layouts and their backgrounds in every
    // getView branch.
    isTablet = ScreenUtil.getScreenSize(activity) == ScreenSize.XLARGE;

  }

  @Override
  public final int getCount() {
    return sections.size();
  }

  @Override
  public final Object getItem(int position) {
    return sections.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View v;
    final SectionGroup item = (SectionGroup) getItem(position);
    // The add-more row is inflated fresh on each call and gets no holder tag, so the instanceof
    // checks below never reuse it as a section row.
    if (item.getSectionType() == SectionType.NULL) {

      v = inflater.inflate(R.layout.subscription_addmore_row, null);

      TextView title = (TextView) v.findViewById(R.id.title);
      title.setText(item.getTitle());
      themeManager.setTextColor(title, R.color.subscription_row_title_color);
      if (!isTablet) {
        themeManager.setBackground(v, R.drawable.subscription_row_background);
      } else {
        themeManager.setBackground(v, R.drawable.subscription_grid_item_addmore_selector);
      }
    } else if (item.getSectionType() == SectionType.NOVEL
        && item.getSubSectionGroupList().size() == 0) {
      SectionGroupViewHolder holder;

      // A recycled view is reused only when it carries a holder; an add-more row lacks one and is
      // replaced by a new inflation.
      if (convertView == null || !(convertView.getTag() instanceof SectionGroupViewHolder)) {
        if (!isTablet) {
          v = inflater.inflate(R.layout.subscription_novel_row, null);
          View cell = (View) v.findViewById(R.id.cell);
          themeManager.setBackground(cell, R.drawable.divider_dash);
        } else {
          v = inflater.inflate(R.layout.subscription_grid_item, null);
        }

        // This branch never looks up newBadge, so a holder created here keeps newBadge null.
        holder = new SectionGroupViewHolder(this);
        holder.icon = (ImageView) v.findViewById(R.id.icon);
        holder.title = (TextView) v.findViewById(R.id.title);
        holder.recommendBadge = (ImageView) v.findViewById(R.id.recommend_badge);

        holder.action = (ImageView) v.findViewById(R.id.action);
        v.setTag(holder);
      }
      else {
        v = convertView;
        holder = (SectionGroupViewHolder) v.getTag();
      }

      // A holder recycled from a general row may still show that row's new badge, so it is hidden
      // here; novel rows never show one.
      if (holder.newBadge != null) {
        holder.newBadge.setVisibility(View.GONE);
      }
      holder.title.setText(item.getTitle());
      // Listeners are replaced on every bind so a recycled row never acts on the item it showed
      // before.
      if (subscriptionManager.containsSection(item.getSectionId(),
          item.getSectionType())) {
        themeManager.setImage(holder.action, R.drawable.added);
        holder.action.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            subscriptionManager.removeSectionById(item.getSectionId());
            notifyDataSetChanged();
          }
        });
      } else {
        themeManager.setImage(holder.action, R.drawable.add);
        holder.action.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Adding needs a network connection and removing does not; when offline only a toast
            // is shown and the subscription is unchanged.
            if (!SystemUtil.isNetworkConnected(activity)) {
              activity.showToast(R.string.content_not_added);
            } else {
              subscriptionManager.addGroup(item);
              notifyDataSetChanged();
            }
          }
        });
      }

      // When showRecommend is false, the badge's visibility is left as it was.
      if (showRecommend) {

        if (item.isRecommend()) {

          holder.recommendBadge.setVisibility(View.VISIBLE);
          holder.recommendBadge.setImageResource(R.drawable.icon_novel);
        } else {
          holder.recommendBadge.setVisibility(View.GONE);
        }

      }

      holder.icon.setVisibility(View.VISIBLE);
      String iconUrl = item.getAvatar();

      holder.icon.setTag(iconUrl);

      BitmapUtil.loadImageWithPlaceholder(iconUrl, holder.icon,
          R.drawable.default_section_avatar);
      themeManager.setBackground((View) holder.icon, R.drawable.avatar_background);

      themeManager.setTextColor(holder.title, R.color.subscription_row_title_color);
      if (!isTablet) {
        themeManager.setBackground((View) holder.action, R.drawable.right_view_background);
        themeManager.setBackground(v, R.drawable.subscription_row_background);
      } else {
        themeManager.setBackground(v, R.drawable.subscription_grid_item_background_selector);
      }

    } else {

      SectionGroupViewHolder holder;

      if (convertView == null || !(convertView.getTag() instanceof SectionGroupViewHolder)) {
        if (!isTablet) {
          v = inflater.inflate(R.layout.subscription_row_divider, null);
          View cell = (View) v.findViewById(R.id.cell);
          themeManager.setBackground(cell, R.drawable.divider_dash);
        } else {
          v = inflater.inflate(R.layout.subscription_grid_item, null);
        }

        holder = new SectionGroupViewHolder(this);
        holder.icon = (ImageView) v.findViewById(R.id.icon);
        holder.title = (TextView) v.findViewById(R.id.title);
        holder.newBadge = (ImageView) v.findViewById(R.id.new_badge);
        holder.action = (ImageView) v.findViewById(R.id.action);
        holder.recommendBadge = (ImageView) v.findViewById(R.id.recommend_badge);

        v.setTag(holder);
      }
      else {
        v = convertView;
        holder = (SectionGroupViewHolder) v.getTag();
      }

      holder.title.setText(item.getTitle());
      // Novel groups that have sub-groups show a non-clickable arrow; clearing the listener stops
      // a recycled row's old add/remove handler from firing.
      if (item.getSectionType() == SectionType.NOVEL) {
        themeManager.setImage(holder.action, R.drawable.listview_more);
        holder.action.setOnClickListener(null);
        holder.action.setClickable(false);
      } else {
        if (subscriptionManager.containsSection(item.getSectionId(),
            item.getSectionType())) {
          themeManager.setImage(holder.action, R.drawable.added);
          holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              subscriptionManager.removeSectionById(item.getSectionId());
              notifyDataSetChanged();
            }
          });
        } else {
          themeManager.setImage(holder.action, R.drawable.add);
          holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (!SystemUtil.isNetworkConnected(activity)) {
                activity.showToast(R.string.content_not_added);
              } else {
                subscriptionManager.addGroup(item);
                notifyDataSetChanged();
              }
            }
          });
        }
      }

      holder.icon.setVisibility(View.VISIBLE);
      String iconUrl = item.getAvatar();
      holder.icon.setTag(iconUrl);

      if (showRecommend) {
        if (item.isRecommend()) {
          holder.recommendBadge.setVisibility(View.VISIBLE);
          // Recommended items in this branch get the official icon, not the novel icon used above.
          holder.recommendBadge.setImageResource(R.drawable.icon_offical);
        } else {
          holder.recommendBadge.setVisibility(View.GONE);
        }
      }

      BitmapUtil.loadImageWithPlaceholder(iconUrl, holder.icon,
          R.drawable.default_section_avatar);

      themeManager.setBackground((View) holder.icon, R.drawable.avatar_background);

      themeManager.setTextColor(holder.title, R.color.subscription_row_title_color);
      if (!isTablet) {
        themeManager.setBackground((View) holder.action, R.drawable.right_view_background);
        themeManager.setBackground(v, R.drawable.subscription_row_background);
      } else {
        themeManager.setBackground(v, R.drawable.subscription_grid_item_background_selector);
      }

      // the badge view only exists in some layouts
      if (holder.newBadge != null) {
        if (item.isNewSection()) {
          holder.newBadge.setVisibility(View.VISIBLE);
        } else {
          holder.newBadge.setVisibility(View.GONE);
        }
      }
    }
    return v;
  }

  @Override
  public final boolean isEnabled(int position) {
    // An item with a null title is reported as disabled, so the list ignores taps on it; a null
    // item stays enabled.
    SectionGroup item = (SectionGroup) getItem(position);
    if (item != null && item.getTitle() == null) {
      return false;
    }
    return true;
  }
}
