/*
 * Shows the SubscriptionCenter entries of one type as list rows or grid cells, each with an icon
 * and an add/remove action backed by the SectionManager singleton. The constructor copies only the
 * matching entries into its own list. getView picks the layout from the parent's class, takes the
 * icon from a rank table for types 3 and 4 or from the entry's avatar otherwise, and sets the
 * action icon from the current subscription state. Add and remove call notifyDataSetChanged, so
 * rows are rebound with the new state.
 */
package com.peldevo.pad.sectioncenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public final class SubscriptionCenterAdapter2 extends BaseAdapter {

  SubscriptionCenterActivity activity;

  private ArrayList items;
  SectionManager subscriptionManager;
  private LayoutInflater inflater;
  private ThemeManager themeManager;
  private int sectionType;
  /**
   * Rank icons by row position for type 3; the last entry, index 20, is shared by every later
   * position.
   */
  private int[] dayIcons = new int[] {R.drawable.all1, R.drawable.all2,
      R.drawable.all3, R.drawable.rank4, R.drawable.rank5,
      R.drawable.rank6, R.drawable.rank7, R.drawable.rank8,
      R.drawable.rank9, R.drawable.rank10, R.drawable.rank11,
      R.drawable.rank12, R.drawable.rank13, R.drawable.rank14,
      R.drawable.rank15, R.drawable.rank16, R.drawable.rank17,
      R.drawable.rank18, R.drawable.rank19, R.drawable.rank20,
      R.drawable.rankn};
  /**
   * Same table for type 4; only the first three icons differ.
   */
  private int[] alternateDayIcons = new int[] {R.drawable.new1, R.drawable.new2,
      R.drawable.new3, R.drawable.rank4, R.drawable.rank5,
      R.drawable.rank6, R.drawable.rank7, R.drawable.rank8,
      R.drawable.rank9, R.drawable.rank10, R.drawable.rank11,
      R.drawable.rank12, R.drawable.rank13, R.drawable.rank14,
      R.drawable.rank15, R.drawable.rank16, R.drawable.rank17,
      R.drawable.rank18, R.drawable.rank19, R.drawable.rank20,
      R.drawable.rankn};

  public SubscriptionCenterAdapter2(SubscriptionCenterActivity activity,
      ArrayList data, int sectionType) {
    this.activity = activity;
    // A fresh list, so the caller's list is only read and never changed.
    items = new ArrayList();
    subscriptionManager = SectionManager.getInstance();

    inflater = LayoutInflater.from(App.getInstance());
    themeManager = ThemeManager.getInstance();
    this.sectionType = sectionType;

    // Filters while copying: entries whose getType differs from sectionType are dropped and order
    // is kept; an element that is not a SubscriptionCenter fails the cast.
    for (SubscriptionCenter item : (ArrayList<SubscriptionCenter>) data) {
      if (item.getType() == sectionType) {
        items.add(item);
      }
    }
  }

  @Override
  public final int getCount() {
    return items.size();
  }

  @Override
  public final Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View v;
    final SubscriptionCenter item = (SubscriptionCenter) getItem(position);

    SubscriptionViewHolder holder;
    // Any non-null convertView is reused as is, so it must be a row this adapter built and tagged
    // with a SubscriptionViewHolder.
    if (convertView == null) {
      if (parent instanceof GridView) {
        v = inflater.inflate(R.layout.subscription_grid_item, null);
      } else {
        v = inflater.inflate(R.layout.subscription_row, null);
      }

      holder = new SubscriptionViewHolder(this);
      holder.icon = (ImageView) v.findViewById(R.id.icon);
      holder.title = (TextView) v.findViewById(R.id.title);
      holder.action = (ImageView) v.findViewById(R.id.action);

      v.setTag(holder);
    } else {
      v = convertView;
      holder = (SubscriptionViewHolder) v.getTag();
    }

    holder.title.setText(item.getTitle());

    // positions past the last icon reuse the last one
    if (position >= (alternateDayIcons.length - 1)) {
      // Example: with 21 icons, position 25 becomes 20 and position 20 stays 20. The item was
      // already fetched above, so only the icon choice sees the clamped value.
      position = alternateDayIcons.length - 1;
    }
    // Types 3 and 4 show local rank icons on a transparent background instead of a downloaded
    // avatar.
    if (sectionType == 3) {
      holder.icon.setImageResource(dayIcons[position]);
      holder.icon.setBackgroundResource(R.drawable.transparent);
    } else if (sectionType == 4) {
      holder.icon.setImageResource(alternateDayIcons[position]);
      holder.icon.setBackgroundResource(R.drawable.transparent);
    } else {
      themeManager.setBackground(holder.icon, R.drawable.avatar_background);
      BitmapUtil.loadImageWithPlaceholder(item.getAvatar(), holder.icon,
          R.drawable.default_section_avatar);
    }

    // Listeners are replaced on each bind so a recycled row acts on its current item.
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
          // Adding is refused offline with a toast; removing works offline.
          if (!SystemUtil.isNetworkConnected(activity)) {
            activity.showToast(R.string.content_not_added);
          } else {
            subscriptionManager.addSubscription(item);
            notifyDataSetChanged();
          }
        }
      });
    }
    themeManager.setTextColor(holder.title, R.color.subscription_row_title_color);
    // The background follows the actual parent view: list rows get a separate action background,
    // while grid cells get a selector.
    if (parent instanceof ListView) {
      themeManager.setBackground((View) holder.action, R.drawable.right_view_background);
      themeManager.setBackground(v, R.drawable.subscription_row_background);
    } else {
      themeManager.setBackground(v, R.drawable.subscription_grid_item_background_selector);
    }
    return v;
  }
}
