/*
 * Maps free-text category names to localized titles from string resources by checking, in a fixed
 * order, whether the name contains one of eleven keywords. The application instance supplies the
 * context, so callers pass none.
 */
package com.peldevo.pad.ad;

import android.content.Context;

import com.peldevo.pad.R;
import com.peldevo.pad.base.App;

public final class CategoryTitleResolver {
	public static String localizedCategoryName(String category) {
		Context context = App.getInstance();
		String title = "";
		// Null and unmatched categories both return an empty string.
		if(category == null) {
			return title;
		}
		// The first matching keyword wins. "科技新闻" returns section_category_news, not the tech
		// title, because the news check comes first.
		if (category.contains("新闻")) {
			title = context.getString(R.string.section_category_news);
		} else if (category.contains("科技")) {
			title = context.getString(R.string.section_category_tech);
		} else if (category.contains("财经")) {
			title = context.getString(R.string.section_category_financial);
		} else if (category.contains("人文")) {
			title = context.getString(R.string.section_category_culture);
		} else if (category.contains("体育")) {
			title = context.getString(R.string.section_category_sports);
		} else if (category.contains("娱乐")) {
			title = context.getString(R.string.section_category_entertainment);
		} else if (category.contains("汽车")) {
			title = context.getString(R.string.section_category_car);
		} else if (category.contains("时尚")) {
			title = context.getString(R.string.section_category_fashion);
		} else if (category.contains("生活")) {
			title = context.getString(R.string.section_category_life);
		} else if (category.contains("图片")) {
			title = context.getString(R.string.section_category_picture);
		} else if (category.contains("英文资讯")) {
			title = context.getString(R.string.section_category_news_en);
		}
		return title;
	}

}
