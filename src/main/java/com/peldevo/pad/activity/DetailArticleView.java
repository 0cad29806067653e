/*
 * Shows one item in an article web view inside the detail screen. On extra-large screens the web
 * view is inflated from a layout and added directly; elsewhere it sits inside a pull-to-refresh
 * wrapper whose header and footer pulls become article changes on the listener. goNext and
 * goPrevious let the activity page within the web view and report true only when the wrapper is at
 * an edge. reset rebuilds the views and rebinds the item; refresh does the same with images shown
 * on demand.
 */
package com.peldevo.pad.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.peldevo.pad.R;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.widgets.ArticleWebView;

public class DetailArticleView extends DetailView {
	private BaseActivity activity;
	private ArticleWebView webView;
	private Item item;
	PullToRefreshWebView refreshView;
	private View headerContent;
	private String previousTitle;
	private String nextTitle;
	ArticleChangeListener changeArticleListener;
	private GestureDetector gestureDetector;
	private boolean ready;
	private boolean scrollLocked = false;
	private boolean showImageByHand;
	
	public DetailArticleView(BaseActivity activity) {
		super(activity);
		
		this.activity = activity;
		showImageByHand = false;
		initViews(activity);
		
	}

	/** Layout constructor (asus_detail); the activity calls initViews itself. */
	public DetailArticleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The context must be a BaseActivity, or this cast throws.
		this.activity = (BaseActivity) context;
		showImageByHand = false;
	}
	
	public void setGestureDetector(GestureDetector detector) {
		this.gestureDetector = detector;
	}
	
	@Override
	public void setOnChangeArticleListener(ArticleChangeListener listener) {
		this.changeArticleListener = listener;
	}
	@Override
	public void setOnScrollToEndListener(ArticleMarker listener) {
		webView.setOnScrollToEndListener(listener);
	}

	@Override
	public void setPreviousTitle(String title) {
		previousTitle = title;
		// A null title, meaning there is no neighbouring item, is replaced by fixed fallback text.
		if (previousTitle == null) {
			previousTitle = "已经到第一页，返回看看别的吧";
		}
		// On extra-large screens there is no wrapper, so the title is only stored.
		if (refreshView != null) {
			refreshView.getHeaderLayout().setSubTitle(previousTitle);
		}
	}

	@Override
	public void setNextTitle(String title) {
		nextTitle = title;
		if (nextTitle == null) {
			nextTitle = "加载更多文章";
		}
		if (refreshView != null) {
			refreshView.getFooterLayout().setSubTitle(nextTitle);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each touch before the children, and a touch it consumes never reaches
		// the web view.
		if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}
	
	public final void initViews(final BaseActivity context) {
		ready = false;
		if (ScreenUtil.isXLargeScreen(context)) {
			final LayoutInflater inflater = LayoutInflater.from(context);
			
			headerContent = inflater.inflate(R.layout.articalwebview, this, false);
			this.webView = (ArticleWebView) headerContent.findViewById(R.id.detail_articlewebview);
			addView(headerContent);
	
		} else {
			this.refreshView = new PullToRefreshWebView(context);
			refreshView.setPullNeedScollBack(false);
			this.webView = (ArticleWebView) this.refreshView.getRefreshableView();
			LoadingLayout header = refreshView.getHeaderLayout();
			header.setPullLabel("下拉上一篇");
			header.setReleaseLabel("下拉上一篇");
			header.setRefreshingLabel("翻页中...");
			ImageView hImg = (ImageView) header.findViewById(R.id.list_refresh_bottom);
			context.getThemeManager().setViewBackground(hImg, R.drawable.list_refresh_bottom);
			
			final LoadingLayout footer = refreshView.getFooterLayout();
			footer.setPullLabel("上拉下一篇");
			footer.setReleaseLabel("上拉下一篇");
			footer.setRefreshingLabel("翻页中...");
			ImageView fImg = (ImageView) footer.findViewById(R.id.list_refresh_top);
			context.getThemeManager().setViewBackground(fImg, R.drawable.list_refresh_top);
			
			// A header pull calls onNextArticle and a footer pull calls onPreviousArticle. The
			// wrapper is completed only when the listener returns true, so otherwise it stays in
			// its refreshing state.
			refreshView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener() {
				@Override
				public void a() {
					boolean sign = false;
					if (changeArticleListener != null) {
						if (refreshView.isHeaderRefresh()) {
							FlurryTracker.logEventWithResParam(R.string.event_detail_group, R.string.event_detail_item, R.string.event_detail_fling_pre_article);
							sign = changeArticleListener.onNextArticle();
						} else {
							FlurryTracker.logEventWithResParam(R.string.event_detail_group, R.string.event_detail_item, R.string.event_detail_fling_next_article);
							sign = changeArticleListener.onPreviousArticle();
						}
					}
					if (sign) {
						refreshView.onRefreshComplete();
					}
				}
			});
			
			addView(this.refreshView);
		}
		
		// refresh sets this flag before reset, so it carries into the rebuilt web view.
		if (showImageByHand) {
			webView.setShowImageByHand(true);
		}
	}

	@Override
	public final boolean goNext() {
		boolean flag = false;
		// On extra-large screens refreshView is null, so this always scrolls one page and returns
		// false.
		if (refreshView != null && refreshView.isReadyForPullUp()) {
			flag = true;
		}
		else if (webView != null) {
			webView.pageDown(false);
			flag = false;
		}
		return flag;
	}
	
	@Override
	public final boolean goPrevious() {
		boolean flag = false;
		if (refreshView != null && refreshView.isReadyForPullDown()) {
			flag = true;
		}
		else if (webView != null) {
			webView.pageUp(false);
			flag = false;
		}
		
		return flag;
	}
	
	@Override
	public final void setPosition(final int size) {
		// The size is passed straight to the page script's font-size function.
		webView.loadUrl("javascript:setFontSize(" + size + ")");
	}

	@Override
	protected final void reset() {
		if (item != null) {
			// This removes whichever container initViews added; nothing is rebuilt until an item
			// has been bound.
			if (headerContent == null) {
				this.removeView(refreshView);
			} else {
				this.removeView(headerContent);
			}
			
			initViews(activity);
			bindItem(item);
		}
	}
	
	public final void bindItem(final Item item) {
		webView.setArticle(item);
		this.item = item;
	    // Each bind registers a new script bridge under the name "XG" for the current item.
	    webView.addJavascriptInterface(new JavaScriptInterface(activity, webView, this.item), "XG");
		
	    // A zero offset leaves the page at its top.
	    if (this.item.getReadingOffset() != 0) {
	    	webView.setOffset(this.item.getReadingOffset());
	    }
	}
	
	@Override
	public final void recycle() {
		// The page's screen mode follows the current theme: an empty mode for day, "night"
		// otherwise.
		if (ThemeManager.getInstance().isDayMode()) {
			webView.loadUrl("javascript:setScreenMode('')");
		} else {
			webView.loadUrl("javascript:setScreenMode('night')");
		}
	}

	@Override
	public final void refresh() {
		showImageByHand = true;
		reset();
	}
}
