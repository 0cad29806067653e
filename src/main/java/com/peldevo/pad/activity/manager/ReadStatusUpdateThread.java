/*
 * Background thread that, when online, uploads the read marks stored per section and other cached
 * records. It then always prunes cached section data and images, saves the section list and
 * discards the in-memory section state. Read marks stay on the device until the server accepts
 * them, so a failed upload is retried on a later run. It ends by stopping its service and calling
 * onTasksFinished.
 */
package com.peldevo.pad.activity.manager;

import android.content.Context;
import android.os.Process;

import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.data.ReaderApi;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class ReadStatusUpdateThread extends Thread {
    final UpdateService service;

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        if (SystemUtil.isNetworkConnected(service.getApplicationContext())) {
            Context context = service.getApplicationContext();

            if (SystemUtil.isNetworkConnected(context)) {
                HashMap<String, String> flags = ReaderApi.getReadItemFlags(context);

                if (flags != null && !flags.isEmpty()) {
                    Set<Map.Entry<String, String>> set = flags.entrySet();

                    for (Map.Entry<String, String> entry : set) {
                        String readFlagKey = entry.getKey();
                        // The 10-character prefix is cut off, so the key "item_read_42" yields
                        // section id "42". Keys without the prefix are skipped.
                        if (readFlagKey.startsWith("item_read_")) {
                            String sectionId = readFlagKey.substring(10);
                            String ids = entry.getValue();
                            // The flag is cleared only when markArticlesRead returns true, which
                            // keeps unsent ids for the next pass.
                            if (ReaderApi.markArticlesRead(sectionId, ids)) {
                                ReaderApi.clearItemReadFlag(sectionId, context);
                            }
                        }
                    }
                }
            }

            CollectionCache.uploadRecords();
        }

        ArrayList<Section> sections = SectionManager.getInstance().getSections();

        CacheStorage.deleteStaleSectionData(sections, this.service.getApplicationContext());
        // A full image cache gets deleteImagesOlderThan with an age of 2; otherwise trimImageCache
        // decides what to drop.
        if (CacheStorage.isImageCacheFull(this.service.getApplicationContext())) {
            CacheStorage.deleteImagesOlderThan(this.service.getApplicationContext(), 2);
        } else {
            CacheStorage.trimImageCache(this.service.getApplicationContext());
        }

        BitmapCache cache = BitmapCache.getInstance();
        cache.clear();
        // The list fetched above is saved before resetInstance, so what is persisted is the state
        // of the instance that is about to be dropped.
        CacheStorage.saveSections(sections, this.service.getApplicationContext());
        SectionManager.resetInstance();
        this.service.stopSelf();
        this.service.onTasksFinished();
    }

    ReadStatusUpdateThread(UpdateService service) {
        this.service = service;
    }
}
