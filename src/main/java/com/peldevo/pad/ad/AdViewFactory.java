/*
 * Builds a banner AdView for an activity, using the ad unit id from resources and, as request
 * keywords, the localized category title split on commas. Loading starts before the view is
 * returned.
 */
package com.peldevo.pad.ad;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.peldevo.pad.R;

public final class AdViewFactory {
	
	public static AdView createAdView(Activity activity, String categoryName) {
		
		AdView adView = new AdView(activity, AdSize.a, activity
				.getString(R.string.section_ad_unit_id));
		com.google.ads.AdRequest adRequest = new com.google.ads.AdRequest();
		String keywordsZh = CategoryTitleResolver.localizedCategoryName(categoryName);
		// A null or unknown category gives an empty title, and splitting that yields one empty
		// keyword.
		String[] keywords = keywordsZh.split(",");
		for(String keyword : keywords){
			adRequest.a(keyword);
		}
		adView.loadAd(adRequest);
		return adView;
	}
}
