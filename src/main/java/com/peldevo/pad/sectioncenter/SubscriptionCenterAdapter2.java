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

/**
 * Adapter over the subscription-center entries of one section type. Types 3 and 4 show bundled
 * icons chosen by row position. Every other type loads the entry's avatar.
 */
public final class SubscriptionCenterAdapter2 extends BaseAdapter {

  SubscriptionCenterActivity activity;

  private ArrayList items;
  SectionManager subscriptionManager;
  private LayoutInflater inflater;
  private ThemeManager themeManager;
  private int sectionType;
  /**
   * Both icon arrays have 21 entries and share every entry after the first three. getView clamps
   * the index with alternateDayIcons.length for both arrays, so dayIcons must be at least as long.
   */
  private int[] dayIcons = new int[] {2130837516, 2130837517,
      2130837518, 2130838278, 2130838279,
      2130838280, 2130838281, 2130838282,
      2130838283, 2130838267, 2130838268,
      2130838269, 2130838270, 2130838271,
      2130838272, 2130838273, 2130838274,
      2130838275, 2130838276, 2130838277,
      2130838285};
  private int[] alternateDayIcons = new int[] {2130837959, 2130837960,
      2130837961, 2130838278, 2130838279,
      2130838280, 2130838281, 2130838282,
      2130838283, 2130838267, 2130838268,
      2130838269, 2130838270, 2130838271,
      2130838272, 2130838273, 2130838274,
      2130838275, 2130838276, 2130838277,
      2130838285};

  public SubscriptionCenterAdapter2(SubscriptionCenterActivity activity,
      ArrayList data, int sectionType) {
    this.activity = activity;
    items = new ArrayList();
    subscriptionManager = SectionManager.getInstance();

    inflater = LayoutInflater.from(App.getInstance());
    themeManager = ThemeManager.getInstance();
    this.sectionType = sectionType;

    // Keeps only entries whose getType() equals sectionType. The cast means any element that is
    // not a SubscriptionCenter throws ClassCastException here.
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
    // The layout depends on the parent kind. A recycled row keeps whichever layout it was first
    // inflated with.
    if (convertView == null) {
      if (parent instanceof GridView) {
        v = inflater.inflate(2130903207, null);
      } else {
        v = inflater.inflate(2130903214, null);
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
      // With 21 icons, position 20 and every later position map to index 20.
      position = alternateDayIcons.length - 1;
    }
    if (sectionType == 3) {
      holder.icon.setImageResource(dayIcons[position]);
      holder.icon.setBackgroundResource(2130838459);
    } else if (sectionType == 4) {
      holder.icon.setImageResource(alternateDayIcons[position]);
      holder.icon.setBackgroundResource(2130838459);
    } else {
      themeManager.setBackground(holder.icon, 2130837526);
      BitmapUtil.loadImageWithPlaceholder(item.getAvatar(), holder.icon,
          2130837679);
    }

    // Both branches replace the click listener on every bind, so a recycled row never keeps the
    // previous item's action. notifyDataSetChanged redraws the row so the icon flips between
    // remove and add.
    if (subscriptionManager.containsSection(item.getSectionId(),
        item.getSectionType())) {
      themeManager.setImage(holder.action, 2130837513);
      holder.action.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          subscriptionManager.removeSectionById(item.getSectionId());
          notifyDataSetChanged();
        }
      });
    } else {
      themeManager.setImage(holder.action, 2130837509);
      holder.action.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Adding needs a network connection. When offline, only a toast is shown and the
          // subscriptions stay unchanged.
          if (!SystemUtil.isNetworkConnected(activity)) {
            activity.showToast(2131099888);
          } else {
            subscriptionManager.addSubscription(item);
            notifyDataSetChanged();
          }
        }
      });
    }
    themeManager.setTextColor(holder.title, 2131296265);
    // ListView rows also get an action background. Any other parent, such as the grid, only gets a
    // row background.
    if (parent instanceof ListView) {
      themeManager.setBackground((View) holder.action, 2130838437);
      themeManager.setBackground(v, 2130838360);
    } else {
      themeManager.setBackground(v, 2130838357);
    }
    return v;
  }
}
