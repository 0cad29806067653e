/*
 * Lists the SubscriptionCenter entries of one type and inflates a new row or grid cell on every
 * getView call. For a type 5 entry the action icon reflects SectionManager. It shows add when no
 * section of that type is subscribed and the user is logged in, more when the user is not logged
 * in, and added when a section is subscribed. A tap adds a section built by SectionAuthUtils or
 * removes the subscribed one, then rebinds. Other types show only the more arrow and get no action
 * listener.
 */
package com.peldevo.pad.sectioncenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.SectionAuthUtils;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public final class SubscriptionListAdapter extends BaseAdapter {

  private ArrayList items = new ArrayList();
  private LayoutInflater inflater;
  SectionManager subscriptionManager;
  private ThemeManager themeManager;
  private boolean isTablet = false;

  public SubscriptionListAdapter(ArrayList data, int showType) {
    filterByType(data, showType);
    inflater = LayoutInflater.from(App.getInstance());
    subscriptionManager = SectionManager.getInstance();

    themeManager = ThemeManager.getInstance();
    // Screen size picks the inflated layout; the parent's class, checked in getView, picks the
    // backgrounds.
    isTablet = ScreenUtil.getScreenSize(App.getInstance()) == ScreenSize.XLARGE;
  }

  /**
   * Keeps, in order, the entries whose getType equals showType; any element of another class fails
   * the cast.
   */
  private void filterByType(ArrayList data, int showType) {
    for (int i = 0; i < data.size(); i++) {
      if (((SubscriptionCenter) data.get(i)).getType() == showType) {
        this.items.add((SubscriptionCenter) data.get(i));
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
    // convertView is never reused, so each bind builds fresh views and no listener carries over
    // from another item.
    if (!isTablet) {
      v = inflater.inflate(R.layout.subscription_row_divider, null);
      View cell = (View) v.findViewById(R.id.cell);
      themeManager.setBackground(cell, R.drawable.divider_dash);
    } else {
      v = inflater.inflate(R.layout.subscription_grid_item, null);
    }
    ImageView icon = (ImageView) v.findViewById(R.id.icon);
    TextView title = (TextView) v.findViewById(R.id.title);
    ImageView action = (ImageView) v.findViewById(R.id.action);
    // only social network entries (type 5) can be added or removed here
    if (item.getType() == 5) {
      // State is looked up by section type, not by id: any subscribed section of that type marks
      // the row as added.
      if (!subscriptionManager.hasSectionOfType(item.getSectionType())) {
        if (SectionAuthUtils.isLoggedIn(item.getSectionType())) {
          themeManager.setImage(action, R.drawable.add);
          action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Section s = SectionAuthUtils.buildSection(item.getSectionType());
              subscriptionManager.addSection(s);
              notifyDataSetChanged();
            }
          });
        } else {
          // When not logged in, only the more arrow is shown and no listener is set on it.
          themeManager.setImage(action, R.drawable.listview_more);
        }
      } else {
        themeManager.setImage(action, R.drawable.added);
        action.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Removes whichever section SectionManager holds for this section type.
            subscriptionManager.removeSection(subscriptionManager.getSectionOfType(item.getSectionType()));
            notifyDataSetChanged();
          }
        });
      }
    } else {
      themeManager.setImage(action, R.drawable.listview_more);
    }
    title.setText(item.getTitle());
    BitmapUtil.loadImageWithPlaceholder(item.getAvatar(), icon,
        R.drawable.default_section_avatar);
    themeManager.setBackground((View) icon, R.drawable.avatar_background);
    themeManager.setTextColor(title, R.color.subscription_row_title_color);
    if (parent instanceof ListView) {
      themeManager.setBackground((View) action, R.drawable.right_view_background);
      themeManager.setBackground(v, R.drawable.subscription_row_background);
    } else {
      themeManager.setBackground(v, R.drawable.subscription_grid_item_background_selector);
    }
    return v;
  }
}
