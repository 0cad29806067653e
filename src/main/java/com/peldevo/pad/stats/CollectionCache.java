/*
 * Buffers user behavior events as BehaviorRecord objects in one static list, persists that list to
 * a private cache file and uploads it in batches. Each public recorder loads the saved list on
 * first use, fills shared static fields, appends a record and usually clears those fields again.
 * Article reading is timed between beginArticleView and endArticleView, and page stay time between
 * trackPage calls with in true and then false. Every append calls scheduleFlush, which starts an
 * UploadTask once five records wait (market views force it). uploadRecords sends batches of five,
 * drops the sent records and has SaveTask write the rest back.
 */
package com.peldevo.pad.stats;

import android.content.Context;

import com.peldevo.pad.base.App;
import com.peldevo.pad.util.SystemUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计数据缓存
 */
public final class CollectionCache
{
    // 是否开启统计，默认不开启
    private static boolean tracking = false;
    // 当前统计的页面的id
    private static String pageSectionId = null;

    /**
     * Type of the page opened by trackPage; it must match on leave together with pageSectionId.
     */
    private static String pageSectionType = null;

    private static String marketName = null;

    /**
     * articleId, sectionType, sectionId and recordType are shared by all recorders;
     * beginArticleView keeps them set until endArticleView, and the other recorders' guards read
     * them.
     */
    private static String articleId = null;

    private static String sectionType = null;

    private static String sectionId = null;

    private static int pageType;

    private static int recordType;

    /**
     * Epoch milliseconds; records store it divided by 1000 as a string, e.g. 123,456 ms becomes
     * "123".
     */
    private static long startTime = 0;

    private static long endTime = 0;

    /**
     * Set when a page is entered; the leave call subtracts it to get the stay time.
     */
    private static long pageStartTime;

    /**
     * Kept so scheduleFlush can check isAlive and avoid starting a second upload while one runs.
     */
    private static Thread uploadThread = null;

    private static Thread saveThread = null;

    // 每满5条上传一次
    static List<BehaviorRecord> records = null;

    /**
     * Only the file is deleted; the in-memory list remains, and the next save writes it back.
     */
    public static void clearCache(Context context)
    {
        FileStorage.deleteFile(context, "xg_collection_info_cache.bat");
    }

    /**
     * Replaces the list with a new synchronized one seeded from the cache file, so any records
     * already in memory are discarded; the cast expects the List that SaveTask wrote.
     */
    @SuppressWarnings("unchecked")
    public static void loadRecords()
    {
        final App app = App.getInstance();
        Object temp = FileStorage.loadObject(app, "xg_collection_info_cache.bat");
        records = Collections.synchronizedList(new ArrayList<BehaviorRecord>());
        if (temp != null)
        {
            records.addAll((List<BehaviorRecord>)temp);
        }
    }

    public static void recordSectionView(String target, String targetId)
    {
        if (records == null)
        {
            loadRecords();
        }
        // Skipped while beginArticleView holds both sectionId and sectionType; the record then
        // carries whatever articleId is currently held.
        if (sectionId == null || sectionType == null)
        {
            sectionId = targetId;
            sectionType = target;
            recordType = 1;
            startTime = System.currentTimeMillis();
            // 立即将这个行为记录下来
            BehaviorRecord record = new BehaviorRecord();
            record.setArticleId(articleId);
            record.setSectionType(sectionType);
            record.setSectionId(sectionId);
            record.setType(recordType);
            record.setStartTime(startTime / 1000 + "");
            record.setEndTime(null);
            records.add(record);
            // 进行一次上传
            scheduleFlush(false);

            // Clearing the shared fields lets the next recorder's guard pass again.
            sectionType = null;
            sectionId = null;
            recordType = 0;
            articleId = null;
            startTime = 0;
        }
    }

    // 点击一篇文章，立即记录
    public static void recordArticleView(String sectionId, String articleId, String sectionType)
    {
        if (records == null)
        {
            loadRecords();
        }
        // Unlike the section guard, a missing articleId alone also lets the click be recorded.
        if (CollectionCache.sectionId == null || CollectionCache.sectionType == null || CollectionCache.articleId == null)
        {
            CollectionCache.articleId = articleId;
            CollectionCache.sectionId = sectionId;
            CollectionCache.sectionType = sectionType;
            recordType = 0;
            startTime = System.currentTimeMillis();
            // 立即将这个行为记录下来
            BehaviorRecord record = new BehaviorRecord();
            record.setSectionId(CollectionCache.sectionId);
            record.setArticleId(CollectionCache.articleId);
            record.setSectionType(CollectionCache.sectionType);
            record.setType(recordType);
            record.setStartTime(startTime / 1000 + "");
            record.setEndTime(null);
            records.add(record);
            // 进行一次上传
            scheduleFlush(false);
            CollectionCache.sectionType = null;
            CollectionCache.sectionId = null;
            recordType = 0;
            CollectionCache.articleId = null;
            startTime = 0;
        }
    }

