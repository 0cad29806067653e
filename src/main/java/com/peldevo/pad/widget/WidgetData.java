/*
 * Reads each widget's saved section choice from the widgetSave preferences and loads that
 * section's items from CacheStorage. loadSection serves WidgetDataThread and refreshes the cached
 * data through SectionDataLoader only on Wi-Fi. refreshWidget makes a widget's section the app's
 * current section and data.
 */
package com.peldevo.pad.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevo.pad.base.App;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.SystemUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 用于加载Section数据. */
public final class WidgetData {

    /** 获取WidgetId对应的SectionId. */
    public static String getSectionId(Context context, int appWidgetId) {
        SharedPreferences widgetShared = context.getSharedPreferences("widgetSave", 0);
        // null when the widget has no saved section.
        String sectionId = widgetShared.getString(appWidgetId + "_SectionId", null);
        return sectionId;
    }

    /** 获取WidgetId对应的SectionType. */
    public static Integer getSectionType(Context context, int appWidgetId) {
        SharedPreferences widgetShared = context.getSharedPreferences("widgetSave", 0);
        // -1 marks a missing type; WidgetDataThread treats it as an unconfigured widget.
        Integer sectionType = widgetShared.getInt(appWidgetId + "_SectionType", -1);
        return sectionType;
    }

    /** 加载sectionId对应的SectionData的条目列表，没有数据或条目时返回null. */
    public static List loadSection(String sectionId, int sectionType, Context context) {
        List items = null;
        SectionType secType = SectionType.getSectionType(sectionType);
        // This Section is built so SectionDataLoader has an id and type to update.
        Section section = new Section();
        section.setId(sectionId);
        section.setSectionType(secType);
        //从本地加载
        SectionData sectionData = null;
        // Any exception is swallowed. If loading throws, the result is null; if only the Wi-Fi
        // update throws, the data already loaded is still used.
        try {
            sectionData = CacheStorage.loadSectionData(sectionId, secType.value, context);
            if (SystemUtil.isWifiConnected(context)) {
                SectionDataLoader.updateSectionData(section, sectionData);
                section.setToUpdate(false);
            }
        } catch (Exception e) {
        }

        // An empty item list is returned as it is, not as null, which is why WidgetDataThread
        // checks for both.
        if (sectionData != null && sectionData.getItems() != null) {
            items = sectionData.getItems();
        }

        return items;
    }

    public static void refreshWidget(Context context, int appWidgetId, App app) {
        // 加载section
        String widgetSectionId = WidgetData.getSectionId(context, appWidgetId);
        Integer widgetSectionTypeValue = WidgetData.getSectionType(context, appWidgetId);
        SectionType widgetSectionType = SectionType.getSectionType(widgetSectionTypeValue);

        Section section = null;
        ArrayList sectionList = CacheStorage.loadSectionsWithBackup(context);
        if (sectionList != null && sectionList.size() != 0) {
            for (Iterator it = sectionList.iterator(); it.hasNext();) {
                Section s = (Section) it.next();
                String sectionId = s.getId();
                SectionType sectionType = s.getSectionType();
                // A match needs both the id and the type. widgetSectionId must be non-null here,
                // so this assumes the widget has been configured.
                if (widgetSectionId.equals(sectionId) && sectionType == widgetSectionType) {
                    section = s;
                    break;
                }
            }
        }

        SectionData sectionData = CacheStorage.loadSectionData(widgetSectionId, widgetSectionType.getValue(), context);
        // If no cached section matched, the current section is set to null while the section data
        // is still loaded.
        app.setCurrentSection(section);
        app.setCurrentSectionData(sectionData);
    }
}
