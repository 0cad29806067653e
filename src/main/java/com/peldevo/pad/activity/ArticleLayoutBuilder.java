/*
 * Builds the article grid for the current section as a tree of absolutely positioned views,
 * exposed through rootView. The constructor reads the grid size, orientation and section type,
 * picks a root layout, and for a topic section with itemsLayoutStyle 0 adds a header box over half
 * the area. It then calls layoutItems, which turns each item's fractional Box into pixels, draws
 * 1-pixel dividers on inner edges, and inflates a topic, article or text-tweet card.
 * loadBackground, fitTitleLines and bindAuthorInfo serve both the header and the cards, and item,
 * box and layoutRes are overwritten for each item in turn.
 */
package com.peldevo.pad.activity;

import android.content.res.Configuration;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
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
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public final class ArticleLayoutBuilder
{
	private BaseActivity activity;
	private Item item;
	private ArrayList items;
	public View rootView;
	private AbsoluteLayout container;
	private Box box;
	private int screenWidth;
	private int screenHeight;
	private int layoutRes = 0;
	private int orientation = Configuration.ORIENTATION_PORTRAIT;
	private SectionType sectionType;
	
	public ArticleLayoutBuilder(BaseActivity activity, ArrayList items, int itemsLayoutStyle)
	{
		this.activity = activity;
		this.items = items;
		App app = App.getInstance();
		// This grid box size in pixels is what every Box fraction in layoutItems is scaled
		// against, so halving it below also shrinks every card.
		screenWidth = app.getItemGridBoxWidth();
		screenHeight = app.getItemGridBoxHeight();
		orientation = this.activity.getResources().getConfiguration().orientation;
		sectionType = App.getInstance().getCurrentSection().getSectionType();
		// A topic section in style 0 gives half of the area to a header. In landscape the width is
		// halved (1200x800 becomes 600x800), in portrait the height is halved, and the cards are
		// then scaled into the remaining half-size area.
		if ((sectionType == SectionType.TOPIC) && (itemsLayoutStyle == 0))//主题时，需要显示主题图
		{
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				screenWidth /= 2;
				rootView = LayoutInflater.from(activity).inflate(R.layout.article_grid_v2_land, null);
			}
			else
			{
				screenHeight /= 2;
				rootView = LayoutInflater.from(activity).inflate(R.layout.article_grid_v2_port, null);
			}
			AbsoluteLayout topicBackgroundAL = (AbsoluteLayout) rootView.findViewById(R.id.topic_background_article_rl);
			// The header fills the halved area from the origin of its own AbsoluteLayout, which is
			// separate from the card container.
			AbsoluteLayout.LayoutParams topicBoxParams = new AbsoluteLayout.LayoutParams(screenWidth, screenHeight, 0, 0);
			Section section = App.getInstance().getCurrentSection();
			String topicImageUrl = BitmapUtil.toProxyUrl(section.getTopicImage());
			
			// The header layout variant depends on whether the proxied topic image URL can be
			// loaded; loadBackground is still called either way and does nothing if the layout has
			// no background image view.
			if (BitmapUtil.canLoadImage(topicImageUrl))
			{
				layoutRes = R.layout.topic_article_background;
			}
			else
			{
				layoutRes = R.layout.topic_article_no_background;
			}
			
			View topicBox = View.inflate(this.activity, layoutRes, null);
			
			loadBackground(topicBox, topicImageUrl);
			
			TextView topicTitle = (TextView) topicBox.findViewById(R.id.topic_background_article_title_tv);
			topicTitle.setText(section.getTitle());
			
			TextView topicDescription = (TextView) topicBox.findViewById(R.id.topic_background_article_desctiption_tv);
			topicDescription.setText(section.getTopicDescription());
			
			themeManager.applyTextColor(topicTitle, R.color.article_item_title_color);
			themeManager.applyTextColor(topicDescription, R.color.article_item_title_color);
			
			topicBackgroundAL.addView(topicBox, topicBoxParams);
		}
		else
		{
			rootView = LayoutInflater.from(activity).inflate(R.layout.article_grid_v2, null);
		}
		// The container is looked up after either root layout is inflated, so every root layout
		// must contain article_grid_all_boxes; layoutItems adds all cards and dividers into it.
		container = (AbsoluteLayout) rootView.findViewById(R.id.article_grid_all_boxes);
		layoutItems(this.items);
	}
	
	/**
	 * Field initializers run before the constructor body whatever their position, so themeManager
	 * is already set when the constructor uses it for the header text colors.
	 */
	private ThemeManager themeManager = ThemeManager.getInstance();
	
	private void layoutItems(ArrayList items)
	{
		for (int i = 0; i < items.size(); i++)
		{
			item = (Item) items.get(i);
			box = item.getBox();
			float boxWidthRatio = box.getWidth();
			float boxHeightRatio = box.getHeight();
			float boxX = box.getPositionX();
			float boxY = box.getPositionY();
			
			int displayWidth = 0;
			int displayHeight = 0;
			int realLeft = 0;
			int realTop = 0;
			// In portrait the fractions map directly: with screenWidth 800, width 0.5 and x 0.25,
			// the card is 400 px wide at left 200.
			if (orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				displayWidth = Math.round(screenWidth * boxWidthRatio);
				displayHeight = Math.round(screenHeight * boxHeightRatio);
				realLeft = Math.round(screenWidth * boxX);
				realTop = Math.round(screenHeight * boxY);
			}
			else
			{
				// In landscape the box is rotated: the height fraction becomes the width, y
				// becomes left, and top is counted back from the far end of x. With screenHeight
				// 600, x 0 and width 0.5, top is 600*(1-0-0.5) = 300 and height is 300.
				displayWidth = Math.round(screenWidth * boxHeightRatio);
				displayHeight = Math.round(screenHeight * boxWidthRatio);
				realLeft = Math.round(screenWidth * boxY);
				realTop = Math.round(screenHeight * (1 - boxX - boxWidthRatio));
			}
			int realRight = realLeft + displayWidth;
			int realBottom = realTop + displayHeight;
			
			AbsoluteLayout.LayoutParams boxParams = new AbsoluteLayout.LayoutParams(displayWidth, displayHeight, realLeft, realTop);
			
			// A vertical divider is drawn on the card's left edge only when that edge is inside
			// the container, not on its border.
			if((realLeft != 0) && (realLeft != screenWidth))//可画竖直方向分割线
			{
				int divideLineWidth = activity.getResources().getDimensionPixelSize(R.dimen.item_divider_width);
				int verticalLineLeft = realLeft;
				int verticalLineTop = realTop;
				int verticalLineHeight = displayHeight;
				// Where the line would touch the top or bottom border it is shortened by the
				// divider width. With a 2 px divider, top 0 and height 300, the line starts at 2
				// and is 298 long, or 296 if the card also reaches the bottom.
				if(verticalLineTop == 0)//画出边界线，需要把画线区域缩小
				{
					verticalLineTop = 0 + divideLineWidth;
					verticalLineHeight -= divideLineWidth;
				}
				if(realBottom == screenHeight)
				{
					verticalLineHeight -= divideLineWidth;
				}
				
				// The line itself is always 1 px thick; item_divider_width only trims its length.
				AbsoluteLayout.LayoutParams verticalLineBoxParams = new AbsoluteLayout.LayoutParams(1, verticalLineHeight, verticalLineLeft, verticalLineTop);
				ImageView verticalDivideLine = new ImageView(activity);
				themeManager.applyBackground(verticalDivideLine, R.drawable.background_border);
				container.addView(verticalDivideLine, verticalLineBoxParams);
			}
			
			// Same rule for the horizontal divider on the card's top edge, trimmed where it meets
			// the left or right border.
			if((realTop != 0) && (realTop != screenHeight))//可画水平方向分割线
			{
				int divideLineWidth = activity.getResources().getDimensionPixelSize(R.dimen.item_divider_width);
				int horizontalLineLeft = realLeft;
				int horizontalLineTop = realTop;
				int horizontalLineWidth = displayWidth;
				if(horizontalLineLeft == 0)//画出边界线，需要把画线区域缩小
				{
					horizontalLineLeft = 0 + divideLineWidth;
					horizontalLineWidth -= divideLineWidth;
				}
				if(realRight == screenWidth)
				{
					horizontalLineWidth -= divideLineWidth;
				}
				
				AbsoluteLayout.LayoutParams verticalLineBoxParams = new AbsoluteLayout.LayoutParams(horizontalLineWidth, 1, horizontalLineLeft, horizontalLineTop);
				ImageView horizontalDivideLine = new ImageView(activity);
				themeManager.applyBackground(horizontalDivideLine, R.drawable.background_border);
				container.addView(horizontalDivideLine, verticalLineBoxParams);
			}
			
			// These locals shadow the fields: item is the same object as this.item, while box is
			// now the card View, not the Box.
			Item item = this.item;
			int boxHeight = boxParams.height;
			int boxWidth = boxParams.width;
			ItemType itemType = item.getItemType();
			View box = null;
			// Three card kinds follow: topic cards, article cards (any type other than
			// TWEET_TEXT), and text-tweet cards.
			if (item.isTopic())
			{
				String title = item.getArticleTitle();
				String topicImageUrl = BitmapUtil.getProxyImageUrl(item);
				TextView topicTitle;
				if (BitmapUtil.canLoadImage(topicImageUrl))
				{
					layoutRes = R.layout.topic_card_background;
					box = View.inflate(activity, layoutRes, null);
					topicTitle = (TextView) box.findViewById(R.id.topic_background_article_title_tv);
					loadBackground(box, topicImageUrl);
					themeManager.applyTextColor(topicTitle, R.color.article_item_title_color);
				}
				else
				{
					layoutRes = R.layout.topic_card_no_background_simple;
					box = View.inflate(activity, layoutRes, null);
					topicTitle = (TextView)box.findViewById(R.id.topic_background_article_title_tv);
					TextView topicDescription = (TextView)box.findViewById(R.id.topic_background_article_desctiption_tv);
					
					//适配主标题高度，再计算描述内容高度
					int titleHeight = fitTitleLines(topicTitle, title, boxWidth);
					// Description lines come from the box height less twice the divider width,
					// after the fitted title height is taken off.
					int descriptionbleLine = ScreenLayoutUtil.calcContentLines(boxHeight
							- this.activity.getResources().getDimensionPixelSize(R.dimen.item_divider_width) * 2, 
							topicDescription.getLineHeight(), titleHeight, this.activity);
					topicDescription.setLines(descriptionbleLine);
					topicDescription.setText(item.getArticleDesc());
					themeManager.applyTextColor(topicTitle, R.color.article_item_description_color);
				}
				TextView topicFollowers = (TextView) box.findViewById(R.id.topic_background_article_follow_tv);
				themeManager.applyTextColor(topicFollowers, R.color.topic_follow_text_color);
				
				topicTitle.setText(title);
				bindAuthorInfo(box, item);
			}
			else
			{
				if (itemType != ItemType.TWEET_TEXT)
				{
					String imageUrl = BitmapUtil.getProxyImageUrl(item);
					int contentHeight;//content区域高度
					if (BitmapUtil.canLoadImage(imageUrl))
					{
						int imageHeight = item.getImageHeight();
						int imageWidth = item.getImageWidth();
						//图片是否是大图判断规则：高度大小，宽署比大于1.4
						if (boxHeight > boxWidth)
						{//非方形
							// A negative image height, or an image more than 1.4 times as wide as
							// it is tall, gets the large layout with 60% of the height for
							// content. For example, 1000x600 qualifies because 840 < 1000, while
							// 800x700 gets the 50% layout.
							if ((imageHeight < 0) || (imageHeight * 1.4 < imageWidth))
							{//大图尺寸显示
								layoutRes = R.layout.large_article_card_background;
								contentHeight = (int)(boxHeight * 0.6 - this.activity.getResources().getDimensionPixelSize(R.dimen.item_divider_width) * 2);
							}else {//小图尺寸显示
								layoutRes = R.layout.large_background_image;
								contentHeight = (int)(boxHeight * 0.5 - this.activity.getResources().getDimensionPixelSize(R.dimen.item_divider_width) * 2);
							}
						}
						else
						{//宽度不小于高度
							// In a box that is at least as wide as it is tall, a portrait image
							// uses the full-width image layout, and boxWidth is halved so that
							// title fitting and the character estimate use only the text half.
							if (imageHeight > imageWidth)
							{//大图
								layoutRes = R.layout.small_background_image_full_width;
								contentHeight = (int)(boxHeight - this.activity.getResources().getDimensionPixelSize(R.dimen.item_divider_width) * 2);
								boxWidth = boxWidth / 2;
							}
							else
							{//非大图/小尺寸
								layoutRes = R.layout.small_background_image;
								contentHeight = (int)(boxHeight - this.activity.getResources().getDimensionPixelSize(R.dimen.item_divider_width) * 2);
							}
						}
						
						box = View.inflate(activity, layoutRes, null);
						loadBackground(box, imageUrl);
					}
					else
					{//无图文章，布局，取content区域高度
						layoutRes = R.layout.no_background_article_card;
						contentHeight = (int)(boxHeight - this.activity.getResources().getDimensionPixelSize(R.dimen.item_divider_width) * 2);
						box = View.inflate(activity, layoutRes, null);
					}
					
					TextView articleTitle = (TextView) box.findViewById(R.id.article_title_tv);
					String title = item.getArticleTitle();
					if (title != null)
					{
						articleTitle.setText(title);
					}
					TextView articleBodyTV = (TextView) box.findViewById(R.id.article_desc_tv);
					String content = item.getArticleDesc();
					int titleHeight = fitTitleLines(articleTitle, title, boxWidth);
					int availableContentLines = ScreenLayoutUtil.calcContentLines(contentHeight,articleBodyTV.getLineHeight(), titleHeight, this.activity);
					articleBodyTV.setLines(availableContentLines);
					
					// This is a rough character budget of lines times width over text size; 4
					// lines, 300 px wide and 20 px text give 60 characters for truncate.
					int maxTextNum = (int) (availableContentLines * boxWidth / articleBodyTV.getTextSize());
					if (content != null)
					{
						articleBodyTV.setText(JsonUtil.truncate(content, maxTextNum));
					}
					
					// Read items use the main content color for both title and body, while unread
					// items use the distinct title and body colors.
					if (item.isRead())
					{
						themeManager.applyTextColor(articleTitle, R.color.main_content_text_color);
						themeManager.applyTextColor(articleBodyTV, R.color.main_content_text_color);
					}
					else
					{
						themeManager.applyTextColor(articleTitle, R.color.article_item_description_color);
						themeManager.applyTextColor(articleBodyTV, R.color.article_item_body_color);
					}
					bindAuthorInfo(box, item);
				}
				else
				{
					String imageUrl = BitmapUtil.getProxyImageUrl(item);
					TextView articleBodyTV;
					if (BitmapUtil.canLoadImage(imageUrl))
					{
						layoutRes = R.layout.article_card_background;
						box = View.inflate(activity, layoutRes, null);
						articleBodyTV = (TextView) box.findViewById(R.id.article_desc_tv);
						loadBackground(box, imageUrl);
					}
					else
					{
						layoutRes = R.layout.article_card;
						box = View.inflate(activity, layoutRes, null);
						articleBodyTV = (TextView) box.findViewById(R.id.article_desc_tv);
						// Without an image, the body gets what is left after 86 dp of fixed chrome
						// and a 10 px margin. At density 2 and a 400 px box that is 400-172-10 =
						// 218 px, which divideNonNegative turns into a max line count.
						int contentHeight = (int)(boxHeight 
								- 86.0F * ScreenUtil.getDensity(activity) - 10f);//留10为边距
						int lineHeight = articleBodyTV.getLineHeight();
						int availableContentLines = ScreenLayoutUtil.divideNonNegative(contentHeight, lineHeight);
						articleBodyTV.setMaxLines(availableContentLines);
					}
					
					// Retweeted text takes priority, and the item's own content is shown only when
					// there is none.
					String content = item.getRetweetContent();
					if (content != null)
					{
						articleBodyTV.setText(content);
					}
					else
					{
						articleBodyTV.setText(item.getContent());
					}
					
					// Only the plain article_card sets author name and time here; the background
					// variant leaves those views as inflated.
					if (layoutRes != R.layout.article_card_background)
					{
						if (layoutRes == R.layout.article_card)
						{
							themeManager.applyTextColor(articleBodyTV, R.color.article_item_body_color);
							TextView articleAuthorTV = (TextView) box.findViewById(R.id.item_author_name_tv);
							articleAuthorTV.setText(item.getAuthorName());
							TextView articleTime = (TextView) box.findViewById(R.id.item_time_tv);
							articleTime.setText(DateUtils.formatTime(item.getTime()));
						}
					}
					
					// The avatar first gets the themed placeholder, and the loader falls back to
					// the same unknown-avatar bitmap if the author's avatar cannot be loaded.
					ImageView authorAvatarIV = (ImageView) box.findViewById(R.id.item_avatar_iv);
					themeManager.applyImage(authorAvatarIV, R.drawable.avatar_unknown);
					
					BitmapUtil.loadImageWithFallback(item.getAuthorAvatar(), authorAvatarIV, BitmapUtil.decodeResourceBitmap(R.drawable.avatar_unknown));
				}
			}
			
			// The listener takes the field this.item, which is still the item of this iteration
			// because it is reassigned only at the top of the loop.
			box.setOnClickListener(new ItemClickListener(this.item, this.activity));
			container.addView(box, boxParams);
		}
	}
	
	/**
	 * Only layouts that contain background_image_iv load an image, so callers can pass any card.
	 * The placeholder is default_background_image outside night mode and default_bg_light in night
	 * mode, and the requested size comes from BitmapUtil.getImageSize.
	 */
	private void loadBackground(View box, String bgImageUrl)
	{
		ImageView bgImageIV = (ImageView) box.findViewById(R.id.background_image_iv);
		if (bgImageIV != null)
		{
			int[] sizes = BitmapUtil.getImageSize();
			int placeholderResId = !themeManager.isNightMode() ? R.drawable.default_background_image : R.drawable.default_bg_light;
			BitmapUtil.loadImageSized(bgImageUrl, bgImageIV, sizes[0], sizes[1], placeholderResId);
		}
	}
	
	/**
	 * The title line count is ceil(text width / (boxWidth - 2 * divider)), capped at 3, and the
	 * return value is that count times the line height. For example, a 500 px title in a 304 px
	 * box with a 2 px divider gives ceil(500/300) = 2 lines, or 60 px at a 30 px line height. A
	 * null title gives 0 lines and 0 height.
	 */
	private int fitTitleLines(TextView topicTitle, String title, int boxWidth)
	{
		float textWidth = (title == null) ? 0 : topicTitle.getPaint().measureText(title);
		float maxTextWidth = boxWidth - activity.getResources().getDimensionPixelSize(R.dimen.item_divider_width) * 2;
		int titleLines = (int)FloatMath.ceil(textWidth / maxTextWidth);
		if(titleLines > 3)
		{
			titleLines = 3;
		}
		topicTitle.setMaxLines(titleLines);
		return titleLines * topicTitle.getLineHeight();
	}
	
	/**
	 * Topic and topic-head items show no author row. For other items the layout must contain the
	 * avatar and author views, while the time view is optional.
	 */
	private void bindAuthorInfo(View topicBox, Item item)
	{
		if ((item.isTopic()) || (item.isTopicHead()))
		{
			return;
		}
		TextView articleAuthorTV = (TextView) topicBox.findViewById(R.id.item_author_name_tv);
		ImageView authorAvatarIV = (ImageView) topicBox.findViewById(R.id.item_avatar_iv);
		TextView articleTime = (TextView) topicBox.findViewById(R.id.item_time_tv);
		
		// The avatar is hidden for any known section type that is not Weibo, and is loaded when
		// the type is Weibo or null.
		if ((sectionType != null) && (!sectionType.isWeibo()))
		{
			authorAvatarIV.setVisibility(View.GONE);
		}
		else
		{
			ImageLoader2.loadImage(item.getAuthorAvatar(), authorAvatarIV);
		}
		
		// XIANGUOFEED sections hide the author name entirely.
		if (sectionType == SectionType.XIANGUOFEED)
		{
			articleAuthorTV.setVisibility(View.GONE);
		}
		else
		{
			articleAuthorTV.setText(item.getAuthorName());
			themeManager.applyTextColor(articleAuthorTV, R.color.main_content_text_color);
		}
		
		if (articleTime != null)
		{
			articleTime.setText(item.getCreateTimeDisplay());
			themeManager.applyTextColor(articleTime, R.color.item_time_color);
		}
	}
}
