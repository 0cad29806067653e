/*
 * List adapter for WidgetConfigActivity's section list. Each row reuses a view holder and shows
 * the section's title and its avatar through ImageLoader2. For Weibo-defined sections that have a
 * screen name, the screen name replaces the title.
 */
package com.peldevo.pad.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public final class WidgetSectionAdapter extends BaseAdapter {

    private Context context;
    private ArrayList sections;
    private LayoutInflater inflater;

    private ThemeManager themeHelper;

    public WidgetSectionAdapter(Context context, ArrayList sections) {
        this.context = context;
        this.sections = sections;
        this.inflater = LayoutInflater.from(context);
        themeHelper = ThemeManager.getInstance();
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
        // The id is the row position; no stable id per section is provided.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder holder;
        // Rows are inflated once and their views cached in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_widget_section, parent, false);
            holder = new SectionViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.widget_section_avatar);
            holder.titleView = (TextView) convertView.findViewById(R.id.widget_section_title);
            convertView.setTag(holder);
        } else {
            holder = (SectionViewHolder) convertView.getTag();
        }

        Section section = (Section) sections.get(position);

        // The colour is applied on every bind, so recycled rows pick up the current theme.
        themeHelper.applyTextColor(holder.titleView, R.array.text_color_b);

        // 获取头像
        String localAvatarUrl = section.getAvatar();
        if (localAvatarUrl == null || localAvatarUrl.equals("")) {
            localAvatarUrl = section.getAvatar();
        }
        if (localAvatarUrl != null && !localAvatarUrl.equals("")) {
            ImageLoader2.load(localAvatarUrl, holder.avatarView);
        } else {
            // Clearing the image keeps a recycled row from showing the previous section's avatar.
            holder.avatarView.setImageDrawable(null);
        }

        String title = section.getTitle();
        // 微博频道使用screen_name作为本地的频道名称
        final boolean isUserWeibo = section.getSectionType().isWeiboDefined() && section.getScreenName() != null;
        if (isUserWeibo) {
            title = section.getScreenName();
        }
        holder.titleView.setText(title);

        return convertView;
    }
}
