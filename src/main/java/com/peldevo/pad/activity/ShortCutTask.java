/*
 * Opens a section named by an intent's extras. The constructor reads the section name and an
 * "id,type" info string. doInBackground upgrades app data, looks the section up in the locally
 * cached sections and their cached data, and returns a code of 2, 1 or 0. onPostExecute turns that
 * code into the next activity and finishes ShortCutActity in every case.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class ShortCutTask extends AsyncTask{
    final ShortCutActity activity;
    private String sectionId;
    private int sectionTypeValue = 0;
    private String sectionName;
    @Override
    protected final Object doInBackground(Object...objects ) {
        
        activity.app.upgradeData();
        
        SectionType sectionType = SectionType.getSectionType(sectionTypeValue);
        Section targetSection;
        SectionData targetSectionData;
        // Result codes: 2 means the section and its items were found, 1 means both were found but
        // there are no items, and 0 means the section or its data is not cached.
        Integer result=0;
      //load target section
        ArrayList localSections = CacheStorage.loadSectionsWithBackup(activity);
        if(localSections == null||localSections.size()==0){
            targetSection = null;
        }else{
            targetSection=null;
            for(Iterator it = localSections.iterator();it.hasNext();){
                Section configSec =(Section) it.next();
                // A match needs both the id and the section type; the same id under another type
                // does not count.
                if(sectionId.equals(configSec.getId()) && configSec.getSectionType()==sectionType){
                    targetSection = configSec;
                   break;
                }
            }
        }
        //load target section data
        targetSectionData = CacheStorage.loadSectionData(sectionId, sectionType.getValue(), activity);
        
            if (targetSection != null && targetSectionData!=null) {
                // Null and empty item lists both count as no content (1). Only a non-empty list
                // sets the app's current section and data, and yields 2.
                if(targetSectionData.getItems() == null||targetSectionData.getItems().isEmpty()){
                  //the channel has no items
                    result =1;
                }else{
                  //loaded section data successfully;
                    activity.app.setCurrentSection(targetSection);
                    activity.app.setCurrentSectionData(targetSectionData);
                    result =2;
                }
            }else{
               //the channel or its data is not stored locally
                result=0;
            }
        return result;
    }
    
    
    @Override
    protected final void onPostExecute(Object result){
        int status =(Integer)result;
        Intent intent = new Intent();
        if(status==2){
            //successful
            intent.putExtra("isFromShortCut", true);
            
            
            // On success, NOVEL sections open the novel list; other types open the grid on
            // extra-large screens and the list otherwise.
            if (sectionTypeValue==SectionType.NOVEL.value) {
                intent.setClass(activity, ItemNovelListActivity.class);
            } else if (ScreenUtil.isXLargeScreen(activity)) {
                intent.setClass(activity, ItemGridActivity.class);
            } else {
                intent.setClass(activity, ItemListActivity.class);
            }

        }else if(status==0){
            //the channel has not been added yet, ask the user to add it first
          activity.showToastText("\""+sectionName+"\" 频道尚未添加,请添加该频道");
          intent.setClass(activity,  CoverPageActivity.class);
        }else if(status==1){
            //the channel exists but has no content
            activity.showToastText("\""+sectionName+"\" 频道暂无内容");
            intent.setClass(activity,  CoverPageActivity.class);
        }
        // Every status code starts some activity and this activity then finishes, so it does not
        // stay open behind the target.
        activity.startActivity(intent);
        activity.finish();
    }

    
    
    public ShortCutTask( final ShortCutActity activity, final Intent intent) {
        this.activity =activity;
        this.sectionName = intent.getStringExtra("com.peldevo.pad.sectioname");
        // A missing or empty name becomes "", so the toasts built in onPostExecute never show the
        // text null.
        if(TextUtils.isEmpty(this.sectionName)){
            this.sectionName="";
        }
        String sectionInfo = intent.getStringExtra("com.peldevo.pad.info");
        // Example: an info string of "42,3" gives sectionId "42" and sectionTypeValue 3. Any other
        // number of comma-separated parts cancels the task and sends the user to CoverPageActivity
        // instead.
        String[] info =sectionInfo.split(",");
        if(info!=null&& info.length==2){
            String sectionIdStr=info[0];
            this.sectionId=sectionIdStr;
            this.sectionTypeValue= Integer.parseInt(info[1]);
        }else{
            this.cancel(true);
                Intent coverIntent =new Intent();
                coverIntent.setClass(activity, CoverPageActivity.class);
                activity.startActivity(coverIntent);
                activity.finish();
        }
        
        
}
}
