/*
 * Turns the server's ad configuration JSON into an Advertisement holding a banner ad type and its
 * detail list, and stores article-banner and cover-page settings in ConfigPrefs along the way.
 * parseAdvertisementFromJson reads the JSON and hands it to setupBannerAd, which picks a builder
 * per type; getTargetBannerAdDetail later selects one entry for a slug and position. Cover-page
 * ads live as numbered preference keys written by setupCoverpageAd and read back by
 * getTargetCoverAds. Image fetches and the manual download run on BackgroundTask threads.
 */
package com.peldevo.pad.model;

import android.text.TextUtils;

import com.peldevo.pad.base.App;
import com.peldevo.pad.base.BackgroundTask;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.HttpRequest;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.ScreenUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Advertisement {
	private AdType adType;
	/**
	 * List of AdDetail; after parseAdvertisementFromJson it always holds at least one entry, which
	 * lets getTargetBannerAdDetail read index 0 without a size check.
	 */
	private ArrayList adDetailList;

	private Advertisement() {
	}

	/**
	 * One banner slot; PELDEVO entries carry the image URL and click link, blend entries also
	 * carry the slug_index positions they serve, and other types carry only adType.
	 */
	public static class AdDetail {
		public AdType adType;
		String sectionList;
		public String adImg;
		public String adLink;
	}

	public static AdDetail getTargetBannerAdDetail(Advertisement adAd,
			String slug, int index) {
		AdDetail result = null;
		// On screens that ScreenUtil does not treat as normal, no banner is chosen and null is
		// returned.
		if (!ScreenUtil.isNormalScreen()) {
			return result;
		}
		switch (adAd.adType) {
		case NULL:
		case PELDEVO:
		case LIMEI:
		case ADMOB:
		case INMOBI:
		case DUOMENG:
		case APPCHINA:
			// Single-source types keep exactly one entry, built by setupNormalAdByAdType,
			// setupXGAdByAdType or the default in parseAdvertisementFromJson.
			result = (AdDetail) adAd.adDetailList.get(0);
			break;

		case BLEND:
			// Slug "news" and index 2 give "news_2", which matches a sectionList of
			// "news_2,tech_0" by substring.
			String slugIndexStr = slug + "_" + index;
			// Falls back to the last entry when no section matches
			for (int i = 0; i < adAd.adDetailList.size(); i++) {
				result = (AdDetail) adAd.adDetailList.get(i);
				if (result.sectionList != null
						&& result.sectionList.contains(slugIndexStr)) {
					break;
				}
			}
			break;

		default:
			break;
		}

		return result;
	}

	/**
	 * Scans stored cover entries in index order and returns the image URL of the first whose start
	 * and end bound the current time in seconds; null when the count is zero, none match, or
	 * reading an entry throws.
	 */
	public static String getTargetCoverAds() {
		String result = null;
		String uinxTimeStr = String.valueOf(System.currentTimeMillis() / 1000);
		int coverpageSize = ConfigPrefs.getIntOrDefault(
				"ads_coverpage_num", 0, App.getInstance());
		if (coverpageSize <= 0) {
			return result;
		}
		try {
			for (int index = 0; index < coverpageSize; index++) {
				String targetCoverKey = String
						.format("ads_coverpage_%d", index);
				String coverAdsContent = ConfigPrefs.getStringOrDefault(
						targetCoverKey, null, App.getInstance());
				// Stored as start time, end time and image URL
				String[] detail = coverAdsContent.split("#XGADS#");
				// Times compare as strings: with now "1500" and entry
				// "1000#XGADS#2000#XGADS#a.png", "1500" lies between both bounds, so "a.png" is
				// returned.
				if (uinxTimeStr.compareTo(detail[0]) > 0
						&& uinxTimeStr.compareTo(detail[1]) < 0) {
					result = detail[2];
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Never returns null: the finally block runs even after the early return for empty input or a
	 * JSONException, and replaces a null or empty detail list with one NULL entry while setting
	 * adType to NULL.
	 */
	public static Advertisement parseAdvertisementFromJson(String jsonStr) {
		Advertisement ad = new Advertisement();
		AdType bannerAdType = null;
		App sApp = App.getInstance();
		try {
			if (TextUtils.isEmpty(jsonStr)) {
				return ad;
			}
			JSONObject adobj = new JSONObject(jsonStr);

			String articleBannerAdType = JsonUtil.getJsonString(adobj,
					"article_banner");
			// The article banner type is only stored in preferences, not kept on the returned
			// object.
			ConfigPrefs.putString("ads_article_banner",
					articleBannerAdType, sApp);

			setupCoverpageAd(adobj);

			String bannerAdTypeStr = JsonUtil.getJsonString(adobj,
					"list_banner");
			bannerAdType = AdType.parseAdTypeByName(bannerAdTypeStr);
			ad.adType = bannerAdType;
			// Builders may leave adDetailList null when adlist is missing or unusable, which the
			// finally block then covers.
			setupBannerAd(ad, bannerAdType, adobj);
		} catch (JSONException e) {
			if (ad.adDetailList == null || ad.adDetailList.size() <= 0) {
				AdDetail defaultAdDetail = new AdDetail();
				defaultAdDetail.adType = AdType.NULL;
				ad.adType = AdType.NULL;
				ad.adDetailList = new ArrayList(1);
				ad.adDetailList.add(defaultAdDetail);
			}
		} finally {
			if (ad.adDetailList == null || ad.adDetailList.size() <= 0) {
				AdDetail defaultAdDetail = new AdDetail();
				defaultAdDetail.adType = AdType.NULL;
				ad.adType = AdType.NULL;
				ad.adDetailList = new ArrayList(1);
				ad.adDetailList.add(defaultAdDetail);
			}
		}
		return ad;
	}

	/**
	 * Acts only when cover_full is "xgself" and coverlist is present; otherwise entries stored
	 * earlier stay as they were.
	 */
	private static void setupCoverpageAd(JSONObject adobj) {
		String coverFullAdType = JsonUtil.getJsonString(adobj,
				"cover_full");
		if (coverFullAdType == null || !coverFullAdType.equals("xgself")) {
			return;
		}

		if (adobj.isNull("coverlist")) {
			return;
		}
		JSONArray coverlist;
		try {
			coverlist = adobj.getJSONArray("coverlist");
			// Must run before the new count is written, because it reads the old count to know
			// which numbered keys to remove.
			clearAllCoverAds();
			ConfigPrefs.putInt("ads_coverpage_num",
					coverlist.length());
			for (int i = 0; i < coverlist.length(); i++) {
				JSONObject adItem = coverlist.getJSONObject(i);
				String startTimeStr = JsonUtil.getJsonString(adItem,
						"start_time");
				String endTimeStr = JsonUtil.getJsonString(adItem,
						"end_time");
				String imgUrl = JsonUtil.getJsonString(adItem,
						"img");
				// Starts one background download per image, independent of storing its entry.
				loadAdsCover(imgUrl);
				String key = String.format(
						"ads_coverpage_%d", i);
				// Written as "start#XGADS#end#XGADS#img" under ads_coverpage_i, the format
				// getTargetCoverAds splits.
				String value = startTimeStr + "#XGADS#" + endTimeStr
						+ "#XGADS#" + imgUrl;
				ConfigPrefs.putString(key, value, App.getInstance());
			}
		} catch (JSONException e1) {
			return;
		}
	}
	
	private static void loadAdsCover(final String imgUrl) {
		new BackgroundTask() {
			@Override
			public void doTask() {
				HttpUtil.downloadIfMissing(imgUrl);
			}
		}.start();
	}

	private static void clearAllCoverAds() {
		int lastAdsCoverpageSize = ConfigPrefs.getIntOrDefault(
				"ads_coverpage_num", 0, App.getInstance());
		for (int i = 0; i < lastAdsCoverpageSize; i++) {
			String key = String.format("ads_coverpage_%d",
					i);
			ConfigPrefs.removeKey(key);
		}
	}

	/**
	 * For types that need no server data: one entry with only the type set.
	 */
	private static void setupNormalAdByAdType(Advertisement ad,
			AdType targetAdType) {
		AdDetail adDetail = new AdDetail();
		adDetail.adType = targetAdType;
		adDetail.sectionList = null;
		adDetail.adImg = null;
		adDetail.adLink = null;
		ad.adDetailList = new ArrayList(1);
		ad.adDetailList.add(adDetail);
	}

	/**
	 * For PELDEVO, adlist is a single object; an entry is added only when both img and link are
	 * non-empty, otherwise the list stays null and the caller's default NULL entry replaces it.
	 */
	private static void setupXGAdByAdType(Advertisement ad,
			AdType targetAdType, JSONObject adobj) throws JSONException {
		if (!adobj.isNull("adlist")) {
			JSONObject adListItem = adobj
					.getJSONObject("adlist");
			String imgUrl = JsonUtil.getJsonString(adListItem,
					"img");
			String link = JsonUtil.getJsonString(adListItem,
					"link");
			if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(link)) {
				AdDetail adDetail = new AdDetail();
				adDetail.adType = targetAdType;
				adDetail.sectionList = null;
				adDetail.adImg = imgUrl;
				adDetail.adLink = link;
				ad.adDetailList = new ArrayList(1);
				ad.adDetailList.add(adDetail);
			}

		}
	}

	/**
	 * For BLEND, adlist is an array and each item becomes one entry in order; an empty array
	 * leaves an empty list that the caller's default then replaces.
	 */
	private static void setupBlendAdByAdType(Advertisement ad,
			AdType targetAdType, JSONObject adobj) throws JSONException {
		if (adobj.isNull("adlist")) {
			return;
		}
		JSONArray adlist = adobj.getJSONArray("adlist");
		ad.adDetailList = new ArrayList(3);
		for (int i = 0; i < adlist.length(); i++) {
			JSONObject adListItem = adlist.getJSONObject(i);
			String adname = JsonUtil.getJsonString(adListItem,
					"adname");
			String sectionlist = JsonUtil.getJsonString(adListItem,
					"section");
			String img = JsonUtil.getJsonString(adListItem,
					"img");
			String link = JsonUtil.getJsonString(adListItem,
					"link");
			AdType targetType = AdType.parseAdTypeByName(adname);
			AdDetail adDetail = new AdDetail();
			// Only PELDEVO items keep section, image and link; other sources carry just their
			// type, and unknown adname values become NULL entries.
			if (targetType == AdType.PELDEVO) {
				adDetail.adType = AdType.PELDEVO;
				adDetail.sectionList = sectionlist;
				adDetail.adImg = img;
				adDetail.adLink = link;
			} else {
				adDetail.adType = targetType;
			}
			ad.adDetailList.add(adDetail);
		}
	}

	/**
	 * Dispatches on the parsed list_banner type; an unrecognised name arrives here as NULL and
	 * gets a single NULL entry.
	 */
	private static void setupBannerAd(Advertisement ad, AdType bannerAdType,
			JSONObject adobj) throws JSONException {
		switch (bannerAdType) {
		case NULL:
		case LIMEI:
		case ADMOB:
		case INMOBI:
		case DUOMENG:
		case APPCHINA:
			setupNormalAdByAdType(ad, bannerAdType);
			break;

		case PELDEVO:
			setupXGAdByAdType(ad, bannerAdType, adobj);
			break;

		case BLEND:
			setupBlendAdByAdType(ad, bannerAdType, adobj);
			break;

		default:
			break;
		}
	}

	/**
	 * Sends a GET to url on a background thread using the WebView user agent stored in
	 * ConfigPrefs, reads the status code, then opens and closes the response stream without
	 * reading the body; any failure is ignored.
	 */
	public static void manualDownloadAds(final String url) {
		new BackgroundTask() {
			@Override
			public void doTask() {
				final String userAgent = ConfigPrefs.getStringOrDefault(
						"webview_useragent", null, App.getInstance());
				// Without a stored user agent, nothing is sent.
				if (userAgent == null) {
					return;
				}
				HttpRequest getHttpRequest = new HttpRequest();
				getHttpRequest.addHeader("User-Agent", userAgent);
				HttpURLConnection connection;
				try {
					connection = getHttpRequest.open(url, "GET");
					getHttpRequest.statusCode = connection.getResponseCode();
					getHttpRequest.inputStream = connection.getInputStream();
					connection.getContentEncoding();
					getHttpRequest.inputStream.close();
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