    // 当用户点击进入行业时，统计用户进入行业
    public static void recordMarketView(String name)
    {
        if (records == null)
        {
            loadRecords();
        }
        // A null name records nothing.
        if (name != null)
        {
            marketName = name;
            recordType = 3;

            // 立即将这个行为记录下来
            BehaviorRecord record = new BehaviorRecord();
            record.setMarketName(marketName);
            record.setType(recordType);
            // Market records carry only the name and type, and the forced flush uploads even when
            // fewer than five records wait.
            records.add(record);
            // 进行一次上传
            scheduleFlush(true);
            marketName = null;
            sectionType = null;
            sectionId = null;
            recordType = 0;
            articleId = null;
        }
    }

    /**
     * With in true, remembers the page and its start time; with in false, records a type 2 stay
     * record if the same page is left.
     */
    public static void trackPage(String pageSectionId, String pageSectionType, boolean in)
    {
        if (records == null)
        {
            loadRecords();
        }
        if (in)
        {
            CollectionCache.pageSectionId = pageSectionId;
            CollectionCache.pageSectionType = pageSectionType;
            pageStartTime = System.currentTimeMillis();
            pageType = 2;
        }
        else
        {
            // When a page is held, both arguments must be non-null here, since equals is called on
            // them.
            if (CollectionCache.pageSectionId != null && pageSectionId.equals(CollectionCache.pageSectionId)
                && pageSectionType.equals(CollectionCache.pageSectionType))
            {
                BehaviorRecord record = new BehaviorRecord();
                record.setSectionId(CollectionCache.pageSectionId);
                record.setSectionType(CollectionCache.pageSectionType);
                long pageEndTime = System.currentTimeMillis();
                // The duration goes into the startTime slot in whole seconds: entering at 10,000
                // ms and leaving at 73,500 ms gives 63,500 ms, stored as "63".
                long temp = pageEndTime - pageStartTime;
                record.setStartTime(temp / 1000 + "");
                record.setType(pageType);
                records.add(record);
                scheduleFlush(false);
            }
            // Cleared even when the ids did not match, so a mismatched leave drops the held page
            // without a record.
            CollectionCache.pageSectionId = null;
            CollectionCache.pageSectionType = null;
        }
    }

    // 开始阅读一篇阅读
    public static void beginArticleView(String articleId, String sectionType, String sectionId)
    {
        if (records == null)
        {
            loadRecords();
        }
        // Starts timing when no article is held. If a different article is held (compared ignoring
        // case), it is ended first so its record is written; reopening the same article keeps the
        // running timer.
        if (CollectionCache.articleId == null || CollectionCache.sectionType == null)
        {
            CollectionCache.articleId = articleId;
            CollectionCache.sectionType = sectionType;
            CollectionCache.sectionId = sectionId;
            recordType = 0;
            startTracking();
        }
        else
        {
            if (CollectionCache.articleId != null && CollectionCache.sectionType != null
                && (!CollectionCache.articleId.equalsIgnoreCase(articleId) || !CollectionCache.sectionType
                    .equalsIgnoreCase(sectionType)))
            {
                endArticleView();
                CollectionCache.articleId = articleId;
                CollectionCache.sectionType = sectionType;
                CollectionCache.sectionId = sectionId;
                recordType = 0;
                startTracking();
            }
        }
    }

    // 阅读一篇文章结束，对结束时间做统计
    public static void endArticleView()
    {
        // Does nothing unless startTracking has run since the last end.
        if (records != null && tracking)
        {
            endTime = System.currentTimeMillis();
            long temp = endTime - startTime;
            // Integer division truncates toward zero, so a record is skipped only when the clock
            // moved back at least one second, e.g. -1,500 ms gives -1.
            if (temp / 1000 >= 0)
            {
                // 立即将这个行为记录下来
                BehaviorRecord record = new BehaviorRecord();
                record.setArticleId(articleId);
                record.setSectionType(sectionType);
                record.setSectionId(sectionId);
                record.setType(recordType);
                record.setStartTime(startTime / 1000 + "");
                record.setEndTime(endTime / 1000 + "");

                records.add(record);
                // 进行一次上传
                scheduleFlush(false);

                // 中止当前的行为统计
                articleId = null;
                sectionType = null;
                sectionId = null;
                recordType = 0;
            }
            // When the record was skipped, the article fields stay set and the next
            // beginArticleView compares against them.
            tracking = false;
        }
    }

