/*
 * Lists SectionGroup entries for RSSInputActivity, using an editable row layout when the parent is
 * a ListView and a detail layout otherwise. Groups of type XIANGUOFEED show a checked or unchecked
 * box that follows the activity's selected groups, and every other type shows an RSS icon. The
 * icon and backgrounds are set again on every bind, so notifyDataSetChanged after a selection
 * change is enough to redraw the boxes.
 */
package com.peldevo.pad.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.RSSInputActivity;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public final class SectionAdapter extends BaseAdapter {

    private List sections = new ArrayList();

    private LayoutInflater inflater;

    private SectionViewHolder holder;

    private RSSInputActivity activity;

    private ThemeManager theme;

    public SectionAdapter(RSSInputActivity activity, List sectionGroups) {
        inflater = LayoutInflater.from(activity);
        this.sections = sectionGroups;
        this.activity = activity;
        theme = ThemeManager.getInstance();
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView;
        if (convertView == null) {
            // The parent type is tested only when a row is inflated; a recycled view is reused
            // without this test, so it keeps the layout it was first inflated with.
            if (parent instanceof ListView) {
                retView = inflater.inflate(
                        R.layout.subscription_rss_editable_list_item, null);
            } else {
                retView = inflater.inflate(
                        R.layout.subscription_rss_detail_list_item, null);
            }
            // The byte argument is ignored; it only selects the package-visible constructor.
            holder = new SectionViewHolder(this, (byte) 0);
            holder.titleView = (TextView) retView
                    .findViewById(R.id.item_subtitle);
            holder.iconView = (ImageView) retView.findViewById(R.id.oper_view);
            retView.setTag(holder);
        } else {
            holder = (SectionViewHolder) convertView.getTag();
            retView = convertView;
        }

        final SectionGroup sectionGroup = (SectionGroup) sections.get(position);
        String groupTitle = sectionGroup.getTitle();
        holder.titleView.setText(groupTitle);
        if (sectionGroup.getSectionType() != SectionType.XIANGUOFEED) {
            theme.setImage(holder.iconView, R.drawable.square_rss);
        } else {
            // Membership uses contains on the selected-groups collection, so it depends on how
            // SectionGroup compares for equality.
            if (!activity.getSelectedGroups().contains(sectionGroup)) {
                theme.setImage(holder.iconView, R.drawable.unchecked);
            } else {
                theme.setImage(holder.iconView, R.drawable.checked);
            }
        }
        theme.setTextColor(holder.titleView, R.color.settings_section_title_color);

        // Only the ListView layout gets a check background behind the icon; any other parent gets
        // a selector background on the whole row.
        if (parent instanceof ListView) {
            theme.setBackground(holder.iconView, R.drawable.rss_editable_check_ic);
            theme.setBackground(retView, R.drawable.editable_list_item_bg);
        } else {
            theme.setBackground(retView, R.drawable.config_list_selector);
        }
        return retView;
    }

}
