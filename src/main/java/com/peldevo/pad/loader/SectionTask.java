/*
 * Loads a section's data off the UI thread and, when the data has items, makes it the app's
 * current section, then runs a success callback that by default opens the item grid or list. The
 * static helpers build a Section from an id, a type and a name, normalising social types and
 * optionally asking the server for the user id behind a screen name before loading. onPreExecute
 * shows a cancellable loading dialog only when no cached data exists for the section.
 * onPostExecute dismisses it and either calls back or shows a retry toast.
 */
package com.peldevo.pad.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.model.Advertisement;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public final class SectionTask extends AsyncTask
{
	Activity activity;
	private App app;
    private Section section;
    private Dialog progressDialog;
    /**
     * When set, fetchSectionData first resolves the section id from the screen name on the server.
     */
    private boolean findUserId = false;
    private SuccessCallback callback;

    @Override
    protected final Object doInBackground(Object... params)
    {
        return fetchSectionData();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        boolean isSuccess = (Boolean)result;
        IntentLauncher.dismissDialog(progressDialog);
        if(isSuccess)
        {
            callback.onSuccess();
        }
        else
        {
            // Failure covers API errors, a null result and data with zero items alike.
            IntentLauncher.showToastResource(R.string.no_data_and_retry, activity);
        }
    }

    public SectionTask(Activity activity, Section section)
    {
        this.section = section;
        this.activity = activity;
        app = App.getInstance();
        callback = new SuccessCallback(){
			@Override
			public final void onSuccess() {
				IntentLauncher.openItemGridOrList(SectionTask.this.activity);
			}
        };
    }

    public SectionTask(Activity activity, Section section, SuccessCallback callback)
    {
        this.section = section;
        this.activity = activity;
        app = App.getInstance();
        this.callback = callback; 
    }
    
    private SectionTask(Activity activity, Section section, boolean findUserId, SuccessCallback callback)
    {
    	this.section = section;
    	this.activity = activity;
    	app = App.getInstance();
    	this.callback = callback; 
    	this.findUserId = findUserId;    	
    }
    
    /**
     * Named sections are looked up by screen name, start as alive and carry no extra section id.
     */
    public static void openNamedSection(String sectionId, SectionType sectionType, String sectionName, Activity activity)
    {
    	startSectionTask(sectionId, sectionType, null, sectionName, true, true, activity);
    }

    public static void openSectionWithTitle(String sectionId, SectionType sectionType, String optSectionId, String title, boolean isAlive, Activity activity)
    {
    	startSectionTask(sectionId, sectionType, optSectionId, title, isAlive, false, activity);
    }
    
    /**
     * Loads the given section as it is, with no user id lookup.
     */
    public static void openSection(Section section, final Activity activity)
    {
    	new SectionTask(activity, section, false, new SuccessCallback(){
            @Override
            public final void onSuccess()
            {
                IntentLauncher.openItemGridOrList(activity);
            }
        }).execute(new String[0]);
    }
    
    private static void startSectionTask(String sectionId, SectionType sectionType, String optSectionId, String sectionName, boolean isAlive, boolean findUserId, final Activity activity)
    {
    	// A null extra id becomes empty, so a Sina or QQ id still gets a trailing separator; for
    	// example, sectionId 42 gives the id 42$.
    	if(optSectionId == null)
    	{
    		optSectionId = "";
    	}
	
    	// Sina and QQ types, defined or not, collapse into their defined variants, whose id joins
    	// both ids with $. XG normal and PELDEVO become NORMAL and keep the extra id alone.
    	if(sectionType == SectionType.SINA || sectionType == SectionType.SINA_DEFINED)
    	{
    		sectionType = SectionType.SINA_DEFINED;
    		optSectionId = sectionId + "$" + optSectionId;
    	}
    	else if(sectionType == SectionType.QQ || sectionType == SectionType.QQ_DEFINED)
    	{
    		sectionType = SectionType.QQ_DEFINED;
    		optSectionId = sectionId + "$" + optSectionId;
    	}
    	else if(sectionType.isXGNormal() || sectionType == SectionType.PELDEVO)
    	{
    		sectionType = SectionType.NORMAL;
    	}
    	else
    	{
    		// Any other section type opens nothing.
    		return;
    	}
    	
    	Section section = new Section();
    	section.setTitle(sectionName);
    	section.setScreenName(sectionName);
    	section.setSectionType(sectionType);
    	section.setId(optSectionId);
    	section.setIsAlive(isAlive);
    	
    	new SectionTask(activity, section, findUserId, new SuccessCallback(){
            @Override
            public final void onSuccess()
            {
                IntentLauncher.openItemGridOrList(activity);
            }
        }).execute(new String[0]);
    }
	    
    private Boolean fetchSectionData()
    {
        Boolean result = false;
        try
        {
        	// The lookup may rewrite the section's id and alive flag before its data is loaded.
        	if(findUserId)
        	{
        		findSectionUserIdByName(section);
        	}
            SectionData sectionData = SectionDataLoader.loadSectionData(section);
            // Empty data counts as failure and leaves the app's current section untouched.
            if (sectionData != null && sectionData.getItemCount() != 0)
            {
                app.setCurrentSectionData(sectionData);
                app.setCurrentSection(section);
                // The banner ad is picked by section id and type value only when the app holds an
                // ad list; otherwise the previous current ad stays.
                Advertisement rawAdvertisementData = app.getAdList();
                if(rawAdvertisementData != null)
                {
                	Advertisement.AdDetail bannerAd = Advertisement.getTargetBannerAdDetail(rawAdvertisementData,
                			section.getId(), section.getSectionType().value);
                	app.setCurrentAd(bannerAd);
                }
                result = true;
            }
        }
        catch(ApiException2 e)
        {
        	// API errors are only logged, leaving the result false.
        	e.printStackTrace();
        }
        
        return result;
    }
    
    private void findSectionUserIdByName(Section section) throws ApiException2 {
    	SectionType sectionType = section.getSectionType();
    	StringBuilder urlStr = new StringBuilder("http://api.reader.example/i/user/finduserid.json?key=YOUR_API_KEY");
    	// XG normal sections are queried by the auth token with section type 3; all others by
    	// their first section id and optional type value.
    	if (sectionType.isXGNormal()) {
    		urlStr.append("&sectionid=").append(UserSession.getAuthToken());
    		urlStr.append("&sectiontype=3");
    	} else {
    		urlStr.append("&sectionid=").append(section.getFirstSectionId());
    		urlStr.append("&sectiontype=").append(sectionType.getOptSectionTypeValue());
    	}
    	
    	urlStr.append("&username=").append(JsonUtil.encodeUrl(section.getScreenName()));
    	String jsonText = HttpUtil.httpGet(urlStr.toString());
    	String userId = null;
    	// A null reply or a body that is not valid JSON leaves userId null and the section
    	// unchanged.
    	if (jsonText != null) {
    		try {
    			JSONObject jsonObj = new JSONObject(jsonText);
    			userId = JsonUtil.getString(jsonObj, "id");
				String type = JsonUtil.getString(jsonObj, "type");
				//判断用户是否活跃
				section.setIsAlive("2".equals(type)); //2:活跃
    		} catch (JSONException e) {}
    	}
    	
    	// NORMAL sections take the bare user id; other types keep their first id as a prefix, so
    	// first id 42 and user 7 give 42$7.
    	if (userId != null) {
    		if (section.getSectionType() == SectionType.NORMAL) {
    			section.setId(userId);
    		} else {
    			section.setId(section.getFirstSectionId() + "$" + userId);
    		}
    	}
    }
    
    @Override
    protected final void onPreExecute()
    {
        // With cached data, no dialog is shown and progressDialog stays null; cancelling a shown
        // dialog cancels the task, so neither onPostExecute nor the callback runs.
        if(!CacheStorage.hasSectionData(section.getId(), section.getSectionType().value, activity))
        {
            progressDialog = IntentLauncher.showLoadingDialog(activity.getString(R.string.loading_subscribe), activity,
                new DialogInterface.OnCancelListener()
                {
                    @Override
                    public final void onCancel(DialogInterface dialog)
                    {
                    	SectionTask.this.cancel(true);
                    }
                });
        }
    }
}
