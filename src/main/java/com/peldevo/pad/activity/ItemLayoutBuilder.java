/*
 * Builds the view for one page of the item grid. The constructor reads the grid box size and
 * orientation, inflates a topic header page for the first page of a TOPIC section or a plain page
 * otherwise, and then places every item with absolute coordinates. Each item's Box holds fractions
 * of the grid, which layoutItems scales to pixels (swapping axes in landscape) and separates with
 * one-pixel dividers. setupItem picks and fills a card layout from the section type, item type and
 * whether the image URL can load. measureTitle caps title lines so the rest of the height goes to
 * body text.
 */
package com.peldevo.pad.activity;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.Box;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.DateUtils;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

/**
 * Lays out one page of items of the item grid. The layout is built in the
 * constructor and exposed through {@link #view}.
 */
public final class ItemLayoutBuilder {
  /**
   * Resource id of the layout setupItem inflated last; it is read back within the same call to
   * decide which tweet fields to fill.
   */
  private int layoutResId = 0;

  /** Area available to the item grid. */
  private int screenWidth;
  /**
   * Halved along one axis on the first page of a TOPIC section, so items fill the space beside or
   * below the header.
   */
  private int screenHeight;

  /**
   * Read once here; decides whether box coordinates are used directly or rotated.
   */
  private int orientation = Configuration.ORIENTATION_PORTRAIT;
  private SectionType sectionType;
  private BaseActivity activity;
  private ThemeManager theme;

  /**
   * Holds the entry being placed by the current loop step of layoutItems.
   */
  private Item item;
  private Box box;
  private AbsoluteLayout layout;

  private ArrayList items;
  private int position;
  /**
   * Counts text tweets placed on this page so neighbouring ones get different bubble backgrounds.
   */
  private int colorIndex;

  /**
   * Four backgrounds, chosen modulo 4 in setupItem.
   */
  private int[] backgroundResIds = new int[] {
      R.drawable.tweet_bg_bubble_1, R.drawable.tweet_bg_bubble_2, R.drawable.tweet_bg_bubble_3,
      R.drawable.tweet_bg_bubble_4 };

  /**
   * Root of the built page; every constructor path sets it before items are added.
   */
  public View view;

  public ItemLayoutBuilder(BaseActivity activity, ArrayList items, int position) {
    this.activity = activity;
    this.position = position;
    this.items = items;
    theme = ThemeManager.getInstance();

    App app = App.getInstance();
    screenWidth = app.getItemGridBoxWidth();
    screenHeight = app.getItemGridBoxHeight();
    orientation = this.activity.getResources().getConfiguration().orientation;

    colorIndex = 0;
    sectionType = App.getInstance().getCurrentSection().getSectionType();

    // The first page of a TOPIC section shares its box with the header: the header takes half the
    // width in landscape or half the height in portrait, and items are scaled into that same
    // halved size.
    if ((sectionType == SectionType.TOPIC) && position == 0) {

      if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        screenWidth /= 2;
        view = LayoutInflater.from(activity).inflate(R.layout.itemgrid_topic_header, null);
      } else {
        screenHeight /= 2;
        view = LayoutInflater.from(activity).inflate(R.layout.itemgrid_topic_header_portrait, null);
      }

      AbsoluteLayout headerLayout = (AbsoluteLayout) view.findViewById(R.id.itemgrid_topic_header_layout);

      AbsoluteLayout.LayoutParams headerParams = new AbsoluteLayout.LayoutParams(screenWidth, screenHeight, 0, 0);

      Section section = App.getInstance().getCurrentSection();

      String topicImageUrl = BitmapUtil.toProxyUrl(section.getTopicImage());

      View topicLayout;

      // The cover layout is used only when the topic image URL passes canLoadImage; otherwise the
      // header is text only.
      if (BitmapUtil.canLoadImage(topicImageUrl)) {
        layoutResId = R.layout.itemgrid_topic_header_cover;
      } else {
        layoutResId = R.layout.itemgrid_topic_header_text;
      }

      topicLayout = View.inflate(this.activity, layoutResId, null);

      setCoverImage(topicLayout, topicImageUrl);

      TextView titleText = (TextView) topicLayout.findViewById(R.id.cover_title);
      titleText.setText(section.getTitle());

      TextView descriptionText = (TextView) topicLayout.findViewById(R.id.cover_content);
      descriptionText.setText(section.getTopicDescription());

      this.theme.applyTextColor(titleText, R.color.topicTitleTextColor);
      this.theme.applyTextColor(descriptionText, R.color.topicTitleTextColor);
      headerLayout.addView(topicLayout, headerParams);
    } else {
      view = LayoutInflater.from(activity).inflate(R.layout.itemgrid_item_layout, null);
    }

