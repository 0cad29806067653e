/*
 * Starts a CoverPageFetchTask and returns without waiting for the cover page to load.
 */
package com.peldevo.pad.data;

import com.peldevo.pad.base.BackgroundTask;

public final class CoverPageService {

    public static void loadCoverPage() {
        BackgroundTask fetchTask = new CoverPageFetchTask();
        fetchTask.start();
    }

}
