package com.peldevo.pad.widget;

import java.util.List;

/**
 * One widget's slot in WidgetCache: its item list, the shown position and the list size when
 * stored. Only read and written under WidgetCache's lock.
 */
final class ItemCursor {
    final WidgetCache cache;
    List items;
    int position;
    int count;

    ItemCursor(WidgetCache cache) {
        this.cache = cache;
    }
}
