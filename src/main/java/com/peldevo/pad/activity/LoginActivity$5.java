package com.peldevo.pad.activity;

import android.content.DialogInterface;

import com.peldevo.pad.loader.LoginSyncTask;
import com.peldevo.pad.stats.FlurryTracker;

final class LoginActivity$5 implements android.content.DialogInterface.OnClickListener
{
    final LoginActivity activity;

    LoginActivity$5(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Overwrite choice: logs the same key as merge with a different value, and the sync runs
        // with false.
        FlurryTracker.logEventWithResParam(0x7f060028, 0x7f060029, 0x7f06002e);
        (new LoginSyncTask(activity.account, activity.password, false, activity)).execute();
    }
}
