package com.peldevo.pad.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.image.ImageLoader;
import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.ad.AdViewFactory;
import com.peldevo.pad.ad.ImmobSilentListener;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.Advertisement;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.TopicItem;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.DateUtils;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import cn.immob.sdk.ImmobView;

/**
 * Article list of one section. When a list banner ad was chosen for the section (App's current
 * ad, taken once), it is shown as a header row at headerPosition; every other row is one item of
 * the section data in the same order, so a row after the header maps to item position row - 1.
 */
public final class ItemAdapter2 extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	/**
	 * Row of the banner ad, or -1 when the list has none.
	 */
	public int headerPosition = -1;

	private BaseActivity activity;
	private LayoutInflater inflater;
	private ThemeManager theme;
	private ImageLoader imageLoader;

	/**
	 * The section the list belongs to; null when it is not known.
	 */
	private Section section;

	/**
	 * Banner shown in the header row; null when the section has no ad.
	 */
	private View adView;

	/**
	 * Rows as shown: the section's items, with a placeholder for the banner at headerPosition.
	 */
	private ArrayList<Item> rows = new ArrayList<Item>();

	private int placeholderRes;
	private int thumbWidth;
	private int thumbHeight;

	public ItemAdapter2(BaseActivity activity, SectionData sectionData) {
		this(activity, sectionData, currentSectionOf(sectionData));
	}

	public ItemAdapter2(BaseActivity activity, SectionData sectionData, Section section) {
		this.activity = activity;
		this.section = section;
		inflater = LayoutInflater.from(activity);
		theme = ThemeManager.getInstance();
		imageLoader = ImageLoader.getInstance();
		thumbWidth = activity.getResources().getDimensionPixelSize(R.dimen.iconWidth);
		thumbHeight = activity.getResources().getDimensionPixelSize(R.dimen.iconHeight);
		choosePlaceholder();
		adView = createAdView(App.getInstance().takeCurrentAd());
		setItems(sectionData != null ? sectionData.getItems() : null);
	}

	/**
	 * App's current section, when it is the one the data belongs to.
	 */
	private static Section currentSectionOf(SectionData sectionData) {
		Section current = App.getInstance().getCurrentSection();
		if (current == null || sectionData == null) {
			return null;
		}
		if (current.getSectionType() != sectionData.getSectionType()) {
			return null;
		}
		String id = sectionData.getSectionId();
		if (id != null && !id.equals(current.getId())) {
			return null;
		}
		return current;
	}

	private void choosePlaceholder() {
		if (theme.isDayMode()) {
			placeholderRes = R.drawable.placeholder_dark;
		} else {
			placeholderRes = R.drawable.placeholder;
		}
	}

	/**
	 * Shows the given items; the list itself is not changed or kept. The banner row, while there
	 * is one, stays in front of them as long as there are items.
	 */
	public void setItems(List itemList) {
		rows = new ArrayList<Item>();
		if (itemList != null) {
			for (Object item : itemList) {
				rows.add((Item) item);
			}
		}
		if (adView != null && !rows.isEmpty()) {
			rows.add(0, new Item());
			headerPosition = 0;
		} else {
			headerPosition = -1;
		}
		notifyDataSetChanged();
	}

	/**
	 * Drops the banner row for good and returns the remaining items, which the caller may reorder
	 * and hand back through setItems.
	 */
	public ArrayList<Item> removeHeaderItem() {
		if (headerPosition != -1 && headerPosition < rows.size()) {
			rows.remove(headerPosition);
		}
		headerPosition = -1;
		adView = null;
		notifyDataSetChanged();
		return rows;
	}

	/**
	 * Empties the list, banner row included; it comes back with the next items.
	 */
	public void clear() {
		setItems(null);
	}

	/**
	 * Picks the placeholder for the current theme and redraws the rows.
	 */
	public void refreshPlaceholders() {
		choosePlaceholder();
		notifyDataSetChanged();
	}

	public Item getItemAt(int position) {
		if (position < 0 || position >= rows.size()) {
			return null;
		}
		return rows.get(position);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == headerPosition ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == headerPosition) {
			return adView;
		}
		Item item = rows.get(position);
		ItemRowHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof ItemRowHolder)) {
			convertView = inflater.inflate(R.layout.item_list_item, null);
			holder = new ItemRowHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.article_title);
			holder.summaryView = (TextView) convertView.findViewById(R.id.item_action);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_updatetime);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.item_thumb);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.item_content);
			convertView.setTag(holder);
		} else {
			holder = (ItemRowHolder) convertView.getTag();
		}

		String title;
		String summary;
		String imageUrl = null;
		if (item.isTopic()) {
			// a topic entry leads to the topic's own section
			TopicItem topic = item.getTopicItem();
			title = topic.getTopicTitle();
			summary = topic.getTopicDescription();
			if (topic.getTopicImage() != null && topic.getTopicImage().length() > 0) {
				imageUrl = BitmapUtil.toProxyUrl(topic.getTopicImage());
			}
		} else if ((item.getItemType() == ItemType.TWEET_TEXT || item.getItemType() == ItemType.TWEET_LINK)
				&& item.getSectionType() != SectionType.APPS) {
			// tweets are headed by their author; apps (links too) by their name, as articles are
			title = item.getAuthorName();
			summary = item.getContent();
			if (item.getRetweetContent() != null) {
				summary = summary + " //" + item.getRetweetAuthorName() + ": " + item.getRetweetContent();
			}
		} else {
			title = item.getArticleTitle();
			if (title == null) {
				title = item.getAuthorName();
			}
			summary = item.getArticleDesc();
			if (summary == null) {
				summary = item.getContent();
			}
		}
		holder.titleView.setText(title != null ? title : "");
		if (summary == null || summary.length() == 0
				|| (section != null && section.getSectionType() == SectionType.NOVEL)) {
			// novel chapters are listed by title only
			holder.summaryView.setVisibility(View.GONE);
		} else {
			holder.summaryView.setVisibility(View.VISIBLE);
			holder.summaryView.setText(summary);
		}

		String time = item.getTime() != 0 ? DateUtils.formatTime(item.getTime()) : "";
		if (item.getFeedName() != null && item.getFeedName().length() > 0) {
			time = item.getFeedName() + "  " + time;
		}
		holder.timeView.setText(time);

		if (imageUrl == null && item.hasImage()) {
			imageUrl = BitmapUtil.getProxyImageUrl(item);
		}
		if (imageUrl != null && imageUrl.length() > 0) {
			holder.thumbView.setVisibility(View.VISIBLE);
			imageLoader.loadImage(holder.thumbView, imageUrl, thumbHeight, thumbWidth, placeholderRes);
		} else {
			holder.thumbView.setVisibility(View.GONE);
		}

		theme.setBackground(holder.container, R.drawable.highlight_feed);
		theme.setTextColor(holder.titleView, R.color.item_titleview_color);
		theme.setTextColor(holder.summaryView, R.color.item_timeview_color);
		theme.setTextColor(holder.timeView, R.color.item_timeview_color);
		return convertView;
	}

	/**
	 * The banner for the chosen ad: the app's own image ad, or an ad network's banner view. Ad
	 * types without a list banner give none.
	 */
	private View createAdView(final Advertisement.AdDetail ad) {
		if (ad == null || ad.adType == null) {
			return null;
		}
		switch (ad.adType) {
		case PELDEVO:
			if (ad.adImg == null || ad.adImg.length() == 0) {
				return null;
			}
			ImageView imageView = new ImageView(activity);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setTag(ad.adImg);
			ImageLoader2.loadImage(ad.adImg, imageView);
			if (ad.adLink != null && ad.adLink.length() > 0) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentLauncher.openLink(ad.adLink, "", activity);
					}
				});
			}
			return imageView;
		case ADMOB:
			return AdViewFactory.createAdView(activity, section != null ? section.getTitle() : null);
		case LIMEI:
			ImmobView immobView = new ImmobView(activity,
					activity.getString(R.string.limeiad_publisher_id));
			immobView.setAdListener(new ImmobSilentListener());
			return immobView;
		default:
			return null;
		}
	}
}
