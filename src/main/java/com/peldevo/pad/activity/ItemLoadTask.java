/*
 * Loads one page of favorites for a section, appends it to the given SectionData, caches that data
 * and reports through a FavoritesResultListener whether anything was added. The constructor used
 * decides the mode. A non-null tagId selects the tag request, paged by the SectionData's max id.
 * Otherwise the keyword search is used, paged by pageIndex. On screens that are not extra large a
 * cancelable progress dialog is shown while it runs.
 */
package com.peldevo.pad.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.data.FavoriteManager;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.UserSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ItemLoadTask extends AsyncTask<Void, Void, Boolean> {
	private Section section;
	private SectionData sectionData;
	private int pageIndex = 0;
	private String keyword = null;
	private String tagId = null;
	/**
	 * Weak so the task does not hold the activity; each step checks it, and when it is gone the
	 * work is skipped and the listener is not called.
	 */
	private WeakReference<BaseActivity> activityRef;
	private Dialog progressDialog = null;
	private FavoritesResultListener resultListener;

	public ItemLoadTask(final BaseActivity activity, final Section section,
			final SectionData sectionData, final String keyword,
			final int pageIndex, final FavoritesResultListener resultListener) {
		this.keyword = keyword;
		this.pageIndex = pageIndex;
		this.activityRef = new WeakReference<BaseActivity>(activity);
		this.resultListener = resultListener;
		this.sectionData = sectionData;
		this.section = section;
	}
	
	public ItemLoadTask(final BaseActivity activity, final Section section,
			final SectionData sectionData, final String tagId, final FavoritesResultListener resultListener) {
		this.tagId = tagId;
		this.activityRef = new WeakReference<BaseActivity>(activity);
		this.resultListener = resultListener;
		this.sectionData = sectionData;
		this.section = section;
	}

	@Override
	protected final void onPreExecute() {
		final BaseActivity activity = activityRef.get();
		if (activity != null && (!ScreenUtil.isXLargeScreen(activity))) {
			progressDialog = activity.showProgressDialog("加载中...", new DialogInterface.OnCancelListener() {
				@Override
				public final void onCancel(DialogInterface dialog) {
					// cancel(true) interrupts the background work, and AsyncTask then skips
					// onPostExecute, so the listener hears nothing after a user cancel.
					cancel(true);
				}					
			});
		}
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		return loadFavorites();
	}

	private final Boolean loadFavorites() {
		// Stays false on an API error, a null or empty page, or a collected activity, so false
		// does not tell these cases apart.
		Boolean success = false;
		ArrayList items = null;

		try {
			final BaseActivity activity = activityRef.get();
			if (activity != null) {
				if (tagId != null) {
					// favorites filed under a tag, paged by max id
					final String id = section.getId();
					final StringBuilder builder = new StringBuilder();
					builder.append("http://api.newsreader.example/i/favorites/getfavorites.json?key=YOUR_API_KEY&sectionid=")
							.append(id).append("&sectiontype=").append(sectionData.getSectionType().value);
					final String maxId = sectionData.getMaxId();
					if (maxId != null) {
						builder.append("&maxid=").append(maxId);
					}
					// Thumbnail size follows screen size: NORMAL sends isThumb=1, LARGE sends 2,
					// and any other size sends 0.
					if (ScreenUtil.getScreenSize(activity) == ScreenSize.NORMAL) {
						builder.append("&isThumb=1");
					} else if (ScreenUtil.getScreenSize(activity) == ScreenSize.LARGE) {
						builder.append("&isThumb=2");
					} else {
						builder.append("&isThumb=0");
					}
					final String account = UserSession.getUserId();
					if (account != null) {
						builder.append("&xianguoaccount=").append(account);
					}
					builder.append("&tagid=").append(tagId);
					builder.append("&count=").append(ScreenLayoutUtil.getPageSize((SectionType) null));
					items = FavoriteManager.parseFavorites(HttpUtil.httpGet(builder.append("&isShowContent=1")
							.toString()), activity);
				}
				else {
					// keyword search over favorites, paged by page index
					final String id = section.getId();
					final StringBuilder builder = new StringBuilder();
					builder.append("http://api.newsreader.example/i/favorites/search.json?key=YOUR_API_KEY&sectionid=")
							.append(id).append("&sectiontype=").append(sectionData.getSectionType().value);
					if (ScreenUtil.getScreenSize(activity) == ScreenSize.NORMAL) {
						builder.append("&isThumb=1");
					} else if (ScreenUtil.getScreenSize(activity) == ScreenSize.LARGE) {
						builder.append("&isThumb=2");
					} else {
						builder.append("&isThumb=0");
					}
					final String account = UserSession.getUserId();
					if (account != null) {
						builder.append("&xianguoaccount=").append(account);
					}
					// Encoded so spaces and non-ASCII characters in the search text survive in the
					// query string.
					builder.append("&keyword=").append(JsonUtil.urlEncode(keyword));
					builder.append("&pi=").append(pageIndex);
					builder.append("&count=").append(ScreenLayoutUtil.getPageSize((SectionType) null));
					items = FavoriteManager.parseFavorites(HttpUtil.httpGet(builder.append("&isShowContent=1")
							.toString()), activity);
				}
				if (items != null && items.size() > 0) {
					// Appended and cached only for a non-empty page, so an empty result leaves the
					// cached SectionData as it was.
					sectionData.addItems(items);
					SectionDataLoader.cacheSectionData(section, sectionData);
					success = true;
				}
			}
		} catch (final ApiException2 ignore) {
		}
		return success;
	}

	@Override
	protected final void onPostExecute(final Boolean success) {
		final BaseActivity activity = activityRef.get();
		if (activity != null) {
			if (progressDialog != null) {
				activity.dismissDialog(progressDialog);
			}
			// Runs only while the activity is alive, and only after the progress dialog, if one
			// was shown, is dismissed.
			resultListener.onFavoritesLoaded(success);
		}
	}
}
