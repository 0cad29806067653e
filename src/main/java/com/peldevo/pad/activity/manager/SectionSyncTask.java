/*
 * Pool task that, when a network is available, refreshes the section list and, for a logged-in
 * user, the account, and then queues section downloads. The list sync runs first, so the sections
 * picked afterwards come from the updated list.
 */
package com.peldevo.pad.activity.manager;

import com.peldevo.pad.data.AccountApi;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.UserSession;

public final class SectionSyncTask extends BackgroundTask {
    final SyncAndUpdateService service;

    @Override
    protected final void runTask() {
        if (SystemUtil.isNetworkConnected(service)) {
            service.syncSectionList();
            if (UserSession.isLoggedIn()) {
            	AccountApi.fetchAccount();
            }

            // 1：更新全部栏目，其他：只更新待更新的栏目
            if (mode == 1) {
                service.syncAllSections();
            } else {
                service.syncSectionsToUpdate();
            }
        }
    }

    private int mode;

    public SectionSyncTask(SyncAndUpdateService service, int mode) {
        super(service);
        this.service = service;
        this.mode = mode;
    }
}