    // Items go into itemgrid_layout of whichever page layout was inflated, after any header.
    layout = (AbsoluteLayout) view.findViewById(R.id.itemgrid_layout);
    layoutItems(this.items);
  }

  private void layoutItems(ArrayList items) {
    for (int i = 0; i < items.size(); i++) {
      // get item data
      item = (Item) items.get(i);
      box = item.getBox();

      int itemPositionX;
      int itemPositionY;
      int itemWidth;
      int itemHeight;
      float originItemWidth = box.getWidth();
      float originItemHeight = box.getHeight();
      float originItemX = box.getPositionX();
      float originItemY = box.getPositionY();
      // Box values are fractions of the grid. In portrait they scale directly: in a 1000x800 grid,
      // a box at x 0.5, y 0, width 0.5, height 0.25 becomes 500x200 px at (500, 0).
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        itemWidth = Math.round(screenWidth * originItemWidth);
        itemHeight = Math.round(screenHeight * originItemHeight);
        itemPositionX = Math.round(screenWidth * originItemX);
        itemPositionY = Math.round(screenHeight * originItemY);
      } else {
        // In landscape the box is rotated: its height becomes the width, its y the x, and the new
        // y counts from the far edge as 1 - x - width. The same box gives width 1000*0.25=250,
        // height 800*0.5=400, x 0 and y 800*(1-0.5-0.5)=0.
        itemWidth = Math.round(screenWidth * originItemHeight);
        itemHeight = Math.round(screenHeight * originItemWidth);
        itemPositionX = Math.round(screenWidth * originItemY);
        itemPositionY = Math.round(screenHeight * (1 - originItemX - originItemWidth));
      }

      // Edges are taken before the divider code trims the sizes, so the edge tests below use the
      // full box.
      int itemRight = itemPositionX + itemWidth;
      int itemBottom = itemPositionY + itemHeight;

      AbsoluteLayout.LayoutParams itemParams = new AbsoluteLayout.LayoutParams(itemWidth, itemHeight,
          itemPositionX, itemPositionY);

      // view divider
      if ((itemPositionX != 0) && (itemPositionX != screenWidth)) {
        int sz = this.activity.getResources().getDimensionPixelSize(R.dimen.item_padding);
        int dividerY = itemPositionY;
        if (itemPositionY == 0) {
          dividerY += sz;
          itemHeight -= sz;
        }

        if (itemBottom == screenHeight) {
          itemHeight -= sz;
        }

        // Sections where isWeibo, isWeiboDefined or isFavorite is true get no divider views,
        // though the trimming above still runs.
        if ((!sectionType.isWeibo()) && (!sectionType.isWeiboDefined()) && (!sectionType.isFavorite())) {
          AbsoluteLayout.LayoutParams divParams = new AbsoluteLayout.LayoutParams(1, itemHeight, itemPositionX,
              dividerY);
          ImageView dividerImageView = new ImageView(this.activity);
          theme.applyBackground(dividerImageView, R.drawable.list_view_divider);
          layout.addView(dividerImageView, divParams);
        }
      }

      // Likewise a horizontal divider runs along the top of each item not on the top edge, inset
      // by item_padding where it meets the left or right edge.
      if ((itemPositionY != 0) && (itemPositionY != screenHeight)) {
        int sz = this.activity.getResources().getDimensionPixelSize(R.dimen.item_padding);
        if (itemPositionX == 0) {
          itemPositionX += sz;
          itemWidth -= sz;
        }

        if (itemRight == screenWidth) {
          itemWidth -= sz;
        }

        if ((!sectionType.isWeibo()) && (!sectionType.isWeiboDefined()) && (!sectionType.isFavorite())) {
          AbsoluteLayout.LayoutParams divParams = new AbsoluteLayout.LayoutParams(itemWidth, 1, itemPositionX,
              itemPositionY);
          ImageView dividerImageView = new ImageView(this.activity);
          theme.applyBackground(dividerImageView, R.drawable.list_view_divider);
          layout.addView(dividerImageView, divParams);
        }
      }

      // setupItem gets the full size from itemParams, which the divider trimming above never
      // changes.
      View itemLayout = setupItem(item, itemParams.height, itemParams.width);

      itemLayout.setOnClickListener(new ItemClickListener(item, this.activity));
      layout.addView(itemLayout, itemParams);
    }
  }

  /**
   * Only layouts that contain full_image get an image; others pass through unchanged. Night mode
   * picks the alternate placeholder.
   */
  private void setCoverImage(View parent, String imageUrl) {
    ImageView fullImageView = (ImageView) parent.findViewById(R.id.full_image);
    if (fullImageView != null) {

      int[] bounds = BitmapUtil.getImageSize();
      int defaultResourceId = this.theme.isNightMode() ? R.drawable.full_image_item_default2
          : R.drawable.full_image_item_default;
      BitmapUtil.loadImageSized(imageUrl, fullImageView, bounds[0], bounds[1], defaultResourceId);
    }
  }

  /**
   * Inflates and fills the view of one item.
   *
   * @param item
   *          item
   * @param itemHeight
   *          height
   * @param itemWidth
   *          width
   * @return item layout
   */
  private View setupItem(Item item, int itemHeight, int itemWidth) {
    // select layout
    ItemType itemType = item.getItemType();
    View layout;
    // Cards split three ways: sections where isWeibo, isWeiboDefined or isFavorite is true, and
    // any TWEET_TEXT item, use the article or tweet cards; all other sections use topic cards or
    // the ordinary article grid cards.
    if (sectionType.isWeibo() || sectionType.isWeiboDefined() || sectionType.isFavorite()
        || itemType == ItemType.TWEET_TEXT) {
      if (itemType == ItemType.ARTICLE) {
        String title = item.getArticleTitle();
        String imageUrl = BitmapUtil.getProxyImageUrl(item);

        TextView titleTextView;
        if (BitmapUtil.canLoadImage(imageUrl)) {
          layoutResId = R.layout.item_type_article_image;
          layout = View.inflate(this.activity, layoutResId, null);

          titleTextView = (TextView) layout.findViewById(R.id.title);

          setCoverImage(layout, imageUrl);

          this.theme.applyFrameBackground((FrameLayout) layout.findViewById(R.id.mylayout),
              R.drawable.bg_weibo_content);
        } else {
          layoutResId = R.layout.item_type_article_text;
          layout = View.inflate(this.activity, layoutResId, null);

          // content
          int contentHeight = itemHeight - this.activity.getResources().getDimensionPixelSize(
              R.dimen.item_padding)
              * 2;
          TextView contentTextView = (TextView) layout.findViewById(R.id.content_view);
          String content = item.getArticleDesc();
          titleTextView = (TextView) layout.findViewById(R.id.title);
          // The body gets the item height minus padding top and bottom; getColumnCountFor turns
          // what is left beside the measured title into a fixed line count.
          int titleHeight = measureTitle(titleTextView, title, itemWidth);

          int maxLines = ScreenLayoutUtil.getColumnCountFor(contentHeight, contentTextView.getLineHeight(),
              titleHeight, this.activity);

          contentTextView.setLines(maxLines);

          if (content != null)
            contentTextView.setText(content);
        }

        if (title != null)
          titleTextView.setText(title);

        this.theme.applyBackground(layout.findViewById(R.id.extra_layout), R.drawable.bg_weibo_comments);

        this.theme.applyTextColor(titleTextView, R.color.statusTextColor);
      } else {
        String imageUrl = BitmapUtil.getProxyImageUrl(item);

        TextView contentTextView;
        if (BitmapUtil.canLoadImage(imageUrl)) {
          layoutResId = R.layout.item_type_tweet_image;
          layout = View.inflate(this.activity, layoutResId, null);

          contentTextView = (TextView) layout.findViewById(R.id.content_view);

          setCoverImage(layout, imageUrl);
          this.theme.applyTextColor(contentTextView, R.color.statusTextColor);
        } else {
          layoutResId = R.layout.item_type_tweet_text;
          layout = View.inflate(this.activity, layoutResId, null);

          contentTextView = (TextView) layout.findViewById(R.id.content_view);

          // set background
          int cIndex = (this.position + colorIndex) % 4;
          // The background rotates with the page index plus the count of text tweets already
          // placed: on page 2 the first text tweet gets bubble 3 (index 2) and the next gets
          // bubble 4 (index 3).
          colorIndex++;
          contentTextView.setBackgroundResource(backgroundResIds[cIndex]);

          // set max line
          float maxLayoutHeight = itemHeight - 140 * ScreenUtil.getDensity(this.activity) - 10;
          int lineHeight = contentTextView.getLineHeight();

          // Lines are limited to what fits after reserving 140 dp plus 10 px for the rest of the
          // card, never more than 4: item height 600 at density 2 leaves 600-280-10=310 px, which
          // at a 31 px line height gives 10, capped to 4.
          int maxLines = ScreenLayoutUtil.divideNonNegative((int) maxLayoutHeight, lineHeight);
          maxLines = maxLines > 4 ? 4 : maxLines;

          contentTextView.setMaxLines(maxLines);

          this.theme.applyTextColor(contentTextView, R.color.weiboTextColor);
        }

        // When getRetweetContent is non-null it is shown instead of the item's own content.
        if (item.getRetweetContent() != null) {
          contentTextView.setText(item.getRetweetContent());
        } else {
          contentTextView.setText(item.getContent());
        }

        this.theme.applyBackground(layout.findViewById(R.id.extra_layout), R.drawable.bg_weibo_comments);

        this.theme.applyFrameBackground((FrameLayout) layout.findViewById(R.id.mylayout),
            R.drawable.bg_weibo_content);

        // Author and date are filled only for the text tweet layout; the image tweet layout is
        // left without them.
        if (layoutResId != R.layout.item_type_tweet_image && layoutResId == R.layout.item_type_tweet_text) {
          TextView authorName = (TextView) layout.findViewById(R.id.author);
          authorName.setText(item.getAuthorName());
          this.theme.applyTextColor(authorName, R.color.statusTextColor);

          TextView createTimeTextView = (TextView) layout.findViewById(R.id.publish_date);
          createTimeTextView.setText(DateUtils.formatTime(item.getTime()));
          this.theme.applyTextColor(createTimeTextView, R.color.statusDateColor);
        }

        // set avatar
        ImageView authorAvatar = (ImageView) layout.findViewById(R.id.author_avatar);
        this.theme.applyImageResource(authorAvatar, R.drawable.ic_contact_default);

        // applyImageResource sets the themed default first; the fallback bitmap handed to the
        // loader differs by night mode.
        if (this.theme.isNightMode())
          BitmapUtil.loadImageWithFallback(item.getAuthorAvatar(), authorAvatar,
              BitmapUtil.decodeResourceBitmap(R.drawable.ic_contact_default));
        else
          BitmapUtil.loadImageWithFallback(item.getAuthorAvatar(), authorAvatar,
              BitmapUtil.decodeResourceBitmap(R.drawable.ic_contact_picture));
        // tweets carry their own author line, skip the common one below
        return layout;
      }
    } else {
      // Topic items use the image card when the image URL can load; otherwise a text card whose
      // description is fitted under the title the same way as article text cards.
      if (item.isTopic()) {
        String title = item.getArticleTitle();
        String imageUrl = BitmapUtil.getProxyImageUrl(item);
        TextView titleTextView;

        if (BitmapUtil.canLoadImage(imageUrl)) {
          layoutResId = R.layout.item_type_topic_image;
          layout = View.inflate(this.activity, layoutResId, null);

          titleTextView = (TextView) layout.findViewById(R.id.cover_title);

          setCoverImage(layout, imageUrl);

          this.theme.applyTextColor(titleTextView, R.color.topicTitleTextColor);
        } else {
          layoutResId = R.layout.item_type_topic_text;
          layout = View.inflate(this.activity, layoutResId, null);

          int contentHeight = itemHeight - this.activity.getResources().getDimensionPixelSize(
              R.dimen.item_padding)
              * 2;
          TextView contentTextView = (TextView) layout.findViewById(R.id.cover_content);
          String content = item.getArticleDesc();
          titleTextView = (TextView) layout.findViewById(R.id.cover_title);
          int titleHeight = measureTitle(titleTextView, title, itemWidth);

          int maxLines = ScreenLayoutUtil.getColumnCountFor(contentHeight, contentTextView.getLineHeight(),
              titleHeight, this.activity);

          contentTextView.setLines(maxLines);

          contentTextView.setText(content);

          this.theme.applyTextColor(titleTextView, R.color.itemTitleTextColor);
        }

        TextView item_mode = (TextView) layout.findViewById(R.id.item_mode);
        this.theme.applyTextColor(item_mode, R.color.itemFlagTopicColor);

        titleTextView.setText(title);
      } else {
        String imageUrl = BitmapUtil.getProxyImageUrl(item);
        String title = item.getArticleTitle();

        TextView titleTextView;
        int itemImageHeight = item.getImageHeight();
        int itemImageWidth = item.getImageWidth();
        // Tall boxes with a loadable image get the floating-image layout with no description.
        // Other boxes with an image show text beside it. When the image itself is taller than
        // wide, the portrait layout is used and the width passed to measureTitle is halved.
        if (BitmapUtil.canLoadImage(imageUrl) && (itemHeight > itemWidth)) {
          layoutResId = R.layout.item_type_image_right_float;
          layout = View.inflate(this.activity, layoutResId, null);

          titleTextView = (TextView) layout.findViewById(R.id.title);

          setCoverImage(layout, imageUrl);
        } else if (BitmapUtil.canLoadImage(imageUrl)) {
          if (itemImageHeight > itemImageWidth) {
            layoutResId = R.layout.item_type_image_right_p;
            itemWidth /= 2;
          } else {
            layoutResId = R.layout.item_type_image_right;
          }

          int contentHeight = itemHeight - this.activity.getResources().getDimensionPixelSize(
              R.dimen.item_padding)
              * 2;

          layout = View.inflate(this.activity, layoutResId, null);

          setCoverImage(layout, imageUrl);

          TextView contentTextView = (TextView) layout.findViewById(R.id.content_view);

          String content = item.getArticleDesc();
          titleTextView = (TextView) layout.findViewById(R.id.title);

          int titleHeight = measureTitle(titleTextView, title, itemWidth);

          int maxLines = ScreenLayoutUtil.getColumnCountFor(contentHeight, contentTextView.getLineHeight(),
              titleHeight, this.activity);

          contentTextView.setLines(maxLines);

          if (content != null)
            contentTextView.setText(content);

          // Read items get the read colour on body text here and on the title below.
          if (item.isRead())
            this.theme.applyTextColor(contentTextView, R.color.itemTitleTextColorRead);
          else
            this.theme.applyTextColor(contentTextView, R.color.statusTextColor);

        } else {
          layoutResId = R.layout.item_type_text;
          int contentHeight = itemHeight - this.activity.getResources().getDimensionPixelSize(
              R.dimen.item_padding)
              * 2;

          layout = View.inflate(this.activity, layoutResId, null);

          TextView contentTextView = (TextView) layout.findViewById(R.id.content_view);

          String content = item.getArticleDesc();
          titleTextView = (TextView) layout.findViewById(R.id.title);
          int titleHeight = measureTitle(titleTextView, title, itemWidth);

          int maxLines = ScreenLayoutUtil.getColumnCountFor(contentHeight, contentTextView.getLineHeight(),
              titleHeight, this.activity);

          contentTextView.setLines(maxLines);

          if (content != null)
            contentTextView.setText(content);

          if (item.isRead())
            this.theme.applyTextColor(contentTextView, R.color.itemTitleTextColorRead);
          else
            this.theme.applyTextColor(contentTextView, R.color.statusTextColor);
        }

        if (title != null)
          titleTextView.setText(title);

        if (item.isRead()) {
          this.theme.applyTextColor(titleTextView, R.color.itemTitleTextColorRead);
        } else {
          this.theme.applyTextColor(titleTextView, R.color.itemTitleTextColor);
        }
      }
    }

    // This shared author block runs for every card that reaches this point and is not a topic or
    // topic head. The avatar is hidden unless isWeibo, isWeiboDefined or isFavorite is true for
    // the section. The author name is hidden for XIANGUOFEED. The date is set only if the layout
    // has publish_date.
    if (!item.isTopic() && !item.isTopicHead()) {
      TextView authorTextView = (TextView) layout.findViewById(R.id.author);
      ImageView authorAvatarImageView = (ImageView) layout.findViewById(R.id.author_avatar);
      TextView createTimeTextView = (TextView) layout.findViewById(R.id.publish_date);
      if ((sectionType != null)
          && !sectionType.isWeibo() && !sectionType.isWeiboDefined() && !sectionType.isFavorite()) {
        authorAvatarImageView.setVisibility(View.GONE);
      } else {
        ImageLoader2.displayImage(item.getAuthorAvatar(), authorAvatarImageView);
      }

      if (sectionType == SectionType.XIANGUOFEED) {
        authorTextView.setVisibility(View.GONE);
      } else {
        authorTextView.setText(item.getAuthorName());
        this.theme.applyTextColor(authorTextView, R.color.itemTitleTextColorRead);
      }

      if (createTimeTextView != null) {
        createTimeTextView.setText(item.getCreateTimeDisplay());

        this.theme.applyTextColor(createTimeTextView, R.color.statusDateColor);
      }
    }
    return layout;
  }

  /**
   * Limits the given title view to at most three lines, depending on how much
   * room the title needs in a box of the given width.
   *
   * @return height taken by the title lines
   */
  private int measureTitle(TextView titleTextView, String title, int itemWidth) {
    // get limitation for title
    Paint paint = titleTextView.getPaint();

    // Line count is the text width over the usable width, capped at 3. With 900 px of text, a 400
    // px box and 15 px padding: 400-30=370, and 900/370 rounds up to 3.
    float textWidth = title == null ? 0 : paint.measureText(title);
    float titleWidth = itemWidth
        - this.activity.getResources().getDimensionPixelSize(R.dimen.item_padding) * 2;

    // A null title measures 0 and gives 0 lines, so the returned height is 0 and the body gets the
    // whole content height.
    int maxTitleLines = (int) FloatMath.ceil(textWidth / titleWidth);
    maxTitleLines = maxTitleLines > 3 ? 3 : maxTitleLines;

    titleTextView.setMaxLines(maxTitleLines);

    // Callers pass this to getColumnCountFor as the height taken above the body.
    int titleHeight = titleTextView.getLineHeight() * maxTitleLines;
    return titleHeight;
  }
}
