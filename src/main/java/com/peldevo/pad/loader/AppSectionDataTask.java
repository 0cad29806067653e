/*
 * Refreshes or extends the app's current section data on a background thread and reports the
 * boolean outcome to a ResultListener. The constructor snapshots the current section and its data
 * from the App singleton. doInBackground runs persistSection, and onPostExecute, on the UI thread,
 * toasts any captured API error before calling the listener.
 */
package com.peldevo.pad.loader;

import android.app.Activity;
import android.os.AsyncTask;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.util.IntentLauncher;

public final class AppSectionDataTask extends AsyncTask
{
    private Activity activity;
    private int mode;
    private Section section;
    private SectionData sectionData;
    private ResultListener callback;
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
        // When the activity is finishing, neither the toast nor the listener runs, so the caller
        // gets no outcome at all.
        if(!activity.isFinishing())
        {
            if(error != null)
            {
                IntentLauncher.showToastText(error.getMessage(), activity);
            }
            callback.onOutcome(isSuccess);
        }
    }

    public AppSectionDataTask(Activity activity, int mode, ResultListener callback)
    {
        this.mode = mode;
        this.activity = activity;
        this.section = App.getInstance().getCurrentSection();
        this.sectionData = App.getInstance().getCurrentSectionData();
        this.callback = callback;
    }

    private Boolean persistSection()
    {
        Boolean result = false;
        try
        {
            // Mode 1 refreshes the section data; every other mode value loads more items.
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
            // The result stays false; the exception is kept so onPostExecute can show its message.
            error = e;
        }
        catch(Exception e)
        {
            // Other failures also report false but set no error, so no toast appears.
            result =  false;
        }
        return result;
    }
}
