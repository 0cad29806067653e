/*
 * Adapts subscription entries for both the list and the grid view. The item list always starts
 * with two fixed entries built in code, of types 5 and 6, followed by only those loaded entries
 * whose type is 7, so the row count is two plus the number of type-7 results. getView picks the
 * row layout by whether the parent is a ListView, reuses recycled views through their
 * ItemViewHolder tag, and chooses the icon by type.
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
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

/**
 * 订阅入口(SubscriptionCenter)列表的Adapter
 * 
 */
public final class SubscriptionCenterAdapter extends BaseAdapter {

	/**
	 * Filled once by the constructor. Positions index into it directly, and getItemId returns the
	 * position itself.
	 */
	private ArrayList items = new ArrayList();
	private LayoutInflater inflater;
	private ThemeManager themeHelper;

	public SubscriptionCenterAdapter(ArrayList results) {
		buildItems(results);
		// Inflation uses the application context from App, not an activity context.
		inflater = LayoutInflater.from(App.getInstance());
		themeHelper = ThemeManager.getInstance();
	}

	private void buildItems(ArrayList results) {

		SubscriptionCenter item;

		// 创建"我的社交网络"的SubscriptionCenter
		item = new SubscriptionCenter();
		item.setTitle("我的社交网络");
		item.setType(5);
		item.setDescription("支持添加个人微博");
		item.setAvatar("http://static.newsreader.example/client/tag/images/shejiaowangluo-60.png");
		items.add(item);

		// 创建"个性订阅"的SubscriptionCenter
		item = new SubscriptionCenter();
		item.setTitle("个性订阅");
		item.setType(6);
		item.setDescription("支持添加自定义微博");
		item.setAvatar("http://static.newsreader.example/client/tag/images/userdefined.png");
		items.add(item);

		// Entries of any other type are dropped; e.g. loaded types [7, 3, 7] give five items typed
		// 5, 6, 7, 7.
		for (int i = 0; i < results.size(); i++) {
			if (((SubscriptionCenter) results.get(i)).getType() == 7) {
				item = (SubscriptionCenter) results.get(i);
				items.add(item);
			}
		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		ItemViewHolder holder;
		SubscriptionCenter item = (SubscriptionCenter) this.getItem(position);

		// A recycled view keeps the layout it was first inflated with; only new views choose
		// between the row and grid layouts.
		if (convertView == null) {
			if (parent instanceof ListView) {
				// With a null root, inflate does not apply the layout parameters declared on the
				// XML root.
				view = inflater.inflate(R.layout.subscription_row, null);
			} else {
				view = inflater.inflate(R.layout.subscription_grid_item, null);
			}
			holder = new ItemViewHolder(this);
			holder.iconView = (ImageView) view.findViewById(R.id.sub_center_row_icon);
			holder.titleView = (TextView) view.findViewById(R.id.sub_center_row_title);
			holder.arrowView = (ImageView) view.findViewById(R.id.sub_center_row_arrow);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ItemViewHolder) view.getTag();
		}

		holder.titleView.setText(item.getTitle());
		// buildItems admits only types 5, 6 and 7, so one of these branches always sets the icon,
		// even on a recycled view.
		if (item.getType() == 5) {
			holder.iconView.setImageResource(R.drawable.icon_sina);
		} else if (item.getType() == 6) {
			holder.iconView.setImageResource(R.drawable.radio_icon);
		} else if (item.getType() == 7) {
			holder.iconView.setImageResource(R.drawable.icon_rss);
		}
        themeHelper.applyTheme((View) holder.iconView, R.drawable.default_icon_bg);
        themeHelper.applyTheme(holder.arrowView, R.drawable.section_right_arrow);
        themeHelper.applyTheme(holder.titleView, R.color.section_item_title_color);

		// List rows get a list arrow and a list background; grid rows get only a grid background.
		if (parent instanceof ListView) {
	        themeHelper.applyTheme((View) holder.arrowView, R.drawable.simple_list_item_arrow);
	        themeHelper.applyTheme(view, R.drawable.custom_list_bg);
		} else {
			themeHelper.applyTheme(view, R.drawable.custom_grid_bg);
		}

		return view;
	}
	
}
