/*
 * Adapter for text suggestions whose list can be narrowed by a SuggestionFilter, which is created
 * lazily and replaces the items list it exposes. Each row is a fresh img_view_list_item whose
 * subtitle shows the string in the toast color.
 */
package com.peldevo.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public final class SuggestionAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;

    ArrayList items;

    /**
     * Snapshot of the unfiltered list; SuggestionFilter fills it on its first run, and it stays
     * null until then.
     */
    ArrayList originalItems;

    private SuggestionFilter filter;

    public SuggestionAdapter(Context context, ArrayList items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView; each item is cast to
        // CharSequence, so the list must hold text.
        convertView = inflater.inflate(R.layout.img_view_list_item, parent,
                false);
        ThemeManager theme = ThemeManager.getInstance();
        TextView tv = (TextView) convertView.findViewById(R.id.item_subtitle);
        theme.setTextColor(tv, R.color.toast_color);
        tv.setText((CharSequence) items.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SuggestionFilter(this);
        }
        return filter;
    }
}
