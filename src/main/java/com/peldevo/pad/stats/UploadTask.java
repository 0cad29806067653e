/*
 * Background task that runs CollectionCache.uploadRecords, started by scheduleFlush.
 */
package com.peldevo.pad.stats;

import com.peldevo.pad.base.BackgroundTask;

final class UploadTask extends BackgroundTask
{
    @Override
    public void doTask()
    {
        CollectionCache.uploadRecords();
    }
}
