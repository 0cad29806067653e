/*
 * Splits a section's items into pages and gives each item a Box from a predefined layout. paginate
 * first scores each item from its text length and image shape, then fills pages until their score
 * reaches 48 (on screens other than NORMAL) or they hold maxItemsPerPage items. For each page it
 * takes a layout from the candidates stored for that item count, either the first one or the one
 * whose slot scores best match the page's score counts. Layouts come from a JSON asset chosen by
 * screen size and are loaded once when the singleton is built, which also sets maxItemsPerPage
 * from the screen size.
 */
package com.peldevo.pad.util;

import android.content.Context;
import android.text.TextUtils;

import com.peldevo.pad.base.App;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.model.Box;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.XGLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; layouts live on the one instance, while maxItemsPerPage is static but
 * set by the constructor.
 */
public final class LayoutPaginator {

    /**
     * Defaults to 7; the constructor lowers it to 4 on NORMAL and 5 on LARGE screens, and any
     * other size keeps 7.
     */
    private static int maxItemsPerPage = 7;
    private static LayoutPaginator instance = null;
    /**
     * Maps a page's item count to its candidate layouts, filled by loadLayouts; entry 0 of each
     * list is the default layout paginate uses for fixed pages.
     */
    private HashMap layoutsByCount = new HashMap(7);
    /**
     * Application context from App, used for screen-size checks, thumbnail size and asset reads.
     */
    private Context context = App.getInstance();

    private LayoutPaginator() {
        if (ScreenSize.NORMAL == ScreenUtil.getScreenSize(context))
            maxItemsPerPage = 4;
        else if (ScreenSize.LARGE == ScreenUtil.getScreenSize(context))
            maxItemsPerPage = 5;
        loadLayouts();
    }

    public static LayoutPaginator getInstance() {
        if (instance == null)
            instance = new LayoutPaginator();
        return instance;
    }

