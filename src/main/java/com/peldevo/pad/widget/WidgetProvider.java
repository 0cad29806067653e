/*
 * Drives the widgets. System updates reset a widget's cache and start a load, and deletions clear
 * its cache and saved section. Control broadcasts carry next, prev or update in the data URI
 * fragment, and either page through WidgetCache or reload. A media-mounted broadcast reloads every
 * widget found in widgetSave. Each load shows a loading layout at once and hands the work to a
 * WidgetDataThread.
 */
package com.peldevo.pad.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import com.peldevo.pad.R;
import com.peldevo.pad.model.Item;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WidgetProvider extends AppWidgetProvider {

	/**
	 * Action shared by every control intent; onReceive tells next, prev and update apart by the
	 * URI fragment, not by the action.
	 */
	public static final String ACTION_WIDGET_CONTROL = "com.peldevo.pad.widget.WIDGET_CONTROL";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		for (int appWidgetId : appWidgetIds) {
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				// 清空该widget的item缓存，重新加载数据
				WidgetCache.getInstance(context).setItems(appWidgetId, new ArrayList());
				// The empty list set just above makes next and prev return null until the load
				// fills the cache, so they trigger a reload instead of paging through old items.
				loadWidgetData(context, appWidgetId);
			}
		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		WidgetCache widgetCache = WidgetCache.getInstance(context);
		// 删除widget时清除其条目缓存和频道设置
		for (int appWidgetId : appWidgetIds) {
			widgetCache.clearWidget(appWidgetId);
		}

		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (ACTION_WIDGET_CONTROL.equals(intent.getAction())) {

			// 获取widgetID
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					0);

			// A missing extra gives 0, which equals INVALID_APPWIDGET_ID, so such broadcasts are
			// ignored.
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				// 判断Broadcast是什么状态
				String flag = intent.getData().getFragment();

				// getIndex is read after nextItem has moved the cursor, so the new position goes
				// along with the item. A null item means nothing is cached, and the data is
				// reloaded.
				if ("next".equalsIgnoreCase(flag)) {
					Item item = WidgetCache.getInstance(context).nextItem(appWidgetId);
					if (item != null) {
						WidgetCache widgetCache = WidgetCache.getInstance(context);
						ItemWidgetUpdater.updateWidgetItem(context, appWidgetId, item, widgetCache.getIndex(appWidgetId));
					} else {
						loadWidgetData(context, appWidgetId);
					}

				} else if ("prev".equalsIgnoreCase(flag)) {

					WidgetCache widgetCache = WidgetCache.getInstance(context);
					Item item = widgetCache.prevItem(appWidgetId);
					if (item != null) {
						WidgetCache widgetCache2 = WidgetCache.getInstance(context);
						ItemWidgetUpdater.updateWidgetItem(context, appWidgetId, item, widgetCache2.getIndex(appWidgetId));
					} else {
						loadWidgetData(context, appWidgetId);
					}

				} else if ("update".equalsIgnoreCase(flag)) {

					loadWidgetData(context, appWidgetId);

				}
			}

		} else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {

			// 从保存的设置中找出所有widgetId并重新加载
			SharedPreferences pre = context.getSharedPreferences("widgetSave", 0);
			// Each configured widget has two keys, for example 12_SectionId and 12_SectionType.
			// Both give 12, and the set keeps one copy, so each widget loads once.
			Map<String, ?> allMap = pre.getAll();
			Set<String> keySet = allMap.keySet();
			HashSet<String> set = new HashSet<String>();

			for (String key : keySet) {
				if (key.contains("_SectionId")) {
					set.add(key.substring(0, key.indexOf("_SectionId")));
				} else if (key.contains("_SectionType")) {
					set.add(key.substring(0, key.indexOf("_SectionType")));
				}
			}

			for (String s : set) {
				// parseInt assumes every matching key starts with a numeric widget id, as
				// WidgetConfigActivity writes them.
				loadWidgetData(context, Integer.parseInt(s));
			}

		}

		// The base class still dispatches the standard widget broadcasts to onUpdate and
		// onDeleted.
		super.onReceive(context, intent);
	}

	private void loadWidgetData(Context context, int appWidgetId) {

		// The loading layout is shown synchronously so progress is visible before the thread
		// finishes. WidgetDataThread later replaces it with an item or the error layout.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_loading);
		views.setImageViewResource(R.id.widget_image, R.drawable.widget_avatar_progress_icon); // 显示更新图标
		views.setTextViewText(R.id.widget_title, "获取数据中"); // 更新消息
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(appWidgetId, views);

		// A new thread starts on every call, so repeated taps can run loads in parallel.
		WidgetDataThread sectionThread = new WidgetDataThread(this, context, appWidgetId);
		sectionThread.start();
	}

	public static PendingIntent getUpdatePendingIntent(Context context, int appWidgetId) {
		return getControlPendingIntent(context, appWidgetId, "update");
	}

	public static PendingIntent getNextPendingIntent(Context context, int appWidgetId) {
		return getControlPendingIntent(context, appWidgetId, "next");
	}

	public static PendingIntent getPrevPendingIntent(Context context, int appWidgetId) {
		return getControlPendingIntent(context, appWidgetId, "prev");
	}

	private static PendingIntent getControlPendingIntent(Context context, int appWidgetId, String opr) {
		Intent intent = buildControlIntent(context, appWidgetId, opr);
		// All control PendingIntents share request code 0. They stay distinct because the data URI
		// differs per widget and operation, and FLAG_UPDATE_CURRENT only refreshes the extras of a
		// matching one.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static Intent buildControlIntent(Context context, int appWidgetId, String opr) {
		Intent intent = new Intent(context, WidgetProvider.class);
		intent.setAction(ACTION_WIDGET_CONTROL);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.setData(Uri.withAppendedPath(Uri.parse("widget://widget/id/#" + opr), String.valueOf(appWidgetId)));
		return intent;
	}
}