    /**
     * Sends buffered records in batches of five while the network is up, then saves what is left;
     * offline it only saves.
     */
    public static void uploadRecords()
    {
        final App app = App.getInstance();
        // When the list is not loaded yet, this call only loads it and sends nothing.
        if (records == null)
        {
            loadRecords();
        }
        else if (records.size() != 0)
        {
            if (SystemUtil.isNetworkConnected(app))
            {
                // Network is connected
                List<BehaviorRecord> data = new ArrayList<BehaviorRecord>();
                // 进行一次上传
                int count = 0;
                // Example with 12 records: five are sent and removed and the loop restarts at
                // index 0, then five more; with 2 left, index 1 is the last index, so the tail
                // branch sends both.
                for (int i = 0; i < records.size(); i++)
                {
                    data.add(records.get(i));
                    count++;
                    if (count == 5)
                    {
                        boolean success = uploadBatch(data);
                        if (success)
                        {
                            synchronized (records)
                            {
                                // BehaviorRecord does not override equals, so removeAll matches
                                // these exact objects and records appended meanwhile stay in the
                                // list.
                                records.removeAll(data);
                            }
                            data.removeAll(data);
                            // Set to -1 because the loop increment brings it to 0, the new head
                            // after removal.
                            i = -1;
                            count = 0;
                        }
                        else
                        {
                            // A failed batch stops the pass; unsent records stay and are saved
                            // below.
                            break;
                        }
                    }
                    else
                    {
                        // Sends the last partial batch once the final index is reached.
                        if (i == records.size() - 1 && count != 0)
                        {
                            boolean success = uploadBatch(data);
                            if (success)
                            {
                                synchronized (records)
                                {
                                    records.removeAll(data);
                                }
                                data.removeAll(data);
                            }
                            else
                            {
                                break;
                            }
                        }
                    }
                }

                synchronized (records)
                {
                    // Persists whatever remains, including an empty list after a full upload.
                    scheduleSave();
                }
            }
            else
            {
                scheduleSave();
            }
        }
    }

    /**
     * An unforced flush needs at least 5 records and no live upload thread. A forced flush skips
     * the size check but still needs no live upload thread.
     */
    private static void scheduleFlush(boolean forced)
    {
        // start an upload thread
        if ((forced || records.size() >= 5)
            && (uploadThread == null || !uploadThread.isAlive()))
        {
            uploadThread = new UploadTask();
            uploadThread.start();
        }
    }

    private static void scheduleSave()
    {
        final App app = App.getInstance();
        // A save requested while a save thread is alive is dropped rather than queued.
        if (saveThread == null || !saveThread.isAlive())
        {
            saveThread = new SaveTask(app);
            saveThread.start();
        }
    }

    private static boolean uploadBatch(List<BehaviorRecord> dataForSave)
    {
        try
        {
            JSONArray array = new JSONArray();
            for (BehaviorRecord element : dataForSave)
            {
                JSONObject obj = new JSONObject();
                // Each type sends its own key set, with type as a string.
                switch (element.getType())
                {
                    case 0:
                        // org.json's put removes the key when the value is null, so a click
                        // record's null endtime is left out.
                        obj.put("starttime", element.getStartTime());
                        obj.put("endtime", element.getEndTime());
                        obj.put("articleId", element.getArticleId());
                        obj.put("sectiontype", element.getSectionType());
                        obj.put("sectionid", element.getSectionId());
                        obj.put("type", element.getType() + "");
                        break;
                    case 1:
                        obj.put("starttime", element.getStartTime());
                        obj.put("sectiontype", element.getSectionType());
                        obj.put("sectionid", element.getSectionId());
                        obj.put("type", element.getType() + "");
                        break;
                    case 2:
                        // Page records send their stored duration under "time".
                        obj.put("time", element.getStartTime());
                        obj.put("sectiontype", element.getSectionType());
                        obj.put("sectionid", element.getSectionId());
                        obj.put("type", element.getType() + "");
                        break;
                    case 3:
                        obj.put("marketname", element.getMarketName());
                        obj.put("type", element.getType() + "");
                        break;
                }
                // A type outside 0 to 3 still adds an empty object to the array.
                array.put(obj);
            }
            return BehaviorUploader.uploadBehavior(array.toString());
        }
        catch (JSONException e)
        {
            // mute
        }
        return false;
    }

    /**
     * Resetting endTime and setting tracking arms endArticleView to write a record.
     */
    private static void startTracking()
    {
        startTime = System.currentTimeMillis();
        endTime = 0;
        tracking = true;
    }
}
