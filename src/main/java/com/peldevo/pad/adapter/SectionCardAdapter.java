/*
 * Renders each section held by SectionManager as a card with an avatar, a title and a read or
 * unread marker. The section list is fetched from SectionManager in the constructor and again on
 * every notifyDataSetChanged, so callers change sections there and then notify. The placeholder
 * and both status bitmaps are decoded once in the constructor and shared by all cards. An avatar
 * comes from the BitmapCache memory cache when present. Otherwise the placeholder is shown while
 * ImageLoader2 loads the image with an ImageLoadCallback tied to that view.
 */
package com.peldevo.pad.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.image.ImageLoader2;
import com.peldevo.image.ImageLoadCallback;
import com.peldevo.pad.R;
import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public final class SectionCardAdapter extends BaseAdapter {

	private List sections = new ArrayList();
	private LayoutInflater inflater;
	private ThemeManager themeHelper;
	
	private Bitmap placeholderBitmap;
	private Bitmap readIcon;
	private Bitmap unreadIcon;

	public SectionCardAdapter(Activity activity) {
		this.inflater = LayoutInflater.from(activity);
		this.sections = SectionManager.getInstance().getSections();
		themeHelper = ThemeManager.getInstance();
		placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.list_news_item_picture_bg);
		readIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.section_status_icon_read);
		unreadIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.section_status_icon_unread);
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Fetching again before super notifies means the list views rebuild from SectionManager's
		// current list rather than the one captured earlier.
		this.sections = SectionManager.getInstance().getSections();
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return sections.size();
	}

	public Object getItem(int position) {
		// Out-of-range positions are clamped: with three sections, -1 gives index 0 and 5 gives
		// index 2. The list must hold at least one section, since an empty list clamps to index
		// -1.
		if (position < 0) {
			position = 0;
		} else if (position >= sections.size()) {
			position = sections.size() - 1;
		}
		return sections.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		Section section = (Section) sections.get(position);
		CardViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.section_card, null);
			holder = new CardViewHolder();
			holder.avatarView = (ImageView) view.findViewById(R.id.section_avatar);
			holder.titleView = (TextView) view.findViewById(R.id.section_title);
			holder.statusIcon = (ImageView) view.findViewById(R.id.icon_new_content);
			view.setTag(holder);
		} else {
			holder = (CardViewHolder) view.getTag();
		}
		
		
		// A Weibo-defined section with a screen name shows that name; every other section shows
		// its title.
		if (section.getSectionType().isWeiboDefined() && section.getScreenName() != null) {
			holder.titleView.setText(section.getScreenName());
		} else {
			holder.titleView.setText(section.getTitle());
		}
		if(section.isRead()) {
			holder.statusIcon.setImageBitmap(readIcon);
		} else {
			holder.statusIcon.setImageBitmap(unreadIcon);
		}
		themeHelper.applyBackground(view, R.drawable.theme0_slider_handle);
		
		String imgUrl = section.getAvatar();
		String imageUrl = section.getAvatar();
		ImageView imageView = holder.avatarView;
		Bitmap defaultBitmap = placeholderBitmap;
		// With an avatar view but no URL the placeholder is set directly; with no avatar view
		// nothing is drawn.
		if (imageView != null && imageUrl != null) {
			// use the in-memory copy if present, otherwise show the placeholder and load asynchronously
			Bitmap cachedBitmap = BitmapCache.getInstance().getMemoryBitmap(
					imageUrl);
			if (cachedBitmap != null) {
				imageView.setImageBitmap(cachedBitmap);
			} else {
				imageView.setImageBitmap(defaultBitmap);
				ImageLoader2.loadImage(imageUrl, imgUrl,
						new ImageLoadCallback(imageView, imageUrl));
			}
		} else if (imageView != null) {
			imageView.setImageBitmap(defaultBitmap);
		}

		return view;
	}

}
