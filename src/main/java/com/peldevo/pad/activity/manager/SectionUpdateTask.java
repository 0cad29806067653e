/*
 * Pool task that refreshes one section's cached data from the server and broadcasts to the home
 * grid when something changed. The section is marked as updating while the task runs, and its
 * to-update flag is cleared only after a successful update. An authorization failure is reported
 * back to the service through invalidSectionType, which onTasksFinished then announces.
 */
package com.peldevo.pad.activity.manager;

import android.content.Intent;

import com.peldevo.pad.base.ApiException;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.model.ComplexSection;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;

public final class SectionUpdateTask extends BackgroundTask {
    final SyncAndUpdateService service;

    @Override
    protected final void runTask() {
        SectionData sectionData;
        Boolean hasUpdate = false;

        section.setUpdating(true);

        try {
            sectionData = CacheStorage.loadSectionData(section.getId(), section.getSectionType().getValue(), service);
            hasUpdate = SectionDataLoader.updateSectionData(section, sectionData);
            // Only a ComplexSection keeps its loaded data in memory afterwards; other types drop
            // it once the update is applied.
            if (!(section instanceof ComplexSection)) {
                sectionData.clearSectionData();
            }
            // This is reached only without an exception, so a failed section keeps its flag and
            // syncSectionsToUpdate picks it up again.
            section.setToUpdate(false);
            section.setUpdating(false);
            if (hasUpdate) {
            	 // APPS sections never send the grid broadcast, even when they changed.
            	 if(section.getSectionType() != SectionType.APPS){
                 	Intent intent = new Intent("com.peldevo.pad.home.gridview.section.update");
                 	intent.putExtra("SectionId", section.getId());
                 	intent.putExtra("SectionTypeValue", section.getSectionType().getValue());
                 	service.sendBroadcast(intent);
                 }
            }
           
        } catch (ApiException e) {
            // 10001：授权失效
            if ("10001".equals(e.getCode())) {
            	// Tasks run in parallel and share this field, so if several sections fail this
            	// way, only the last type written is kept.
            	service.invalidSectionType = section.getSectionType();
            }
        } catch (ApiException2 e) {
        } finally {
            section.setUpdating(false);
        }

    }

    private Section section;

    public SectionUpdateTask(SyncAndUpdateService service, Section section) {
        super(service);
        this.service = service;
        this.section = section;
    }
}
