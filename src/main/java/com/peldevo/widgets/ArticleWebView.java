/*
 * Shows one feed item as a themed article page. setArticle either loads a content-less novel's
 * link directly, or fills a cached HTML template with the item's fields and loads it as a string;
 * it then starts a background fetch when the item has no body yet. The WebViewClient sends http,
 * https and file links out through IntentLauncher instead of navigating, except while a
 * content-less novel is shown. Scroll changes are debounced into message 12 on scrollHandler.
 * loadHandler receives the offline message and the setOffset retries. applyCacheMode sets the
 * WebView cache mode from the stored read mode, the connection type and the manual-image flag.
 */
package com.peldevo.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.ArticleHtmlHelper;
import com.peldevo.pad.activity.ArticleMarker;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ArticleWebView extends WebView {
	private WebContentListener copyTextListener;

	/**
	 * The article last passed to setArticle; the link handler and fetchContent both read it, so
	 * setArticle must have been called before either runs.
	 */
	Item item;
	private ArticleMarker scrollEndListener;
	/**
	 * Passed to ArticleHtmlHelper.replaceImages when a page is built and read by applyCacheMode;
	 * it changes only through setShowImageByHand.
	 */
	private boolean showImagesByHand = false;

	private Field selectingTextField;

	private Field extendSelectionField;
	private Method nativeGetSelectionMethod;
	private Field providerField;

	public ArticleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0);
		// webViewClient is set by a field initializer, and initializers run before this
		// constructor body, so the client already exists here.
		setWebViewClient(webViewClient);
		setHorizontalScrollBarEnabled(false);
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		// The WebView's default user agent is stored on the first construction only; later
		// constructions leave the saved value alone.
		if (!ConfigPrefs.hasString("webview_useragent", context))
			ConfigPrefs.putString("webview_useragent",
					settings.getUserAgentString(), context);
		applyCacheMode();
	}

	private WebViewClient webViewClient = new WebViewClient() {
		// Returning true stops the WebView from navigating on its own. A novel without content is
		// opened inside this view. Otherwise http, https and file links are logged as an analytics
		// event and handed to IntentLauncher with the article title, and any other scheme returns
		// false so the WebView handles it itself.
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean flag = true;

			if (item.getSectionType() == SectionType.NOVEL
					&& !item.isHasContent())
				loadUrl(url);
			else {
				if (url.startsWith("http://") || url.startsWith("https://")
						|| url.startsWith("file://")) {
					FlurryTracker.logEventWithResParam(
							R.string.arti_detail_activity,
							R.string.a_expl_arti_detail_activity_conn,
							R.string.e_pl_arti_detail_activity_conn_weiView);
					IntentLauncher.openLink(url, item.getArticleTitle(),
							getContext());
					flag = true;
				} else {
					flag = false;
				}
			}
			return flag;
		}
	};

	private final ScrollProgressHandler scrollHandler = new ScrollProgressHandler(
			this);
	ContentMessageHandler loadHandler = new ContentMessageHandler(this);

	/**
	 * Text fields are HTML-encoded before substitution, while the body is inserted as raw HTML,
	 * and a missing field clears its placeholder. Items with null or empty content then call
	 * fetchContent, except a novel without content, which returns early after loading its link.
	 */
	public final void setArticle(Item article) {
		this.item = article;

		if (article.getSectionType() == SectionType.NOVEL) {
			if (!article.isHasContent()) {
				if (ThemeManager.getInstance().isDayMode())
					setBackgroundColor(getResources().getColor(
							R.color.reader_bg_day_mode));
				else
					setBackgroundColor(getResources().getColor(
							R.color.reader_bg_night_mode));

				String url = article.getArticleLink();

				// Links on this host get one extra query parameter, appended with '&'.
				if (url.contains("qidian.com"))
					url += "&f=xg";

				loadUrl(url);
				return;
			}

			Context context = getContext();
			Item item = this.item;
			boolean showImagesByHand = this.showImagesByHand;

			// the template is read once and kept for later articles
			if (ArticleHtmlHelper.novelTemplate == null) {
				// The pad template is picked on extra-large screens; the choice is kept in a
				// static field and reused for later articles.
				if (ScreenUtil.isXLargeScreen(context)) {
					ArticleHtmlHelper.novelTemplate = JsonUtil.readAsset(context,
							"basic_novel_pad.html");
				} else
					ArticleHtmlHelper.novelTemplate = JsonUtil.readAsset(context,
							"basic_novel.html");
			}

			String cssFile = ArticleHtmlHelper.novelTemplate;
			String content;

			if (item.getAuthorName() != null)
				cssFile = cssFile.replace("{SECTION_NAME}",
						TextUtils.htmlEncode(item.getAuthorName()));
			else
				cssFile = cssFile.replace("{SECTION_NAME}", "");

			if (item.getArticleTitle() != null)
				cssFile = cssFile.replace("{ARTICLE_TITLE}",
						TextUtils.htmlEncode(item.getArticleTitle()));
			else
				cssFile = cssFile.replace("{ARTICLE_TITLE}", "");

			if (item.getArticleContent() != null)
				cssFile = cssFile.replace("{ARTICLE_CONTENT}",
						item.getArticleContent());
			else
				cssFile = cssFile.replace("{ARTICLE_CONTENT}", "");

			// An empty author name clears the placeholder rather than leaving the label with no
			// name.
			if (item.getArticleAuthorName() != null
					&& !"".equals(item.getArticleAuthorName()))
				cssFile = cssFile.replace("{ARTICLE_AUTHOR}", "作者："
						+ TextUtils.htmlEncode(item.getArticleAuthorName()));
			else
				cssFile = cssFile.replace("{ARTICLE_AUTHOR}", "");

			if (item.getArticleLink() != null)
				cssFile = cssFile.replace("{ARTICLE_URL}",
						TextUtils.htmlEncode(item.getArticleLink()));

			cssFile = cssFile
					.replace("{SCREEN_SIZE}",
							ArticleHtmlHelper.fontSizeCode(context))
					.replace("{ANDROID_DPI}",
							String.valueOf(ScreenUtil.getXdpi(context)))
					.replace("{CUSTOM_FONTSIZE}",
							String.valueOf(ConfigPrefs.getCustomFontSize(context)));

			if (!ThemeManager.getInstance().isDayMode())
				cssFile = cssFile.replace("{SCREEN_MODE}", "night");
			else
				cssFile = cssFile.replace("{SCREEN_MODE}", "day");

			content = ArticleHtmlHelper.replaceImages(cssFile, showImagesByHand,
					context);
			loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		} else {
			// WEIXIN items get the themed reader background; other types keep whatever background
			// is currently set.
			if (item.getSectionType() == SectionType.WEIXIN) {
				if (ThemeManager.getInstance().isDayMode())
					setBackgroundColor(getResources().getColor(
							R.color.reader_bg_day_mode));
				else
					setBackgroundColor(getResources().getColor(
							R.color.reader_bg_night_mode));
			}

			Context context = getContext();
			Item item = this.item;
			boolean showImagesByHand = this.showImagesByHand;

			// the template is read once and kept for later articles
			if (ArticleHtmlHelper.basicTemplate == null) {
				if (ScreenUtil.isXLargeScreen(context)) {
					ArticleHtmlHelper.basicTemplate = JsonUtil.readAsset(context,
							"basic_pad.html");
				} else {
					ArticleHtmlHelper.basicTemplate = JsonUtil.readAsset(context,
							"basic.html");
				}
			}

			String html = ArticleHtmlHelper.basicTemplate;

			if (item.getAuthorName() != null)
				html = html.replace("{SECTION_NAME}",
						TextUtils.htmlEncode(item.getAuthorName()));
			else
				html = html.replace("{SECTION_NAME}", "");
			// Date expects milliseconds, so the seconds from getTime are scaled by 1000, e.g.
			// 1,500,000,000 becomes 1,500,000,000,000. The text uses the default locale and time
			// zone.
			long time = item.getTime();
			Date date = new Date(time * 1000L);
			SimpleDateFormat simpledateformat = new SimpleDateFormat(
					"MM月dd日 HH:mm");
			String dateText = simpledateformat.format(date);
			html = html.replace("{ARTICLE_DATE}", dateText);
			if (item.getArticleTitle() != null)
				html = html.replace("{ARTICLE_TITLE}",
						TextUtils.htmlEncode(item.getArticleTitle()));
			else
				html = html.replace("{ARTICLE_TITLE}", "");
			if (item.getArticleContent() != null)
				html = html.replace("{ARTICLE_CONTENT}", item.getArticleContent());
			else
				html = html.replace("{ARTICLE_CONTENT}", "");
			if (item.getArticleAuthorName() != null
					&& !"".equals(item.getArticleAuthorName()))
				html = html.replace("{ARTICLE_AUTHOR}", "作者："
						+ TextUtils.htmlEncode(item.getArticleAuthorName()));
			else
				html = html.replace("{ARTICLE_AUTHOR}", "");
			if (item.getArticleLink() != null)
				html = html.replace("{ARTICLE_URL}",
						TextUtils.htmlEncode(item.getArticleLink()));
			// Only TAG and HOT_SECTION items fill the recommended-section placeholders, and only
			// when the author id and user name are both non-empty and SectionManager does not
			// already hold that author as a NORMAL section; every other case blanks all three.
			if (item.getSectionType() == SectionType.TAG
					|| item.getSectionType() == SectionType.HOT_SECTION) {
				if (TextUtils.isEmpty(item.getAuthorId())
						|| TextUtils.isEmpty(item.getUserName())
						|| SectionManager.getInstance().containsSection(
								item.getAuthorId(), SectionType.NORMAL)) {
					html = html.replace("{RECOMMEND_SECTION_ID}", "");
					html = html.replace("{RECOMMEND_SECTION_NAME}", "");
					html = html.replace("{RECOMMEND_SECTION_SCREEN_NAME}", "");
				} else {
					html = html.replace("{RECOMMEND_SECTION_ID}",
							TextUtils.htmlEncode(item.getAuthorId()));
					html = html.replace("{RECOMMEND_SECTION_NAME}",
							TextUtils.htmlEncode(item.getUserName()));
					html = html.replace("{RECOMMEND_SECTION_SCREEN_NAME}",
							"订阅 " + TextUtils.htmlEncode(item.getUserName()));
				}
			} else {
				html = html.replace("{RECOMMEND_SECTION_ID}", "");
				html = html.replace("{RECOMMEND_SECTION_NAME}", "");
				html = html.replace("{RECOMMEND_SECTION_SCREEN_NAME}", "");
			}

			html = html.replace("{SCREEN_SIZE}", ArticleHtmlHelper.fontSizeCode(context))
					.replace("{ANDROID_DPI}",
							String.valueOf(ScreenUtil.getXdpi(context)))
					.replace("{CUSTOM_FONTSIZE}", String.valueOf(ConfigPrefs.getCustomFontSize(context)));
			if (!ThemeManager.getInstance().isDayMode())
				html = html.replace("{SCREEN_MODE}", "night");
			else
				html = html.replace("{SCREEN_MODE}", "day");
			html = ArticleHtmlHelper.replaceImages(html, showImagesByHand, context);
			loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		}

		if (item.getArticleContent() == null
				|| item.getArticleContent().length() == 0)
			fetchContent();
	}

	/**
	 * With a connection, an ArticleContentLoader thread is started for the current item; offline,
	 * message 2 goes to loadHandler instead.
	 */
	public final void fetchContent() {
		if (SystemUtil.isNetworkConnected(getContext())) {
			new ArticleContentLoader(this, item).start();
		} else {
			loadHandler.sendEmptyMessage(2);
		}
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Each scroll cancels any pending message 12 and reposts it, so scrollHandler receives it
		// only after scrolling has paused for one second.
		scrollHandler.removeMessages(12);
		scrollHandler.sendEmptyMessageDelayed(12, 1000L);

		if (scrollEndListener != null
				&& computeVerticalScrollRange() <= getScrollY() + getHeight() + 80) {
			ArticleMarker articleMarker = scrollEndListener;
			scrollEndListener = null;
		}
	}

	/**
	 * True once the bottom of the visible area reaches the content height, e.g. range 3000,
	 * scrollY 2200 and height 800 give 3000 <= 3000.
	 */
	public final boolean isAtScrollEnd() {
		return computeVerticalScrollRange() <= getScrollY() + getHeight();
	}

	// Redeclared so ScrollProgressHandler, in this package, can read the scroll position.
	@Override
	protected int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

	@Override
	protected int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	@Override
	protected int computeVerticalScrollExtent() {
		return super.computeVerticalScrollExtent();
	}

	public void setOnScrollToEndListener(ArticleMarker listener) {
		scrollEndListener = listener;
	}

	/**
	 * Scrolls to a fraction of the scrollable distance: range 2000, extent 800 and offset 0.5 give
	 * scrollTo(0, 600). While the range is still 0, the call re-posts itself on loadHandler until
	 * the content has a height. Negative results are clamped to 0.
	 */
	public void setOffset(final float offset) {
		int range = computeVerticalScrollRange();
		if (range == 0) {
			loadHandler.post(new Runnable() {
				public final void run() {
					setOffset(offset);
				}
			});
		} else
			scrollTo(0, (int) Math
					.max(0.0F, (range - computeVerticalScrollExtent()) * offset));
	}

	/**
	 * Cache mode 3 (LOAD_CACHE_ONLY) is chosen when images are not shown by hand and either read
	 * mode is 2, or read mode is 0 on a mobile connection. Every other case uses 1
	 * (LOAD_CACHE_ELSE_NETWORK), and showing images by hand also turns automatic image loading
	 * back on.
	 */
	private void applyCacheMode() {
		WebSettings settings = getSettings();
		int readMode = ConfigPrefs.getReadMode(getContext());

		if (showImagesByHand) {
			settings.setLoadsImagesAutomatically(true);
		} else {
			if (readMode == 2) {
				settings.setCacheMode(3);
				return;
			}
			if (readMode == 0 && SystemUtil.isMobileConnected(getContext())) {
				settings.setCacheMode(3);
				return;
			}
		}
		settings.setCacheMode(1);
	}

	@SuppressLint({ "NewApi" })
	protected void onDraw(Canvas canvas) {
		// On API 11 and up, a software layer is set when an extra-large screen draws
		// hardware-accelerated, or else when the device check below fails; the test runs on every
		// draw.
		if (Build.VERSION.SDK_INT >= 11) {
			if (ScreenUtil.isXLargeScreen(getContext())
					&& canvas.isHardwareAccelerated()) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} else {
				String manufacturer = Build.MANUFACTURER;
				String version = Build.VERSION.RELEASE;
				// night mode on Xiaomi devices with 4.0.3/4.0.4 draws with a software layer
				boolean hardwareEnabled = ThemeManager.getInstance().isDayMode()
						|| (manufacturer == null || !manufacturer
								.equalsIgnoreCase("Xiaomi")) && (
						version == null || !version.equals("4.0.4") && !version
								.equals("4.0.3"));
				if (!hardwareEnabled) {
					try {
						setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					} catch (NoSuchMethodError e) {
					}
				}
			}
		}
		super.onDraw(canvas);
	}

	private void setExtendSelection(boolean flag) {
		try {
			if (extendSelectionField == null) {
				extendSelectionField = android.webkit.WebView.class
						.getDeclaredField("mExtendSelection");
				extendSelectionField.setAccessible(true);
			}
			extendSelectionField.setBoolean(this, flag);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads through the legacy android.text.ClipboardManager and returns null when the clipboard
	 * holds no text.
	 */
	public String getContentFromClipBoard() {
		ClipboardManager clipBoardManager = (ClipboardManager) getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence content = clipBoardManager.getText();
		return content == null ? null : content.toString();
	}

	private void setShiftPressed(boolean flag) {
		try {
			Field field = android.webkit.WebView.class
					.getDeclaredField("mShiftIsPressed");
			field.setAccessible(true);
			field.setBoolean(this, flag);
		} catch (Exception e) {
		}
	}

	private void setTouchSelection(boolean flag) {
		try {
			Field field = android.webkit.WebView.class
					.getDeclaredField("mTouchSelection");
			field.setAccessible(true);
			field.setBoolean(this, flag);
		} catch (Exception e) {
		}
	}

	private void setSelectingText(boolean flag) {
		try {
			if (selectingTextField == null) {
				selectingTextField = android.webkit.WebView.class
						.getDeclaredField("mSelectingText");
				selectingTextField.setAccessible(true);
			}
			selectingTextField.setBoolean(this, flag);
		} catch (Exception e) {
		}
	}

	private String getSelection() {
		String selection = null;

		if (Build.VERSION.SDK_INT < 16) {
			// below API 16
			try {
				if (nativeGetSelectionMethod == null)
					nativeGetSelectionMethod = android.webkit.WebView.class
							.getDeclaredMethod("nativeGetSelection");
				nativeGetSelectionMethod.setAccessible(true);
				selection = (String) nativeGetSelectionMethod
						.invoke(this, new Object[0]);
			} catch (Exception e) {
			}
		} else {
			// API 16 and above
			try {
				if (providerField == null) {
					providerField = android.webkit.WebView.class
							.getDeclaredField("mProvider");
				}
				providerField.setAccessible(true);
				Object object = providerField.get(this);
				Method method = object.getClass().getDeclaredMethod(
						"getSelection", new Class[0]);
				method.setAccessible(true);
				selection = (String) method.invoke(object);
			} catch (Exception e) {
			}
		}
		return selection;
	}

	public void setCopyTextListener(WebContentListener copyTextListener) {
		this.copyTextListener = copyTextListener;
	}

	/**
	 * Only the flag and the cache mode change here; the page already shown keeps its images until
	 * setArticle builds a new one.
	 */
	public void setShowImageByHand(boolean showImageByHand) {
		this.showImagesByHand = showImageByHand;
		applyCacheMode();
	}
}
