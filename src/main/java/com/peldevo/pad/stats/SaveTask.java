/*
 * Background task that writes the shared records list to the cache file;
 * CollectionCache.scheduleSave starts it.
 */
package com.peldevo.pad.stats;

import android.content.Context;

import com.peldevo.pad.base.BackgroundTask;

final class SaveTask extends BackgroundTask
{
    private final Context context;

    SaveTask(Context context)
    {
        this.context = context;
    }

    @Override
    public void doTask()
    {
        FileStorage.saveObject(context, "xg_collection_info_cache.bat", CollectionCache.records);
    }
}