    public final HashMap paginate(SectionData sectionData) {
        // Scoring starts at the section's paging start position, so items before it are not
        // rescored.
        int pos = sectionData.getPagingStartPos();
        while (pos < sectionData.getItemCount()) {
            Item item = sectionData.getItem(pos);

            // Weight is text length (description, else content) plus 600 for an image and up to
            // 600 more for tall thumbnails; example: a 300-character description with a thumbnail
            // image 1.4 times as tall as wide weighs 300+600+200+200 = 1300.
            int weight = 0;
            if (item.getArticleDesc() != null) {
                weight += item.getArticleDesc().length();
            } else if (item.getContent() != null) {
                weight += item.getContent().length();
            }
            if (item.hasImage()) {
                weight += 600;
                // The tall-image bonuses apply only when the height is known and the width equals
                // the thumbnail size for this context.
                if (item.getImageHeight() > 0
                        && item.getImageWidth() == ScreenLayoutUtil
                        .getThumbnailSize(context)) {
                    if (item.getImageHeight() > item.getImageWidth())
                        weight += 200;
                    if (item.getImageHeight() > 1.3D * item.getImageWidth())
                        weight += 200;
                    if (item.getImageHeight() > 1.5D * item.getImageWidth())
                        weight += 200;
                }
            }

            int score = 0;
            // Weight maps to score 0, 6, 12 or 18 at thresholds 200, 800 and 1600, so the 1300
            // example scores 12; an item with an image is raised to at least 12.
            if (weight < 200) {
                score = 0;
            } else if (weight < 800) {
                score = 6;
            } else if (weight < 1600) {
                score = 12;
            } else {
                score = 18;
            }
            if (score < 12 && item.hasImage())
                score = 12;
            item.setScore(score);

            pos++;
        }
        // Maps page index to that page's item list; indices continue from the section's paging
        // start page.
        HashMap page2ItemListMap = new HashMap();
        ArrayList currentPageItemList = new ArrayList();
        int currentPage = sectionData.getPagingStartPage();
        int currentItemPos = sectionData.getPagingStartPos();
        int itemCount = sectionData.getItemCount();
        int nextPagingStartPos = currentItemPos;
        if(sectionData.getSectionType() == SectionType.TOPIC && currentItemPos == 0) {
            // the first topic page holds at most two items
            int topicItemEnd = itemCount < 2?itemCount:2;
            for(int j = currentItemPos; j < topicItemEnd; j++) {
                Item topicItem = sectionData.getItem(j);
                currentPageItemList.add(topicItem);
            }

            currentPage++;
            page2ItemListMap.put(Integer.valueOf(currentPage - 1), currentPageItemList);
            currentPageItemList = new ArrayList();
            nextPagingStartPos = currentItemPos + currentPageItemList.size();
            currentItemPos = topicItemEnd;
        }
        int pageScore = 0;
        // Example on a LARGE screen: scores 18, 18, 12 reach 48 after three items and close the
        // page; on NORMAL screens only the item count closes a page.
        for(int k = currentItemPos; k < itemCount; k++) {
            Item pageItem = sectionData.getItem(k);
            currentPageItemList.add(pageItem);
            pageScore += pageItem.getScore();
            if(pageScore >= 48 && ScreenUtil.getScreenSize(context) != ScreenSize.NORMAL || currentPageItemList.size() == maxItemsPerPage) {
                currentPage++;
                page2ItemListMap.put(Integer.valueOf(currentPage - 1), currentPageItemList);
                currentPageItemList = new ArrayList();
                nextPagingStartPos += currentPageItemList.size();
                pageScore = 0;
            }
            // A trailing partial page is kept only when no page has been closed yet (currentPage
            // still 0) or for local and cloud favourites; otherwise leftover items are not put on
            // any page in this call.
            if(k == itemCount - 1 && (currentPage == 0 || sectionData.getSectionType() == SectionType.LOCAL_FAVORITE || sectionData.getSectionType() == SectionType.CLOUD_FAVORITE) && currentPageItemList.size() > 0) {
                page2ItemListMap.put(Integer.valueOf(currentPage), currentPageItemList);
                currentPage++;
            }
        }

        sectionData.setPagingStartPos(nextPagingStartPos);
        // An all-digit section id seeds layout rotation in pickLayout; any other id uses 1.
        int sectionNumber = 1;
        String currentSectionId = sectionData.getSectionId();
        if(currentSectionId != null && TextUtils.isDigitsOnly(currentSectionId))
            sectionNumber = Integer.parseInt(currentSectionId);

        Iterator iterator = page2ItemListMap.keySet().iterator();

        while(iterator.hasNext()) {
            Integer pageIndex = (Integer)iterator.next();
            List pageItems = (List)page2ItemListMap.get(pageIndex);
            SectionType currentSectionType = sectionData.getSectionType();
            // The topic's first page, and on NORMAL screens every Weibo or favourite page, take
            // the first layout for the page's size; all other pages go through pickLayout.
            if((currentSectionType == SectionType.TOPIC && pageIndex.intValue() == 0) || ScreenUtil.getScreenSize(context) == ScreenSize.NORMAL && (currentSectionType.isWeibo() || currentSectionType.isWeiboDefined() || currentSectionType.isFavorite()))
            {
                XGLayout firstLayout = (XGLayout)((ArrayList)layoutsByCount.get(Integer.valueOf(pageItems.size()))).get(0);
                bindBoxes(pageItems, firstLayout);
            } else
            {
                bindBoxes(pageItems, pickLayout(sectionNumber, pageIndex.intValue(), pageItems));
            }
        }

        return page2ItemListMap;

    }

    private XGLayout pickLayout(int section, int page, List pageItemList){
        // The layout with the least shortage (deficit closest to 0) wins, ties going to the
        // smaller surplus; when only one candidate exists it is taken without scoring.
        int bestSurplus = 1000;
        int bestDeficit = -1000;
        Object bestLayout = null;
        ArrayList exactLayouts = new ArrayList();
        int scores[] = countScores(pageItemList);
        ArrayList candidates = (ArrayList)layoutsByCount.get(Integer.valueOf(pageItemList.size()));
        if(candidates.size() != 1)
        {
            XGLayout xgLayout;
            for(Iterator iterator = candidates.iterator(); iterator.hasNext();)
            {
                xgLayout = (XGLayout)iterator.next();
                int layoutScore[] = computeLayoutScore(xgLayout, scores);
                if(layoutScore[1] > bestDeficit)
                {
                    bestDeficit = layoutScore[1];
                    bestSurplus = layoutScore[0];
                    bestLayout = xgLayout;
                } else
                if(layoutScore[1] == bestDeficit && layoutScore[0] < bestSurplus)
                {
                    bestDeficit = layoutScore[1];
                    bestSurplus = layoutScore[0];
                    bestLayout = xgLayout;
                }
                // Exact means no shortage and no surplus.
                if(layoutScore[1] == 0 && layoutScore[0] == 0)
                    exactLayouts.add(xgLayout);
            }
        } else
        {
            bestLayout = candidates.get(0);
        }

        // When several layouts fit exactly, (section + page) mod their count picks one so pages
        // rotate through them; example: 3 exact layouts, section 5, page 2 gives index 7 % 3 = 1.
        int exactCount = exactLayouts.size();
        if(exactCount > 1)
            bestLayout = (XGLayout)exactLayouts.get((section + page) % exactCount);

        return ((XGLayout) (bestLayout));
    }

