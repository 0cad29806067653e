/*
 * Shows one Item as a detail page. bindContent fills the author avatar, name and time, the rich
 * text, an optional retweet block and a tappable image, then applies the current theme. Below
 * xlarge screens the content sits in a PullToRefreshScrollView: pulling its header or footer asks
 * the ArticleChangeListener to switch article, and its labels show the neighbour titles. On xlarge
 * screens the content view is added directly, with no pull navigation. refresh forces the image to
 * load and rebinds, reset rebinds, and recycle only reapplies the theme.
 */
package com.peldevo.pad.activity;

import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.loader.SectionTask;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

public final class ArticleDetailView extends DetailView implements View.OnClickListener
{
	private View				contentView;
	/**
	 * Set through setOnChangeArticleListener; while it is null, pulls never report a change.
	 */
	ArticleChangeListener		changeArticleListener;
	/**
	 * False from construction until refresh() sets it. Nothing resets it, so after one refresh
	 * every later bind, reset() included, loads the image even when BitmapUtil.canLoadImage
	 * refuses it.
	 */
	private boolean				forceReload;
	private BaseActivity		activity;
	private Item				item;
	/**
	 * Optional; when set, dispatchTouchEvent offers every touch to it before the child views see
	 * it.
	 */
	private GestureDetector		gestureDetector;
	PullToRefreshScrollView		scrollView;
	/**
	 * Hold the neighbour titles, with fallback text substituted for null.
	 */
	private String				previousTitle;
	private String				nextTitle;

