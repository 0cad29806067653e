/*
 * Gives the page inside an ArticleWebView methods it can call from JavaScript, using the item,
 * activity and web view passed to the constructor. The page can open the image viewer on the
 * item's images, refetch the content, switch the cache mode, subscribe to a section and show a
 * toast. Calls come in on the WebView's bridge thread, so the settings change and the toast are
 * posted to the UI thread.
 */
package com.peldevo.pad.activity;

import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.peldevo.pad.R;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.widgets.ArticleWebView;

import java.util.List;

public class JavaScriptInterface {
  private Item mItem;
  private BaseActivity mActivity;
  private ArticleWebView mArticleWebView;

  public JavaScriptInterface(BaseActivity context, ArticleWebView webView, Item item) {
    mItem = item;
    mActivity = context;
    mArticleWebView = webView;
  }

  @JavascriptInterface
  public void viewImages(String imgUrl) {
    // The list comes from the item's article content; the clicked URL is passed along with it, and
    // an empty list opens nothing.
    List<String> imgUrls = JsonUtil.getImageUrls(mItem.getArticleContent());
    if (!imgUrls.isEmpty()) {
      IntentLauncher.openImageViewer(mItem.getShareContent(), imgUrls.toArray(new String[0]),
          imgUrl, mActivity);
    }
  }

  @JavascriptInterface
  public void refresh() {
    mArticleWebView.fetchContent();
  }

  @JavascriptInterface
  public void changeCacheMode() {
    mActivity.runOnUiThread(new Runnable() {
      public void run() {
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy even when it has expired, and goes to the
        // network only when nothing is cached.
        mArticleWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
      }
    });
  }

  @JavascriptInterface
  public void subscribeTheSection(String id, String title) {
    SectionManager sectionManager = SectionManager.getInstance();
    // Builds a NORMAL group from the page's id and title, adds it, starts the update service and
    // logs the add with the article page as its source.
    SectionGroup sectionGroup = new SectionGroup();
    sectionGroup.setSectionType(SectionType.NORMAL);
    sectionGroup.setSectionId(id);
    sectionGroup.setTitle(title);
    sectionManager.addGroup(sectionGroup);
    IntentLauncher.startFullUpdateService(mActivity);
    FlurryTracker.logEventWithResParam(R.string.event_section_add, R.string.key_section_add_source,
        R.string.value_section_add_from_articleweb);
    // Appends " 订阅成功" to the title and shows it through displayMsg, which moves to the UI thread.
    displayMsg(title + " 订阅成功");
  }

  @JavascriptInterface
  public void displayMsg(final String msg) {
    // The page calls in on the WebView's bridge thread; a toast needs the main thread.
    mActivity.runOnUiThread(new Runnable() {
      public void run() {
        mActivity.showToastText(msg);
      }
    });
  }
}
