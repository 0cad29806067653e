/*
 * Process-wide singleton that maps each widget id to an ItemCursor holding that widget's item
 * list, its count and the current position. WidgetDataThread and refreshSection fill a slot with
 * setItems, and WidgetProvider pages through it with nextItem and prevItem. WidgetBitmapTarget
 * reads getIndex to drop stale images. All instance methods synchronize on the singleton, so
 * paging and refills from the provider and loader threads don't interleave.
 */
package com.peldevo.pad.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevo.pad.model.Item;
import com.peldevo.pad.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本cache维护的是appWidgetId -> ItemCursor的映射.
 */
public final class WidgetCache {

    private static WidgetCache instance = null;
    private HashMap slots = null;
    private Context appContext = null;

    /** 获取WidgetCache单例，不存在时创建. */
    public static synchronized WidgetCache getInstance(Context context) {
        // Only the first caller's context is kept; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new WidgetCache(context);
        }

        return instance;
    }

    private WidgetCache(Context context) {

        slots = new HashMap();
        appContext = context;
    }

    /** widgetId对应的缓存中存放items, position复位为0. */
    public final synchronized void setItems(int widgetId, List items) {

        // Replaces any existing cursor, so paging restarts from the first item. The list is stored
        // as given, not copied, and count is fixed at its size at this moment.
        ItemCursor cursor = new ItemCursor(this);
        cursor.position = 0;
        cursor.count = items.size();
        cursor.items = items;
        slots.put(widgetId, cursor);
    }

    /**
     * 清空widgetId对应的缓存, 删除设置的订阅频道.
     * 删除widget的时候调用.
     */
    public final synchronized void clearWidget(int widgetId) {
        // Removes both the cached cursor and the two widgetSave keys written by
        // WidgetConfigActivity, so a deleted widget's id no longer turns up in the media-mounted
        // reload.
        slots.remove(widgetId);
        // 清除widget保存的频道设置
        SharedPreferences pre = appContext.getSharedPreferences("widgetSave", 0);
        SharedPreferences.Editor editor = pre.edit();
        editor.remove(widgetId + "_SectionId");
        editor.remove(widgetId + "_SectionType");
        DialogUtil.applyEditor(editor);
    }

    public final synchronized int getIndex(int widgetId) {

        ItemCursor itemCursor = (ItemCursor) slots.get(widgetId);
        // Returns 0 both for the first item and for a missing or empty slot, so the value alone
        // doesn't tell these cases apart.
        if (itemCursor == null || itemCursor.count == 0
                || itemCursor.items == null || itemCursor.items.size() == 0) {
            return 0;
        }

        return itemCursor.position;
    }

    /** 更新频道后，刷新widget缓存. */
    public final synchronized void refreshSection(ArrayList sectionData) {
        // sectionData must be non-empty, because its first item identifies the section; get(0)
        // throws otherwise.
        Item newItem = (Item)sectionData.get(0);
        Set<Map.Entry> entrySet = slots.entrySet();
        for (Map.Entry entry : entrySet) {
            List items = ((ItemCursor) (entry.getValue())).items;
            int widgetId = ((Integer) (entry.getKey())).intValue();
            if (items != null && items.size() > 0) {
                Item oldItem = (Item)items.get(0);
                // 判断是否需要更新该widget.
                if (newItem.getSectionId().equals(oldItem.getSectionId()) && newItem.getSectionType().equals(oldItem.getSectionType())) {
                    // 更新该widget的条目列表并显示第一条
                    setItems(widgetId, sectionData);
                    // The setItems call above replaces the value of a key already in the map. That
                    // is not a structural change, so the iteration over entrySet carries on
                    // normally. The nested synchronized call works because the lock is reentrant
                    // and already held.
                    ItemWidgetUpdater.updateWidgetItem(appContext, widgetId, newItem, 0);
                }
            }
        }
    }

    /** 移到items的下一条，超出末尾则回到0. */
    public final synchronized Item nextItem(int widgetId) {
        ItemCursor itemCursor = (ItemCursor) slots.get(widgetId);
        if (itemCursor == null || itemCursor.count == 0
                || itemCursor.items == null || itemCursor.items.size() == 0) {
            return null;
        }

        itemCursor.position++;
        // Wraps past the end: with three items and position 2, position becomes 3 and is reset to
        // 0.
        if (itemCursor.position >= itemCursor.items.size()) {
            itemCursor.position = 0;
        }

        return (Item) itemCursor.items.get(itemCursor.position);
    }

    /** 移到items的前一条，超出开头则回到最末端. */
    public final synchronized Item prevItem(int widgetId) {
        ItemCursor itemCursor = (ItemCursor) slots.get(widgetId);
        if (itemCursor == null || itemCursor.count == 0
                || itemCursor.items == null || itemCursor.items.size() == 0) {
            return null;
        }

        itemCursor.position--;
        // Wraps before the start: with three items and position 0, position becomes -1 and is set
        // to 2.
        if (itemCursor.position < 0) {
            itemCursor.position = itemCursor.items.size() - 1;
        }

        return (Item) (itemCursor.items.get(itemCursor.position));
    }

}