	public ArticleDetailView(final BaseActivity activity, Item item)
	{
		super(activity);
		DialogUtil.register(this);
		this.activity = activity;
		this.item = item;
		forceReload = false;
		// scrollView is created only on this branch and stays null on xlarge screens.
		// setPreviousTitle and setNextTitle use it only when it exists.
		if (!ScreenUtil.isXLargeScreen(activity))
		{
			contentView = activity.getLayoutInflater().inflate(R.layout.view_item_detail_content, null);
			scrollView = new PullToRefreshScrollView(activity);
			scrollView.setPullNeedScollBack(false);
			LoadingLayout header = scrollView.getHeaderLayout();
			header.setPullLabel("下拉上一篇");
			header.setReleaseLabel("下拉上一篇");
			header.setRefreshingLabel("翻页中...");
			ImageView headerImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
			// Header and footer icons take their backgrounds from the theme manager, so they match
			// the current theme.
			activity.getThemeManager().applyBackground(headerImage, R.drawable.hpd_ic_pullup_nav);
			
			LoadingLayout footer = scrollView.getFooterLayout();
			footer.setPullLabel("上拉下一篇");
			footer.setReleaseLabel("上拉下一篇");
			footer.setRefreshingLabel("翻页中...");
			ImageView footerImage = (ImageView) footer.findViewById(R.id.pull_to_refresh_footer_image);
			activity.getThemeManager().applyBackground(footerImage, R.drawable.hpd_ic_pulldown_nav);
			((ScrollView) scrollView.getRefreshableView()).addView(contentView);
			// isHeaderRefresh() picks the previous or next article. onRefreshComplete() runs only when a listener exists and
			// reports that the article changed.
			scrollView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener()
			{
				@Override
				public final void a()
				{
					boolean changed = false;
					if (changeArticleListener != null)
					{
						if (scrollView.isHeaderRefresh())
						{
							FlurryTracker.logEventWithResParam(R.string.flurry_more_event, R.string.flurry_nextpage_event,
									R.string.flurry_previous_article);
							changed = changeArticleListener.onNextArticle();
						}
						else
						{
							FlurryTracker.logEventWithResParam(R.string.flurry_more_event, R.string.flurry_nextpage_event,
									R.string.flurry_next_article);
							changed = changeArticleListener.onPreviousArticle();
						}
					}
					if (changed)
					{
						scrollView.onRefreshComplete();
					}
				}
			});
			addView(scrollView);
		}
		else
		{
			// Xlarge screens use their own layout, added with no pull wrapper.
			contentView = activity.getLayoutInflater().inflate(R.layout.hpd_view_item_detail_content, null);
			addView(contentView);
		}
	}

	@Override
	public final void setPreviousTitle(String previousTitle)
	{
		this.previousTitle = previousTitle;
		// A null title is replaced by fixed fallback text, so the header subtitle always has
		// something to show.
		if (this.previousTitle == null)
		{
			this.previousTitle = "已经到第一页，返回看看别的吧";
		}
		if (scrollView != null)
		{
			scrollView.getHeaderLayout().setSubTitle(this.previousTitle);
		}
	}

	@Override
	public final void setNextTitle(String nextTitle)
	{
		this.nextTitle = nextTitle;
		if (this.nextTitle == null)
		{
			this.nextTitle = "加载更多文章";
		}
		if (scrollView != null)
		{
			scrollView.getFooterLayout().setSubTitle(this.nextTitle);
		}
	}

	public final void setGestureDetector(GestureDetector gestureDetector)
	{
		this.gestureDetector = gestureDetector;
	}

	@Override
	public final void setOnChangeArticleListener(ArticleChangeListener listener)
	{
		changeArticleListener = listener;
	}

	/**
	 * When a detector is set and consumes the event, the child views never see it. Otherwise the
	 * event goes through normal dispatch and that result is returned.
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean handled = false;
		if (gestureDetector != null)
		{
			handled = gestureDetector.onTouchEvent(ev);
			if (handled)
			{
				return true;
			}
			else
			{
				return super.dispatchTouchEvent(ev);
			}
		}
		else
		{
			handled = super.dispatchTouchEvent(ev);
			return handled;
		}

	}

	/**
	 * load item content to the item detail view.
	 */
	public final void bindContent()
	{
		String avatarUrl, screenName, createTime, content, imageUrl, originalImageUrl, retweetContent;
		avatarUrl = item.getAuthorAvatar();
		screenName = item.getAuthorName();
		createTime = item.getCreateTimeDisplay();
		content = item.getContent();
		imageUrl = BitmapUtil.getProxyImageUrl(item);
		originalImageUrl = item.getOriginalImagePath();
		retweetContent = item.getRetweetContent();
		final TextView contentText = (TextView) contentView.findViewById(R.id.content);
		final TextView retweetText = (TextView) contentView.findViewById(R.id.retweet_content);
		ImageView imageView = (ImageView) contentView.findViewById(R.id.image);
		TextView nameText = (TextView) contentView.findViewById(R.id.name);
		ImageView avatarImage = (ImageView) contentView.findViewById(R.id.avatar);
		TextView createTimeText = (TextView) contentView.findViewById(R.id.create_time);
		LinearLayout retweetLayout = (LinearLayout) contentView.findViewById(R.id.retweet_layout);
		// text_section is looked up on this view rather than on contentView, and clicking it opens
		// the item's section through onClick.
		findViewById(R.id.text_section).setOnClickListener(this);
		// 添加转发图片
		if (retweetContent != null)
		{
			// In the retweet case the text is prefixed with the retweeted author: author A and
			// text t give "@A:t". An empty main text gets fallback text, and the image target
			// moves to retweet_image inside the now visible retweet block.
			String retweetScreenName = item.getRetweetAuthorName();
			retweetContent = "@" + retweetScreenName + ":" + retweetContent;
			if (content == null || "".equals(content))
			{
				content = "转发微博";
			}
			retweetText.setText(JsonUtil.buildRichText(activity, item, retweetContent));
			retweetText.setMovementMethod(LinkMovementMethod.getInstance());
			imageView = (ImageView) contentView.findViewById(R.id.retweet_image);
			retweetLayout.setVisibility(View.VISIBLE);
		}

		// The image loads when BitmapUtil.canLoadImage allows the URL or a refresh forced it, and
		// then only for a non-null, non-empty URL. Otherwise the image view is left as it is.
		if (BitmapUtil.canLoadImage(imageUrl) || forceReload)
		{
			final String proxyImageUrl = imageUrl;
			final String shareText = item.getShareContent();
			if (proxyImageUrl != null && !proxyImageUrl.equals(""))
			{
				ImageLoader2.displayImage(imageUrl, imageView);
				// A confirmed single tap opens the image viewer with the original-size URL from
				// JsonUtil.toOriginalUrl. That URL is both the only list entry and the current
				// image, and the item's share text goes with it.
				final GestureDetector imageDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener()
				{

					private final String		imageUrl	= proxyImageUrl;
					private final String		shareContent= shareText;
					private final BaseActivity	baseActivity	= activity;

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e)
					{
						String originalUrl = JsonUtil.toOriginalUrl(imageUrl);
						// 图片支持分享
						IntentLauncher.openImageViewer(shareContent, new String[] { originalUrl }, originalUrl, baseActivity);
						return true;
					}

					// Returning true on down makes the touch listener below return true for
					// ACTION_DOWN. The view then keeps receiving the rest of the gesture, so a
					// single tap can be confirmed.
					@Override
					public boolean onDown(MotionEvent e)
					{
						return true;
					}
				});
				imageView.setOnTouchListener(new View.OnTouchListener()
				{
					private final GestureDetector	detector	= imageDetector;

					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						return detector.onTouchEvent(event);
					}
				});
			}
		}

		// Avatar, main text, name and time are bound on every call, whether or not an image was
		// loaded.
		ImageLoader2.displayImage(avatarUrl, avatarImage);
		contentText.setText(JsonUtil.buildRichText(activity, item, content));
		contentText.setMovementMethod(LinkMovementMethod.getInstance());
		nameText.setText(screenName);
		createTimeText.setText(createTime);
		// The theme is applied last, so colors and backgrounds land on the views just filled.
		applyTheme();
	}

	/**
	 * Applies the ThemeManager's backgrounds and text colors to the content views; it runs at the
	 * end of every bind and from recycle.
	 */
	private void applyTheme()
	{
		ThemeManager themeManager = activity.getThemeManager();
		themeManager.applyBackground(contentView.findViewById(R.id.retweet_layout), R.drawable.item_texturefy);
		themeManager.applyBackground(contentView.findViewById(R.id.divider), R.drawable.bg_divider_content);
		themeManager.applyBackground(contentView.findViewById(R.id.avatar), R.drawable.bg_avatar);
		themeManager.applyBackground(contentView.findViewById(R.id.author_divider), R.drawable.bg_author_divider);
		themeManager.applyTextColor((TextView) contentView.findViewById(R.id.name), R.color.content_text);
		themeManager.applyTextColor((TextView) contentView.findViewById(R.id.create_time), R.color.content_author);
		themeManager.applyTextColor((TextView) contentView.findViewById(R.id.content), R.color.content_text);
		themeManager.applyTextColor((TextView) contentView.findViewById(R.id.retweet_content), R.color.my_retweet_text);
		themeManager.applyBackground((FrameLayout) contentView.findViewById(R.id.text_container), R.drawable.ba);
		contentView.findViewById(R.id.image);
		contentView.findViewById(R.id.retweet_image);
		contentView.findViewById(R.id.avatar);
	}

	@Override
	public final void recycle()
	{
		// Only the theme is reapplied; the content is not rebound.
		applyTheme();
	}

	@Override
	protected final void reset()
	{
		bindContent();
	}

	@Override
	public final boolean goPrevious()
	{
		// Always false; in this view, article changes go through the pull listener instead.
		return false;
	}

	@Override
	public final boolean goNext()
	{
		return false;
	}

	@Override
	public final void onClick(View view)
	{
		int viewId = view.getId();
		switch (viewId)
		{
		case R.id.text_section:
		{
			// Opens the item's first section, passing the section type, the author id and name,
			// and the alive flag.
			SectionTask.openSectionWithTitle(item.getFirstSectionId(), item.getSectionType(), item.getAuthorId(),
					item.getAuthorName(), item.isAuthorAlive(), activity);
			break;
		}
		}
	}

	@Override
	public final void refresh()
	{
		// Setting forceReload before rebinding lets the image load even where canLoadImage would
		// refuse it.
		forceReload = true;
		bindContent();
	}
}
