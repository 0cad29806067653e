/*
 * Started service that reconciles the section list with the server and downloads section content
 * on the inherited thread pool. The UpdateMode extra of each start command picks the path. It can
 * queue a list sync followed by all sections or only flagged ones, queue every section directly,
 * or shut down. The synchronized methods serialize list syncing and task queueing on the service,
 * while the SectionUpdateTask jobs themselves run concurrently. The syncing flag and
 * invalidSectionType carry state to onTasksFinished, which broadcasts the results and saves the
 * sections.
 */
package com.peldevo.pad.activity.manager;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.data.SectionSync;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.SyncResult;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.UserSession;

import java.util.ArrayList;

public class SyncAndUpdateService extends ConcurrentIntentService {
    private SectionManager sectionManager;
    /**
     * Set by a SectionUpdateTask on authorization error 10001 and cleared once onTasksFinished has
     * broadcast it.
     */
    SectionType invalidSectionType;
    /**
     * Static, so isSyncing answers for all instances. It is raised on every start command,
     * including one with a null intent, and lowered by onTasksFinished or shutdown.
     */
    public static boolean syncing = false;

    @Override
    public void onCreate() {
        sectionManager = SectionManager.getInstance();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        syncing = true;
        int updateMode;
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            // A missing extra means 2. Any value other than 3 or 4 goes to SectionSyncTask, where
            // only 1 selects all sections.
            updateMode = intent.getIntExtra("UpdateMode", 2);

            // 3：直接更新全部栏目；4：停止服务
            if (3 == updateMode) {
                // Runs on the calling thread but only queues SectionUpdateTask jobs, and it skips
                // the section-list sync.
                syncAllSections();
            } else {
            	if(4 == updateMode){
            		shutdown();
            	}else {
            		execute(new SectionSyncTask(this, updateMode));
				}
                
            }
            return super.onStartCommand(intent, flags, startId);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void shutdown() {
        super.shutdown();
        syncing = false;
        stopSelf();
    }

    final synchronized void syncSectionList() {
        try {
            SectionManager sectionManager = SectionManager.getInstance();
            ArrayList<Section> localSections = sectionManager.getSections();
            String localVersion = ConfigPrefs.getStringOrDefault("section_list_version", null, this);

            //如果是登陆状态
            if (UserSession.isLoggedIn()) {
                //用户ID
                String user_id = UserSession.getUserId();
                //用户的本地订阅列表
                String localSectionIds = SectionSync.encodeSectionIds(localSections);
                //服务器上的订阅列表
                SyncResult syncResult = SectionSync.syncSections(localSections, user_id, localVersion);

                // Encodes the manager's list as it stands after the sync call returns. If it
                // differs from the snapshot above, the sections were changed locally in the
                // meantime.
                String serverSectionIds = SectionSync.encodeSectionIds(sectionManager.getSections());


                // If the logged-in user changed during the call, neither the list nor the version
                // is stored. When the user is the same, the version is stored even if the list was
                // not applied.
                if (user_id.equals(UserSession.getUserId())) {
                    //同步期间本地订阅列表未改变时才使用服务器返回的列表
                    if (localSectionIds.equals(serverSectionIds)) {
                        sectionManager.setSections(syncResult.getSectionList());
                        IntentLauncher.sendBroadcastAction(this, "com.peldevo.pad.home.section.sync.finish");
                    }
                    ConfigPrefs.putString("section_list_version", syncResult.getSectionListVersion(), this);
                }
            } else {
                // Without a login the sync still runs, with a null user id. Only the returned
                // version is stored, and the local list is left as it is.
                SyncResult syncResult = SectionSync.syncSections(localSections, null, localVersion);
                ConfigPrefs.putString("section_list_version", syncResult.getSectionListVersion(), this);
            }
        } catch (Exception e) {
            // A failure inside the sync call is logged and leaves the list and the stored version
            // as they were.
            Log.w("sync error", e);
        }
    }

    final synchronized void syncAllSections() {
        ArrayList<Section> sections = sectionManager.getSections();
        if (sections == null || sections.isEmpty()) {
            return;
        }

        for (Section section : sections) {
            syncSection(section);
        }
    }

    final synchronized void syncSectionsToUpdate() {
        ArrayList<Section> sections = sectionManager.getSections();
        for (Section section : sections) {
            // SectionUpdateTask clears this flag only on success, so sections that failed earlier
            // are queued again here.
            if (section.isToUpdate()) {
                syncSection(section);
            }
        }
    }

    private synchronized void syncSection(Section section) {
        execute(new SectionUpdateTask(this, section));
    }

    @Override
    public final void onTasksFinished() {
        // The auth failure is broadcast before the sections are saved and the finish action is
        // sent. It is then cleared, so it is announced only once.
        syncing = false;
        if(invalidSectionType!=null){
        	SectionType type  = invalidSectionType;
        	
        	Intent intent = new Intent("com.peldevo.pad.home.section.oauth.invlid");
            intent.putExtra("OauthInvlidSectionType", type);
            sendBroadcast(intent);
            
            invalidSectionType = null;
        };
        SectionManager.getInstance().saveSections();
        IntentLauncher.sendBroadcastAction(this, "com.peldevo.pad.section.sync.and.update.finish");
    }

    public static boolean isSyncing() {
        return syncing;
    }
}
