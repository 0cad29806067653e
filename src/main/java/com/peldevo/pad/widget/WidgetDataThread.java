/*
 * Background load for one widget. It reads the widget's saved section and loads the items. It then
 * either shows an error layout that retries on tap, or shows the first item and stores the list in
 * WidgetCache for paging.
 */
package com.peldevo.pad.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.peldevo.pad.R;
import com.peldevo.pad.model.Item;

import java.util.List;

final class WidgetDataThread extends Thread {

    final WidgetProvider owner;
    int widgetId;
    Context context;

    public WidgetDataThread(WidgetProvider widgetProvider, Context context, int appWidgetId) {
        owner = widgetProvider;
        this.widgetId = appWidgetId;
        this.context = context;
    }

    @Override
    public final void run() {
        String sectionId = WidgetData.getSectionId(context, widgetId);
        int sectionType = WidgetData.getSectionType(context, widgetId).intValue();
        // An unconfigured widget is left on whatever layout it shows now, for instance the loading
        // layout set by loadWidgetData.
        if (sectionId == null || sectionType == -1) {
            return;
        }
        List sectionData = WidgetData.loadSection(sectionId, sectionType, context);
        if (sectionData == null || sectionData.isEmpty()) {
            //显示更新失败
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_loading);
            views.setImageViewResource(R.id.widget_image, R.drawable.widget_avatar_error_icon); // 显示更新失败图标
            views.setTextViewText(R.id.widget_title, "获取数据失败"); // 更新消息
            // Tapping the error layout sends the update control intent, which runs this load
            // again.
            views.setOnClickPendingIntent(R.id.widget_layout_loading, WidgetProvider.getUpdatePendingIntent(context, widgetId));
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.updateAppWidget(widgetId, views);
        } else {
            // 更新页面
            Item nextitem = (Item) sectionData.get(0);
            // Position 0 matches the reset position that setItems gives the cursor just below.
            ItemWidgetUpdater.updateWidgetItem(context, widgetId, nextitem, 0);

            // 设置items到缓存
            WidgetCache widgetCache = WidgetCache.getInstance(context);
            widgetCache.setItems(widgetId, sectionData);
        }
    }
}