    /**
     * Walks the four score classes from 0 to 18 carrying a running difference of layout slots
     * minus items: each non-negative value adds to surplus, each negative one to the deficit in
     * result[1]; example: slots {0,1,1,1} against counts {0,0,2,1} give running values 0,1,0,0, so
     * surplus 1 and deficit 0. getScoreInfo needs at least four entries.
     */
    private static int[] computeLayoutScore(XGLayout xglayout, int itemScores[]) {
        int diff = 0;
        int surplus = 0;
        int result[] = new int[2];
        int layoutScores[] = xglayout.getScoreInfo();
        int length = itemScores.length;
        for (int i = 0; i < length; i++) {
            diff = (diff + layoutScores[i]) - itemScores[i];
            if (diff >= 0)
                surplus += diff;
            if (diff < 0)
                result[1] += diff;
        }

        result[0] = surplus;
        return result;
    }

    /**
     * Counts the page's items per score class 0, 6, 12 and 18 into indices 0 to 3; any other score
     * is not counted.
     */
    private static int[] countScores(List list) {
        int counts[] = new int[4];
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Item item = (Item) iterator.next();
            switch (item.getScore()) {
                default:
                    break;
                case 0:
                    counts[0]++;
                    break;
                case 6:
                    counts[1]++;
                    break;
                case 12:
                    counts[2]++;
                    break;
                case 18:
                    counts[3]++;
                    break;
            }
        }
        return counts;
    }

    /**
     * Assigns boxes in order, item i getting box i, and stops after the layout's last box.
     */
    private static void bindBoxes(List list, XGLayout layout) {
        ArrayList boxList = layout.getBoxList();
        for (int i = 0; i < boxList.size() && list.get(i) != null; i++)
            ((Item) list.get(i)).setBox((Box) boxList.get(i));
    }

    /**
     * The asset is an array of groups, each holding a layout array whose entries are arrays of
     * boxes with x, y, width and height.
     */
    private void loadLayouts() {
        String json;
        if (ScreenUtil.getScreenSize(context) != ScreenSize.NORMAL)
            json = JsonUtil.readAssetText(context, "layouts_for_large.json");
        else
            json = JsonUtil.readAssetText(context, "layouts_for_normal.json");
        try {
            JSONArray jsonArray = new JSONArray(json);
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject layoutGroup = jsonArray.getJSONObject(i);
                JSONArray layouts = layoutGroup.getJSONArray("layout");
                ArrayList layoutList = new ArrayList();
                int layoutCount = layouts.length();
                for (int k = 0; k < layoutCount; k++) {
                    JSONArray boxes = layouts.getJSONArray(k);
                    XGLayout layout = new XGLayout();
                    int boxCount = boxes.length();
                    for (int j = 0; j < boxCount; j++) {
                        JSONObject boxObj = boxes.getJSONObject(j);
                        float x = (float) boxObj.getDouble("x");
                        float y = (float) boxObj.getDouble("y");
                        float width = (float) boxObj.getDouble("width");
                        float height = (float) boxObj.getDouble("height");
                        Box box = new Box(x, y, width, height);
                        layout.addBox(box);
                    }

                    layoutList.add(layout);
                }
                // layouts are keyed by the number of items they hold
                layoutsByCount.put(i + 1, layoutList);
            }

        } catch (JSONException e) {
            // A JSONException is only printed, leaving layoutsByCount with the groups that were
            // completely read before it.
            e.printStackTrace();
        }
    }
}
