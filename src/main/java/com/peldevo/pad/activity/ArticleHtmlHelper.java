/*
 * Static helpers for the article web page. replaceImages rewrites the image URLs inside article
 * HTML according to read mode, cache and connection type, and fontSizeCode turns the screen size
 * into a code string.
 */
package com.peldevo.pad.activity;

import android.content.Context;

import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.ImageContentProvider;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class ArticleHtmlHelper
{
	/** HTML templates of the article page (basic*.html and basic_novel*.html), read once by ArticleWebView. */
	public static String	basicTemplate;
	public static String	novelTemplate;

	/**
	 * For each extracted URL, read mode 2 without force deletes it, and a cached image becomes its
	 * ImageContentProvider content URI. On a mobile connection in read mode 0 it becomes a
	 * placeholder asset; otherwise it stays. String.replace changes every occurrence of the URL.
	 */
	public static String replaceImages(String content, boolean force, Context context)
	{
		ArrayList<String> images = JsonUtil.extractImageUrls(content);
		int readModel = ConfigPrefs.getReadMode(context);
		BitmapCache cache = BitmapCache.getInstance();
		boolean useCustomImage = SystemUtil.isMobileConnected(context) && readModel == 0;
		String defaultImage = null;
		if (useCustomImage)
		{
			if (ThemeManager.getInstance().isNightMode())
			{
				defaultImage = "file:///android_asset/xg_default_icon_click.png";
			}
			else
			{
				defaultImage = "file:///android_asset/night_xg_default_icon_click.png";
			}
		}
		Iterator<String> it = images.iterator();
		String image;
		String newContent = content;
		while (it.hasNext())
		{
			image = it.next();
			if (readModel == 2 && !force)
			{
				newContent = newContent.replace(image, "");
			}
			else if (cache.hasCachedImage(image))
			{
				newContent = newContent.replace(image, ImageContentProvider.getContentUri(image));
			}
			else if (useCustomImage)
			{
				// Expects the URL to sit inside a double-quoted src attribute: src="U" becomes
				// src="P" autoload="true" ori-src="U", where P is the placeholder.
				newContent = newContent.replace(image, defaultImage + "\" autoload=\"true\" ori-src=\"" + image);
			}
		}
		return newContent;
	}

	/**
	 * NORMAL gives "1", LARGE gives "2", and any other size gives "3".
	 */
	public static String fontSizeCode(Context context)
	{
		final ScreenSize size = ScreenUtil.getScreenSize(context);
		if (size == ScreenSize.NORMAL)
		{
			return "1";
		}
		else if (size == ScreenSize.LARGE)
		{
			return "2";
		}
		else
		{
			return "3";
		}
	}
}
