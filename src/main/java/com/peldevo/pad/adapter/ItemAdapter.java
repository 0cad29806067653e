/*
 * Binds feed Item objects to item_list_item rows: an action line saying whether the entry is a
 * comment, a repost or a new post, a title, an author-and-time line and an optional thumbnail.
 * Theme drawables and colors are applied again on every bind. The thumbnail placeholder is picked
 * once in the constructor from the day or night mode in effect at that moment. appendItems adds to
 * the current list and setItems replaces it, and both refresh the view.
 */
package com.peldevo.pad.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.image.ImageLoader;
import com.peldevo.pad.R;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.DateUtils;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

/**
 * 条目的调配器<br>
 */
public final class ItemAdapter extends BaseAdapter {

	private ItemViewHolder holder;

	private LayoutInflater inflater;

	private ArrayList items;

	private ImageLoader imageLoader;
	private ThemeManager theme;

	private int placeholderRes;
	/**
	 * Thumbnail sizes in pixels, read from the iconWidth and iconHeight dimensions and handed to
	 * the image loader.
	 */
	private int thumbWidth;
	private int thumbHeight;

	public ItemAdapter(Activity activity, ArrayList items) {
		this.items = items;
		inflater = LayoutInflater.from(App.getInstance());
		imageLoader = ImageLoader.getInstance();
		thumbWidth = activity.getResources().getDimensionPixelSize(
				R.dimen.iconWidth);
		thumbHeight = activity.getResources().getDimensionPixelSize(
				R.dimen.iconHeight);
		// 用于日夜间切换
		theme = ThemeManager.getInstance();
		// Chosen only once: day mode gets placeholder_dark and night mode gets placeholder, so a
		// later mode switch does not change it for this adapter.
		if (theme.isDayMode()) {
			placeholderRes = R.drawable.placeholder_dark;
		} else {
			placeholderRes = R.drawable.placeholder;
		}
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Returns the held list itself, so changes the caller makes to it appear on the next refresh.
	 */
	public ArrayList getItems() {
		return items;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 追加条目，并刷新
	 */
	public void appendItems(ArrayList itemList) {
		// Adds into whatever list is held now, which may be the very list the caller passed to the
		// constructor or to setItems.
		items.addAll(itemList);
		notifyDataSetChanged();
	}

	/**
	 * 重设条目，并刷新
	 */
	public void setItems(ArrayList itemList) {
		this.items = itemList;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = (Item) items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_item, null);
			holder = new ItemViewHolder(this);
			holder.actionView = (TextView) convertView
					.findViewById(R.id.item_action);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.article_title);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.item_updatetime);
			holder.thumbView = (ImageView) convertView
					.findViewById(R.id.item_thumb);
			holder.container = (RelativeLayout)convertView.findViewById(R.id.item_content);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

        // 设置标题
        String itemTitle = item.getArticleTitle();
        // The title falls back from the article title to the author name and then to an empty
        // string.
        if (itemTitle == null) {
            itemTitle = item.getAuthorName();
        }
        if (itemTitle == null) {
            itemTitle = "";
        }

        // 设置标题和操作：1 评论，2 转发
        if (item.getStatusType() == 1) {
            holder.actionView.setText("评论了:" + item.getContent());
            holder.titleView.setText(itemTitle);
        } else if (item.getStatusType() == 2) {
            if (item.getContent() != null) {
                holder.actionView.setText("转发了:" + item.getContent());
            } else {
                holder.actionView.setText("转发了");
            }
            holder.titleView.setText(itemTitle);
        } else {
            holder.actionView.setText("发表了");
            holder.titleView.setText(item.getContent());
        }

		theme.setBackground(holder.actionView, R.drawable.feed_action);
		theme.setBackground(holder.container, R.drawable.highlight_feed);
		theme.setTextColor(holder.timeView, R.color.item_timeview_color);
		theme.setTextColor(holder.titleView, R.color.item_titleview_color);
		// The line is the reposting author's name, two spaces, and then the formatted time.
		holder.timeView.setText(item.getRetweetAuthorName() + "  "
				+ DateUtils.formatTime(item.getTime()));

        // 设置图片
        if (item.getOriginalImagePath() != null) {
            holder.thumbView.setVisibility(View.VISIBLE);
            imageLoader.loadImage(holder.thumbView, BitmapUtil
                    .getProxyImageUrl(item), thumbHeight, thumbWidth,
                    placeholderRes);
        } else {
            holder.thumbView.setVisibility(View.GONE);
        }

		return convertView;
	}
}
