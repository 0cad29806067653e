/*
 * Runs on the thread of its Looper and turns loader messages into JavaScript calls on the article
 * web view. It holds the view weakly, so a pending message does not keep the view alive. Message 1
 * passes the item's content to the page's setContent, and message 2 makes the page show an error.
 */
package com.peldevo.widgets;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

final class ContentMessageHandler extends Handler {

	private WeakReference viewRef;
	
	public ContentMessageHandler(ArticleWebView articleWebView) {
		viewRef = new WeakReference(articleWebView);
	}

	@Override
	public final void handleMessage(Message message) {
		ArticleWebView view = (ArticleWebView) viewRef.get();
		// If the view has been garbage collected, the message is dropped.
		if (view != null)
			if (1 == message.what && view.item != null) {
				if (view.item.getArticleContent() != null && view.item.getArticleContent().length() != 0) {
					// Content is wrapped as a JSON object, so a body of a"b becomes
					// {"content":"a\"b"} and quotes cannot break the script.
					String s = "{\"content\":" + JSONObject.quote(view.item.getArticleContent()) + "}";
					view.loadUrl((new StringBuilder("javascript:")).append("setContent(").append(s).append(")").toString());
				} else {
					view.loadUrl("javascript:setContent()");
				}
			} else if (2 == message.what) {
				view.loadUrl((new StringBuilder("javascript:")).append("setContent(\"error\")").toString());
			}
	}
}
