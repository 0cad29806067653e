/*
 * Runs on its own thread to fetch an item's article body when the item has none yet and store it
 * on the item. The request URL is built from the item's id, its section id and type when a section
 * type is present, and a thumbnail flag picked from the screen size. The JSON reply is then parsed
 * one of two ways. After the fetch, or when no fetch is needed, it posts message 1 to the web
 * view's loadHandler, which must be a Handler.
 */
package com.peldevo.widgets;

import android.util.Log;

import com.peldevo.pad.data.ItemApi;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.ScreenUtil;

final class ArticleContentLoader extends Thread {
	final ArticleWebView webView;
	Item item;

	ArticleContentLoader(ArticleWebView webView, Item item) {
		super();
		this.webView = webView;
		this.item = item;
	}

	@Override
	public final void run() {
		try {
			// The field is read once, so the whole run works on the same item even if the field is
			// reassigned meanwhile.
			Item item = this.item;
			webView.getContext();
			// A null item or a TWEET_TEXT item skips the fetch, but message 1 is still sent below.
			if (item != null && item.getItemType() != ItemType.TWEET_TEXT) {
				// Existing non-empty content is kept, and no request is made for it.
				if (item.getArticleContent() == null || item.getArticleContent().length() <= 0) {
					String apiUrl;
					if (item.getSectionType() != null) {
						apiUrl = "http://api.newsreader.example/i/status/update.json?key=YOUR_API_KEY&devicetype=4&statusid=" + item.getItemId() + "&sectionid=" + item.getSectionId() + "&sectiontype=" + item.getSectionType().value;
					} else {
						apiUrl = "http://api.newsreader.example/i/status/update.json?key=YOUR_API_KEY&devicetype=4&statusid=" + item.getItemId();
					}
					// Thumbnail size requested depends on the screen size
					String result;
					// Thumbnail flag by screen size: NORMAL sends isThumb=1, LARGE sends
					// isThumb=2, and any other size sends isThumb=0.
					if (ScreenUtil.getScreenSize(App.getInstance()) == ScreenSize.NORMAL) {
						result = HttpUtil.httpGet((new StringBuilder(String.valueOf(apiUrl))).append("&isThumb=1").toString());
					} else if (ScreenUtil.getScreenSize(App.getInstance()) == ScreenSize.LARGE) {
						result = HttpUtil.httpGet((new StringBuilder(String.valueOf(apiUrl))).append("&isThumb=2").toString());
					} else {
						result = HttpUtil.httpGet((new StringBuilder(String.valueOf(apiUrl))).append("&isThumb=0").toString());
					}
					String articleContent;
					if (item.getSectionType() != null) {
						articleContent = ItemApi.getArticleContent(result);
					} else {
						articleContent = ItemApi.fillArticleFromJson(item, result);
					}
					// A null parse result leaves the item's current content unchanged.
					if (articleContent != null) {
						item.setArticleContent(articleContent);
					}
				}
			}
		} catch (ApiException2 e) {
			Log.e("ArticleWebView", "getItem", e);
		}
		// Sent whether or not content was fetched, so the handler always runs with whatever
		// content the item holds.
		webView.loadHandler.sendEmptyMessage(1);
	}
}
