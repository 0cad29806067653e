/*
 * Adapts one page of the tablet home grid. The constructor takes the slice of SectionManager's
 * sections that ScreenLayoutUtil assigns to pageIndex, or an empty list when the bounds do not
 * fit, and the last page gets a trailing NULL-type placeholder. getView inflates pad_novel_item
 * for NOVEL sections and pad_section_item for every other type, reusing convertView when its tag
 * holds the matching holder. bindSection then fills that holder. bindTag lets a caller rebind an
 * existing tagged view at a position without going through getView.
 */
package com.peldevo.pad.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.image.ImageLoadCallback;
import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.HomePadActivity;
import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.DateUtils;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public final class PadSectionAdapter extends BaseAdapter {

	private HomePadActivity activity;
	/**
	 * Zero-based page number. It selects the slice and decides whether this page gets the
	 * placeholder.
	 */
	private int pageIndex;
	private SectionManager sectionManager;
	private List sections = new ArrayList();
	private LayoutInflater inflater;
	private ThemeManager themeHelper;
	private AbsListView.LayoutParams layoutParams;
	private int itemWidth;
	private int itemHeight;

	public PadSectionAdapter(Context context, SectionManager sectionManager, int pageIndex) {
		this.activity = ((HomePadActivity) context);
		this.inflater = LayoutInflater.from(context);
		this.sectionManager = sectionManager;
		this.pageIndex = pageIndex;
		// start and end bound this page's slice as a half-open range [start, end), the same way
		// subList reads them.
		int start = ScreenLayoutUtil.getColumnSpan(this.activity, this.pageIndex);
		int end = ScreenLayoutUtil.getVisibleItemCount(this.activity, this.pageIndex);
		// For example, with 10 sections, start 8 and end 12 is out of range because end exceeds
		// 10, so the page gets no sections apart from any placeholder.
		boolean outOfRange = (start >= this.sectionManager.getSections().size()) || (start > end)
				|| (end > this.sectionManager.getSections().size());
		if (outOfRange) {
			this.sections = new ArrayList();
		} else {
			try {
				this.sections = this.sectionManager.getSections().subList(start, end);
			} catch (Exception e) {
			}
		}
		// The last page ends with a placeholder cell
		if (this.pageIndex == ScreenLayoutUtil
				.getPageCount(this.activity) - 1) {
			// pageIndex is zero-based, so the last page is getPageCount - 1.
			Section nullSection = new Section();
			nullSection.setSectionType(SectionType.NULL);
			this.sections.add(nullSection);
		}
		this.themeHelper = ThemeManager.getInstance();
		if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			this.layoutParams = new AbsListView.LayoutParams(
					ScreenLayoutUtil.getPortraitItemWidth(this.activity),
					ScreenLayoutUtil.getPortraitItemHeight(this.activity));
		else
			this.layoutParams = new AbsListView.LayoutParams(
					ScreenLayoutUtil.getLandItemWidth(this.activity),
					ScreenLayoutUtil.getLandItemHeight(this.activity));
		// These sizes are passed to ImageLoader2 as the requested image size.
		this.itemWidth = this.layoutParams.width;
		this.itemHeight = this.layoutParams.height;
	}

	public final int getCount() {
		return this.sections.size();
	}

	public final Object getItem(int position) {
		return this.sections.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Does nothing for a null view, a null tag, or a position outside 0 to size-1.
	 */
	public final void bindTag(int position, View view) {
		if (view != null) {
			Object tag = view.getTag();
			if ((tag != null) && (position >= 0)
					&& (position < this.sections.size())) {
				bindSection((Section) this.sections.get(position),
						tag, position);
			}
		}
	}

	/**
	 * Dispatches on the holder's runtime type. A tag of any other type is left untouched. position
	 * is the index within this page, not within all sections.
	 */
	private void bindSection(Section section, Object objHolder,
			int position) {
		String backgroundName = null;
		if ((objHolder instanceof PadSectionHolder)) {
			PadSectionHolder holder = (PadSectionHolder) objHolder;
			this.themeHelper
					.setTextColor(holder.titleView, R.color.mobile_item_time_text);
			this.themeHelper.setTextColor(holder.captionView,
					R.color.mobile_item_time_text);
			this.themeHelper.applyThemeResource(holder.foregroundView,
					R.color.home_add_item_background);
			// Holders are shared between real and placeholder cells, so this branch resets the
			// title visibility and the foreground that the placeholder branch changes.
			if (section.getSectionType() != SectionType.NULL) {
				holder.titleView.setVisibility(View.VISIBLE);
				holder.foregroundView.setForeground(this.activity
						.getResources().getDrawable(
								R.drawable.image_background));
				String title = section.getTitle();
				String coverTitle1 = section.getCoverItemTitle1();
				String coverContent = section.getCoverItemContent();
				String imgUrl = section.getCoverItemImage();
				boolean isWeibo = section.getSectionType().isWeiboDefined();
				// weibo type.
				if (isWeibo && section.getScreenName() != null)
					title = section.getScreenName();
				
				holder.titleView.setText(title);
				holder.coverView.setScaleType(ImageView.ScaleType.CENTER);

				ThemeManager themeManager = this.themeHelper;
				ImageView imageView = holder.coverView;
				// The caption prefers the first cover title, then the cover content, and is
				// otherwise empty.
				if ((coverTitle1 != null) && (!"".equals(coverTitle1))) {
					holder.captionView.setText(coverTitle1);
				} else if ((coverContent != null) && (!coverContent.equals(""))) {
					holder.captionView.setText(coverContent);
				} else {
					holder.captionView.setText("");
				}
				
				// With a loadable image the caption is hidden; without one, the caption is shown
				// over the default image.
				if ((BitmapUtil.canLoadImage(imgUrl))) {
					holder.captionView.setVisibility(View.INVISIBLE);
					holder.coverView.setTag(imgUrl);
					holder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// If the cache reports the URL but has no in-memory bitmap, the cell shows the
					// default image and reloads, the same as on a cache miss.
					boolean cached = BitmapCache.getInstance().contains(imgUrl);
					if (cached) {
						Bitmap bitmap = BitmapCache.getInstance()
								.getMemoryBitmap(imgUrl);
						if (bitmap != null)
							holder.coverView.setImageBitmap(bitmap);
						else {
							this.themeHelper.applyThemeResource(holder.coverView,
									R.drawable.section_image_default);
							ImageLoader2.loadImage(imgUrl,
									new ImageLoadCallback(holder.coverView,
											imgUrl), this.itemWidth,
									this.itemHeight);
						}
					} else {
						this.themeHelper
								.applyThemeResource(holder.coverView,
										R.drawable.section_image_default);
						ImageLoader2.loadImage(imgUrl,
								new ImageLoadCallback(holder.coverView,
										imgUrl), this.itemWidth,
								this.itemHeight);
					}
				} else {
					holder.captionView.setVisibility(View.VISIBLE);
					this.themeHelper.applyThemeResource(holder.coverView,
							R.drawable.section_image_default);
					// Without a loadable URL, the cover view is tagged with the title instead.
					holder.coverView.setTag(title);
				}
			} else {
				// The placeholder clears the tag, shows null_cell and hides the title.
				holder.coverView.setTag(null);
				this.themeHelper.setImageResource(holder.coverView,
						R.drawable.null_cell);
				holder.coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				holder.foregroundView.setForeground(this.activity
						.getResources().getDrawable(
								R.drawable.null_cell_foreground));
				holder.titleView.setVisibility(View.GONE);
				holder.captionView.setText("");
			}
		} else if ((objHolder instanceof PadNovelHolder)) {
			PadNovelHolder holder = (PadNovelHolder) objHolder;
			String title = section.getTitle();
			String chapterTitle = section.getChapterTitle();
			String coverImage = section.getCoverItemImage();
			holder.titleView.setText(title);
			if (chapterTitle != null) {
				holder.chapterView.setText(chapterTitle);
				holder.authorView.setText(section.getAuthorName() + " 著");
				holder.timeView.setText(DateUtils.formatTime(section.getNovelTime()));
				holder.timeView.setVisibility(View.VISIBLE);
			} else {
				holder.chapterView.setText("");
				holder.authorView.setText("");
				holder.timeView.setVisibility(View.INVISIBLE);
			}
			// Fall back to one of four built-in novel backgrounds
			if (coverImage == null) {
				// position here is page-local. For example, index 5 gives novel_background1, and
				// the name is written back to the section.
				backgroundName = "novel_background" + position % 4;
				section.setCoverItemImage(backgroundName);
				coverImage = backgroundName;
			}
			holder.coverView.setImageResource(this.activity.getResources()
					.getIdentifier(coverImage, "drawable",
							this.activity.getPackageName()));
			holder.coverView.setTag(coverImage);
			holder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Novel cells always use the pad item selector and the image_background foreground.
			this.themeHelper.setBackground((View) holder.foregroundView,
					R.drawable.selector_pad_item);
			holder.foregroundView.setForeground(this.activity.getResources()
					.getDrawable(R.drawable.image_background));
			this.themeHelper.setTextColor(holder.titleView, R.color.mobile_item_text);
			this.themeHelper.setTextColor(holder.chapterView,
					R.color.mobile_item_summary_text);
		}
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
		// position must be within 0 to getCount()-1.
		Section section = (Section) this.sections.get(position);
		if (section.getSectionType() == SectionType.NOVEL) {
			// A recycled view is reused only if its tag holds the holder type this section needs,
			// so a novel view is never bound as a section cell, or the other way round.
			boolean needInflate = (convertView == null) || (!((convertView.getTag() instanceof PadNovelHolder)));
			if (needInflate) {
				view = this.inflater.inflate(R.layout.pad_novel_item, null);
				// Layout params are set only on inflation, so a reused view keeps the size it was
				// created with.
				view.setLayoutParams(this.layoutParams);
				PadNovelHolder novelHolder = new PadNovelHolder();
				novelHolder.titleView = ((TextView) view.findViewById(R.id.section_title));
				novelHolder.coverView = ((ImageView) view.findViewById(R.id.section_image));
				novelHolder.chapterView = ((TextView) view.findViewById(R.id.last_chapter_title));
				novelHolder.authorView = ((TextView) view.findViewById(R.id.author_name));
				novelHolder.timeView = ((TextView) view.findViewById(R.id.novel_time));
				novelHolder.foregroundView = ((FrameLayout) view.findViewById(R.id.fl_layout));
				view.setTag(novelHolder);
			} else {
				view = convertView;
			}
			bindSection(section, view.getTag(), position);
		} else {
			// Every non-novel type, including the placeholder, uses the pad_section_item layout
			// and PadSectionHolder.
			boolean needInflate = (convertView == null)	|| (!(convertView.getTag() instanceof PadSectionHolder));
			if (needInflate) {
				view = this.inflater.inflate(R.layout.pad_section_item, null);
				view.setLayoutParams(this.layoutParams);
				PadSectionHolder sectionHolder = new PadSectionHolder();
				sectionHolder.titleView = ((TextView) view.findViewById(R.id.section_title));
				sectionHolder.coverView = ((ImageView) view.findViewById(R.id.section_image));
				sectionHolder.captionView = ((TextView) view.findViewById(R.id.first_item_title));
				sectionHolder.foregroundView = ((FrameLayout) view.findViewById(R.id.fl_layout));
				view.setTag(sectionHolder);
			} else {
				view = convertView;
			}
			bindSection(section, view.getTag(), position);
		}
		return view;
	}
}
