/*
 * Adapts the section list from SectionManager to the phone home grid and appends a trailing
 * NULL-type placeholder cell. getView picks one of four cell shapes per section: placeholder,
 * novel, group (no cover image, or read mode 2), or cover with an image from ImageLoader. It
 * reuses convertView only when the view's tag holds the matching holder type and home edit mode is
 * off. Drag reordering works through setHoverPosition, setDragVisible and moveSection. While
 * editMode is set, notifyDataSetChanged does nothing, so the list stays fixed during a drag. Cell
 * size comes from ScreenLayoutUtil according to orientation and is recomputed by
 * refreshLayoutParams.
 */
package com.peldevo.pad.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.image.ImageLoadCallback;
import com.peldevo.image.ImageLoader;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.DateUtils;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public final class MobileSectionAdapter extends BaseAdapter {
	/**
	 * Package-private because UnfollowClickListener builds its confirmation dialog on this
	 * activity.
	 */
	HomeMobileActivity activity;
	/**
	 * Also read directly by UnfollowClickListener to remove a section.
	 */
	SectionManager sectionManager;
	/**
	 * Assigned only in reloadSections, so it always ends with the placeholder and its size is the
	 * real section count plus one.
	 */
	private List sections = new ArrayList();
	private ImageLoader imageManager;
	private ThemeManager themeHelper;
	private App app;
	/**
	 * -1 matches no position, so no cell is hidden until a drag sets this.
	 */
	private int hoverPosition = -1;
	/**
	 * When false, the cell at hoverPosition is drawn INVISIBLE.
	 */
	private boolean dragVisible = true;
	/**
	 * While true, notifyDataSetChanged neither reloads nor notifies. It is separate from
	 * App.isHomeEdit(), which controls the unfollow areas and view reuse.
	 */
	private boolean editMode = false;
	private LayoutInflater inflater;
	private AbsListView.LayoutParams layoutParams;
	private int itemWidth;
	private int itemHeight;
	/**
	 * Height requested from the image loader: the item height minus twice the title text size. For
	 * example, a 300 px item with 20 px text gives 260.
	 */
	private int imageSize;

	public MobileSectionAdapter(Context context, SectionManager sectionManager) {
		// The context must be a HomeMobileActivity; any other type throws ClassCastException on
		// this cast.
		this.activity = ((HomeMobileActivity) context);
		this.inflater = LayoutInflater.from(context);
		this.sectionManager = sectionManager;
		this.imageManager = ImageLoader.getInstance();
		this.app = App.getInstance();
		reloadSections();
		this.themeHelper = ThemeManager.getInstance();
		// Any orientation other than portrait uses the landscape sizes.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			this.layoutParams = new AbsListView.LayoutParams(
					ScreenLayoutUtil.getPortraitItemWidth(activity), ScreenLayoutUtil.getPortraitItemHeight(activity));
		else {
			this.layoutParams = new AbsListView.LayoutParams(ScreenLayoutUtil.getLandItemWidth(activity), ScreenLayoutUtil.getLandItemHeight(activity));
		}
		this.itemWidth = this.layoutParams.width;
		this.itemHeight = this.layoutParams.height;
		this.imageSize = (this.itemHeight - 2 * this.activity.getResources()
				.getDimensionPixelSize(R.dimen.home_gridview_article_title_text_size));
	}

	/**
	 * Takes the manager's list and appends a new placeholder Section with only its type set, each
	 * time it runs.
	 */
	private void reloadSections() {
		this.sections = sectionManager.getSections();
		// Trailing placeholder cell
		Section nullSection = new Section();
		nullSection.setSectionType(SectionType.NULL);
		this.sections.add(nullSection);
	}

	/**
	 * Reloads before notifying so that getCount and getView see the new list. While editMode is
	 * true the call is dropped, not deferred.
	 */
	public final void notifyDataSetChanged() {
		if (!editMode) {
			reloadSections();
			super.notifyDataSetChanged();
		}
	}

	public final void setDragVisible(boolean dragVisible) {
		this.dragVisible = dragVisible;
	}

	public final void setHoverPosition(int hoverPosition) {
		this.hoverPosition = hoverPosition;
	}

	public final void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public final boolean isEditMode() {
		return this.editMode;
	}

	/**
	 * The indexes passed to SectionManager are shifted by one on different sides depending on
	 * direction. Dragging cell 2 to 5 passes (6, 2); dragging 5 to 2 passes (2, 6).
	 */
	public final void moveSection(int fromPosition, int toPosition) {
		this.hoverPosition = toPosition;
		Section section = (Section) getItem(fromPosition);
		if (fromPosition < toPosition)
			SectionManager.getInstance().moveSection(section,
					toPosition + 1, fromPosition);
		else
			SectionManager.getInstance().moveSection(section,
					toPosition, fromPosition + 1);
		// The hovered cell stays hidden after the move. editMode is cleared before notifying,
		// because otherwise notifyDataSetChanged would skip the reload.
		this.dragVisible = false;
		this.editMode = false;
		notifyDataSetChanged();
	}

	/**
	 * Call after an orientation change. It rebuilds the cell size the same way the constructor
	 * does, then notifies. If editMode is true the notify is skipped, but the new params are still
	 * applied on the next getView.
	 */
	public final void refreshLayoutParams() {
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			this.layoutParams = new AbsListView.LayoutParams(
					ScreenLayoutUtil.getPortraitItemWidth(activity),
					ScreenLayoutUtil.getPortraitItemHeight(activity));
		else
			this.layoutParams = new AbsListView.LayoutParams(
					ScreenLayoutUtil.getLandItemWidth(activity),
					ScreenLayoutUtil.getLandItemHeight(activity));
		this.itemWidth = this.layoutParams.width;
		this.itemHeight = this.layoutParams.height;
		this.imageSize = (this.itemHeight - 2 * this.activity.getResources()
				.getDimensionPixelSize(R.dimen.home_gridview_article_title_text_size));
		notifyDataSetChanged();
	}

	public final int getCount() {
		return sections.size();
	}

	public final Object getItem(int position) {
		return sections.get(position);
	}

	/**
	 * IDs are positions, so a section's ID changes when it moves.
	 */
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Removes the section from the list that SectionManager.getSections() returns; the adapter's
	 * own list is refreshed on the next notifyDataSetChanged.
	 */
	public final void removeSection(Section section) {
		this.sectionManager.getSections().remove(section);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// Every branch below assigns view before it is used.
		View view = null;
		Section section = (Section) this.sections.get(position);
		String coverItemImage = section.getCoverItemImage();
		if (section.getSectionType() == SectionType.NULL) {
			// The placeholder is inflated fresh on every call and never reuses convertView.
			view = this.inflater.inflate(R.layout.mobile_null_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.im_view);
			FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_layout);
			this.themeHelper.setImageResource(imageView, 
					R.drawable.null_cell);
			this.themeHelper.setBackground(imageView, R.color.home_add_item_background);
			this.themeHelper.setBackground(frameLayout, R.drawable.selector_mobile_item);
		} else if (section.getSectionType() == SectionType.NOVEL) {
			// A recycled view is reused only if it is tagged with a NovelItemHolder. In home edit
			// mode a fresh view is always inflated.
			boolean needInflate = (convertView == null)
					|| (!(convertView.getTag() instanceof NovelItemHolder))
					|| (App.getInstance().isHomeEdit());
			NovelItemHolder novelItemHolder;
			if (needInflate) {
				view = this.inflater.inflate(R.layout.mobile_novel_item, null);
				novelItemHolder = new NovelItemHolder();
				novelItemHolder.titleView = ((TextView) view
						.findViewById(R.id.title1_view));
				novelItemHolder.coverView = ((ImageView) view
						.findViewById(R.id.cover_view));
				novelItemHolder.chapterView = ((TextView) view
						.findViewById(R.id.novel_chapter_view));
				novelItemHolder.authorView = ((TextView) view
						.findViewById(R.id.novel_author_view));
				novelItemHolder.timeView = ((TextView) view
						.findViewById(R.id.novel_time_view));
				novelItemHolder.maskView = view.findViewById(R.id.mask_view);
				novelItemHolder.clickArea = ((LinearLayout) view.findViewById(R.id.ll_novel_click_area));
				view.setTag(novelItemHolder);
			} else {
				view = convertView;
				novelItemHolder = (NovelItemHolder) view.getTag();
			}
			String title = section.getTitle();
			String chapterTitle = section.getChapterTitle();
			String novelImage = section.getCoverItemImage();
			novelItemHolder.titleView.setText(title);
			// Both branches set the text, because a reused holder would otherwise show the
			// previous section's chapter, author or time.
			if (chapterTitle != null) {
				novelItemHolder.chapterView.setText(chapterTitle);
				// Appends a fixed suffix to the author name.
				novelItemHolder.authorView.setText(section.getAuthorName() + " 著");
				novelItemHolder.timeView
						.setText(DateUtils.formatTime(section.getNovelTime()));
				// View.INVISIBLE below keeps the time view's space in the layout.
				novelItemHolder.timeView.setVisibility(View.VISIBLE);
			} else {
				novelItemHolder.chapterView.setText("");
				novelItemHolder.authorView.setText("");
				novelItemHolder.timeView.setVisibility(View.INVISIBLE);
			}
			// Fall back to one of four built-in novel backgrounds
			if (novelImage == null) {
				// For example, position 6 gives novel_background2. The name is stored back into
				// the section, so later binds keep the same background even after the cell moves.
				String backgroundName = "novel_background" + position % 4;
				section.setCoverItemImage(backgroundName);
				novelImage = backgroundName;
			}
			// The image string is resolved as a drawable resource name in the app package;
			// getIdentifier returns 0 when no drawable has that name.
			novelItemHolder.coverView.setImageResource(this.activity
					.getResources().getIdentifier(novelImage, "drawable",
							this.activity.getPackageName()));
			novelItemHolder.coverView.setTag(novelImage);
			if (App.getInstance().isHomeEdit()) {
				this.themeHelper.setBackground(novelItemHolder.maskView, R.drawable.mask);
			} else {
				this.themeHelper.setBackground(novelItemHolder.maskView,
						R.drawable.selector_mobile_item);
			}
			// A new listener on each bind captures this row's section, so a recycled view never
			// unfollows the section it showed before.
			novelItemHolder.clickArea
					.setOnClickListener(new UnfollowClickListener(this, section));
			// The unfollow area appears only in home edit mode.
			if (app.isHomeEdit()) {
				novelItemHolder.clickArea.setVisibility(View.VISIBLE);
			} else {
				novelItemHolder.clickArea.setVisibility(View.GONE);
			}
			this.themeHelper.setTextColor(novelItemHolder.titleView,
					R.color.mobile_item_text);
			this.themeHelper.setTextColor(novelItemHolder.chapterView,
					R.color.mobile_item_summary_text);
			this.themeHelper.setTextColor(novelItemHolder.authorView,
					R.color.mobile_item_time_text);
			this.themeHelper.setTextColor(novelItemHolder.timeView,
					R.color.mobile_item_time_text);
		} else if ((coverItemImage == null) || ("".equals(coverItemImage)) || (ConfigPrefs.getReadMode(activity) == 2)) {
			// Reached when the cover image is null or empty, or read mode is 2. The reuse rules
			// are the same as in the novel branch, with GroupItemHolder as the tag type.
			boolean needInflate = (convertView == null)
					|| (!(convertView.getTag() instanceof GroupItemHolder))
					|| (app.isHomeEdit());
			GroupItemHolder groupItemHolder;
			if (needInflate) {
				view = this.inflater.inflate(R.layout.mobile_group_item, null);
				groupItemHolder = new GroupItemHolder();
				groupItemHolder.titleView = ((TextView) view
						.findViewById(R.id.section_title));
				groupItemHolder.coverTitle1View = ((TextView) view
						.findViewById(R.id.first_item_title));
				groupItemHolder.coverTitle2View = ((TextView) view
						.findViewById(R.id.second_item_title));
				groupItemHolder.badgeView1 = ((ImageView) view
						.findViewById(R.id.first_item_dot));
				groupItemHolder.bitmapView = ((ImageView) view
						.findViewById(R.id.dash_line));
				groupItemHolder.badgeView2 = ((ImageView) view
						.findViewById(R.id.second_item_dot));
				groupItemHolder.maskView = view.findViewById(R.id.mask_view);
				// The dashed line is built once per inflated view at the current itemWidth, so a
				// reused view keeps the width it was created with.
				groupItemHolder.bitmapView.setImageBitmap(BitmapUtil
						.createDashedLineBitmap(this.activity, this.itemWidth));
				groupItemHolder.clickArea = ((LinearLayout) view
						.findViewById(R.id.ll_novel_click_area));
				view.setTag(groupItemHolder);
			} else {
				view = convertView;
				groupItemHolder = (GroupItemHolder) view.getTag();
			}
			String title = section.getTitle();
			String coverItemTitle1 = section.getCoverItemTitle1();
			String coverItemTitle2 = section.getCoverItemTitle2();
			String displayTitle = title;
			// Weibo-defined types show the screen name instead of the title when one is present.
			if (section.getSectionType().isWeiboDefined()
					&& section.getScreenName() != null)
				displayTitle = section.getScreenName();
			groupItemHolder.titleView.setText(displayTitle);
			// Only the first cover title is checked; the two badges are shown or hidden together
			// according to it.
			if (coverItemTitle1 != null) {
				groupItemHolder.coverTitle1View.setText(coverItemTitle1);
				groupItemHolder.coverTitle2View.setText(coverItemTitle2);
				groupItemHolder.badgeView1.setVisibility(View.VISIBLE);
				groupItemHolder.badgeView2.setVisibility(View.VISIBLE);
			} else {
				groupItemHolder.coverTitle1View.setText("");
				groupItemHolder.coverTitle2View.setText("");
				groupItemHolder.badgeView1.setVisibility(View.INVISIBLE);
				groupItemHolder.badgeView2.setVisibility(View.INVISIBLE);
			}
			groupItemHolder.clickArea
					.setOnClickListener(new UnfollowClickListener(this, section));
			// GROUP sections never get the unfollow area, even in edit mode.
			if (app.isHomeEdit()
					&& section.getSectionType() != SectionType.GROUP) {
				groupItemHolder.clickArea.setVisibility(View.VISIBLE);
			} else {
				groupItemHolder.clickArea.setVisibility(View.GONE);
			}
			this.themeHelper.setTextColor(groupItemHolder.titleView,
					R.color.mobile_item_text);
			this.themeHelper.setTextColor(groupItemHolder.coverTitle1View,
					R.color.mobile_item_summary_text);
			this.themeHelper.setTextColor(groupItemHolder.coverTitle2View,
					R.color.mobile_item_summary_text);
			if (App.getInstance().isHomeEdit()) {
				this.themeHelper.setBackground(groupItemHolder.maskView, R.drawable.mask);
			} else {
				this.themeHelper.setBackground(groupItemHolder.maskView,
						R.drawable.selector_mobile_item);
			}
		} else {
			boolean needInflate = (convertView == null)
					|| (!(convertView.getTag() instanceof CoverItemHolder))
					|| (App.getInstance().isHomeEdit());
			CoverItemHolder coverItemHolder;
			if (needInflate) {
				view = this.inflater.inflate(R.layout.mobile_cover_item, null);
				coverItemHolder = new CoverItemHolder();
				coverItemHolder.titleView = ((TextView) view
						.findViewById(R.id.title1_view));
				coverItemHolder.coverView = ((ImageView) view
						.findViewById(R.id.cover_view));
				coverItemHolder.coverTitleView = ((TextView) view
						.findViewById(R.id.title2_view));
				coverItemHolder.maskView = view.findViewById(R.id.mask_view);
				coverItemHolder.clickArea = ((LinearLayout) view
						.findViewById(R.id.ll_novel_click_area));
				coverItemHolder.updateCountView = ((TextView) view
						.findViewById(R.id.update_num));
				view.setTag(coverItemHolder);
			} else {
				view = convertView;
				coverItemHolder = (CoverItemHolder) view.getTag();
			}
			String title = section.getTitle();
			String coverItemTitle = section.getCoverItemTitle();
			String imageUrl = section.getCoverItemImage();
			String displayTitle = title;
			if (section.getSectionType().isWeiboDefined()
					&& section.getScreenName() != null)
				displayTitle = section.getScreenName();
			coverItemHolder.titleView.setText(displayTitle);
			if (coverItemTitle != null) {
				coverItemHolder.coverTitleView.setText(coverItemTitle);
			} else {
				coverItemHolder.coverTitleView.setText("");
			}
			// The cover view is tagged with this URL before the load starts, and the same URL is
			// given to the callback.
			coverItemHolder.coverView.setTag(imageUrl);
			coverItemHolder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Requests the image at itemWidth by imageSize pixels.
			this.imageManager.loadImage(coverItemHolder.coverView, imageUrl,
					new ImageLoadCallback(coverItemHolder.coverView, imageUrl),
					this.itemWidth, this.imageSize);
			coverItemHolder.clickArea
					.setOnClickListener(new UnfollowClickListener(this, section));
			if (app.isHomeEdit()
					&& section.getSectionType() != SectionType.GROUP) {
				coverItemHolder.clickArea.setVisibility(View.VISIBLE);
			} else {
				coverItemHolder.clickArea.setVisibility(View.GONE);
			}
			this.themeHelper.setTextColor(coverItemHolder.titleView,
					R.color.mobile_item_text);
			this.themeHelper.setTextColor(coverItemHolder.coverTitleView,
					R.color.mobile_item_summary_text);
			if (App.getInstance().isHomeEdit()) {
				this.themeHelper.setBackground(coverItemHolder.maskView, R.drawable.mask);
			} else {
				this.themeHelper.setBackground(coverItemHolder.maskView,
						R.drawable.selector_mobile_item);
			}

			int updateCount = section.getUpdateNum();
			// A zero count hides the badge but keeps its space in the layout.
			if (updateCount != 0) {
				coverItemHolder.updateCountView.setVisibility(View.VISIBLE);
				coverItemHolder.updateCountView.setText(updateCount + "");
			} else {
				coverItemHolder.updateCountView.setVisibility(View.INVISIBLE);
			}
		}
		// Hide the cell currently being dragged over
		if ((position != this.hoverPosition) || (this.dragVisible)) {
			// Reused views are set back to VISIBLE here, because a view hidden during a drag may
			// be recycled for another position.
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
		// Layout params are reapplied on every call, so a size from refreshLayoutParams also
		// reaches reused views.
		view.setLayoutParams(this.layoutParams);
		this.themeHelper.setBackground(view, R.drawable.card_background);
		// Placeholder cells are skipped, which keeps the selector background set earlier on their
		// fl_layout. In the placeholder layout fl_layout is a FrameLayout, not a RelativeLayout.
		if (section.getSectionType() != SectionType.NULL) {
			this.themeHelper.setBackground(
					(RelativeLayout) view.findViewById(R.id.fl_layout),
					R.drawable.item_bottom_area_background);
		}
		return view;
	}
}
