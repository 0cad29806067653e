/*
 * Refreshes or extends a given section's data on a background thread and reports the boolean
 * outcome to a ResultCallback. doInBackground runs persistSection, which records any API error in
 * the error field. onPostExecute then toasts that error and calls the callback, but only while the
 * activity is not finishing.
 */
package com.peldevo.pad.loader;

import android.os.AsyncTask;

import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.util.IntentLauncher;

public final class SectionDataTask extends AsyncTask
{
    private BaseActivity activity;
    private Section section;
    private SectionData sectionData;
    private int mode;
    private ResultCallback callback;
    private ApiException2 error = null;

    @Override
    protected final Object doInBackground(Object... params)
    {
        return persistSection();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        boolean isSuccess = (Boolean)result;
        // A finishing activity gets neither the toast nor the callback.
        if(!activity.isFinishing())
        {
            if(error != null)
            {
                IntentLauncher.showToastText(error.getMessage(), activity);
            }
            callback.onResult(isSuccess);
        }
    }

    public SectionDataTask(BaseActivity activity, Section section, SectionData sectionData, int mode, ResultCallback callback)
    {
        this.mode = mode;
        this.activity = activity;
        this.section = section;
        this.sectionData = sectionData;
        this.callback = callback;
    }

    private Boolean persistSection()
    {
        Boolean result = false;
        try
        {
            // Mode 1 refreshes the data; any other value loads more items into the same
            // SectionData.
            if(mode == 1)
            {
                result = SectionDataLoader.updateSectionData(section, sectionData);
            }
            else
            {
                result = SectionDataLoader.loadMoreItems(section, sectionData);
            }
        }
        catch(ApiException2 e)
        {
            error = e;
        }
        catch(Exception e)
        {
            // Non-API failures report false without a message, so the user sees no toast.
            result =  false;
        }
        return result;
    }
}
