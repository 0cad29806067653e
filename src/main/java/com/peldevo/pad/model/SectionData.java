/*
 * Holds one section's item list with its paging numbers and works out request cursors from the two
 * ends of that list. getSinceId reads the first item, while getMaxId and getNextApiPage read the
 * last. addItems appends an older batch and addNewItems puts a newer batch in front and trims to a
 * cap; both drop repeated item ids only for TAG sections. The section type should be set before
 * these calls, since it picks both the cursor source and the merge rule.
 */
package com.peldevo.pad.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SectionData implements Serializable {
    private static final long serialVersionUID = 1L;
    // 直接存放所有的Item
    private List items;

    /**
     * clearSectionData treats each value as a list of items, clearing each one before emptying the
     * map.
     */
    private HashMap pages;

    private String sectionId;

    private int page;
    private int pagingStartPos = 0;
    private int pagingStartPage = 0;
    private SectionType sectionType;

    /**
     * Returns null when there are no items or the type is HOT_SECTION or APPS. Otherwise RENREN
     * always gets "0", and both favorite types get the first item's favorite time as text. Every
     * other type gets the first item's cursor id.
     */
    public String getSinceId() {
        String sinceId = null;
        if (items != null && !items.isEmpty() && sectionType != SectionType.HOT_SECTION
                && sectionType != SectionType.APPS) {
            Item item = (Item) items.get(0);
            sinceId = item.getCursorId();
            if (sectionType == SectionType.RENREN) {
                return "0";
            } else if (sectionType == SectionType.LOCAL_FAVORITE
                    || sectionType == SectionType.CLOUD_FAVORITE) {
                sinceId = String.valueOf(item.getFavTime());
            }
        }
        return sinceId;
    }

    /**
     * Stores the value on the item at index 0, where getSinceId later reads it for most types;
     * with no items the value is dropped.
     */
    public void setSinceId(String sinceId) {
        if (items != null && !items.isEmpty()) {
            Item item = (Item) items.get(0);
            item.setCursorId(sinceId);
        }
    }

    /**
     * Continues from the last item's page: if the last item came from api page 2 this returns 3.
     * An empty or null list returns 0.
     */
    public int getNextApiPage() {
        if (items != null && !items.isEmpty()) {
            Item item = (Item) items.get(items.size() - 1);
            return item.getApiPage() + 1;
        }
        return 0;
    }

    /**
     * Tail counterpart of getSinceId, with no HOT_SECTION, APPS or RENREN special cases; null when
     * there are no items.
     */
    public String getMaxId() {
        String maxId = null;
        if (items != null && !items.isEmpty()) {
            Item item = (Item) items.get(items.size() - 1);
            maxId = item.getCursorId();
            if (sectionType == SectionType.LOCAL_FAVORITE
                    || sectionType == SectionType.CLOUD_FAVORITE) {
                maxId = String.valueOf(item.getFavTime());
            }
        }
        return maxId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void addItems(List itemList) {
        if (itemList == null || itemList.isEmpty())
            return;
        if (items == null)
            items = new ArrayList();
        // Ids already held are collected first so that incoming items with a known id are skipped.
        // Because each accepted id also goes into the set, repeats inside itemList are dropped
        // too: with held ids {a,b} and incoming a,c,c, only one c is appended.
        if (sectionType == SectionType.TAG) {
            HashSet set = new HashSet();
            int i = 0;
            int size = items.size();
            while (i < size) {
                Item item = (Item) items.get(i);
                String id = item.getItemId();
                set.add(id);
                i++;
            }
            size = itemList.size();
            for (i = 0; i < size; i++) {
                Item oldItem = (Item) itemList.get(i);
                if (!set.contains(oldItem.getItemId())) {
                    set.add(oldItem.getItemId());
                    items.add(oldItem);
                }
            }
        } else {
            // Other types append everything, repeats included.
            items.addAll(itemList);
        }
    }

    /**
     * newItemList must not be null. For TAG sections that same list is extended with the older
     * items and then kept as the stored list, so the caller's list is changed. Afterwards at most
     * maxIndex items remain, dropped from the tail.
     */
    public void addNewItems(List newItemList, int maxIndex) {
        if (items == null)
            items = new ArrayList();
        if (sectionType == SectionType.TAG) {
            HashSet set = new HashSet();
            // The loop's update clause adds each id after next() has assigned oldItem.
            Item oldItem;
            for (Iterator iterator = newItemList.iterator(); iterator.hasNext(); set.add(oldItem.getItemId()))
                oldItem = (Item) iterator.next();

            Item newItem;
            // Held items whose id is not in the new batch go behind it, so a repeated item keeps
            // the copy and position from the new batch.
            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                newItem = (Item) iterator.next();
                if (!set.contains(newItem.getItemId()))
                    newItemList.add(newItem);
            }

            items = newItemList;
        } else {
            items.addAll(0, newItemList);
        }
        int listSize = items.size();
        // With 7 items and maxIndex 5, i runs 6 then 5, leaving indexes 0 to 4. Removing from the
        // end keeps the earlier indexes stable, and a list already shorter than maxIndex is left
        // alone.
        if (listSize != maxIndex) {
            for (int i = listSize - 1; i > maxIndex - 1; i--) {
                items.remove(i);
            }
        }
    }

    public int getPagingStartPos() {
        return pagingStartPos;
    }

    public void setPagingStartPos(int pagingStartPos) {
        this.pagingStartPos = pagingStartPos;
    }

    public int getPage() {
        return page;
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public Item getItem(int position) {
        // Gives null instead of throwing for a missing list or a negative or out-of-range
        // position.
        if (items != null && position >= 0 && position < items.size() && items.size() > 0) {
            return (Item) items.get(position);
        }
        return null;
    }

    public HashMap getPages() {
        return pages;
    }

    public void setPages(HashMap pages) {
        this.pages = pages;
    }

    public void setPagingStartPage(int pagingStartPage) {
        this.pagingStartPage = pagingStartPage;
    }

    public int getPagingStartPage() {
        return pagingStartPage;
    }

    /**
     * Keeps the caller's list itself, so later changes through either reference are shared.
     */
    public void setItems(List itemList) {
        items = itemList;
    }

    /**
     * Returns the live list, null before any items are added or set.
     */
    public List getItems() {
        return items;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSectionType(SectionType sectionType) {
        this.sectionType = sectionType;
    }

    public SectionType getSectionType() {
        return sectionType;
    }

    /**
     * Empties the lists in place rather than replacing them, so anyone holding the list from
     * getItems sees it empty too. The id, type and paging numbers are kept.
     */
    public void clearSectionData() {
        if (items != null) {
            items.clear();
        }
        if (pages != null) {
            Iterator itemIter = pages.values().iterator();
            while (itemIter.hasNext()) {
                List itemList = (List) itemIter.next();
                if (itemList != null)
                    itemList.clear();
            }
            pages.clear();
        }
    }
}
