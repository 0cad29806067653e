/*
 * Replace choice of the channel-sync dialog. Logs the replace analytics event and starts a
 * LoginSyncTask with the stored account, password and false, the same call made when no sections
 * exist.
 */
package com.peldevo.pad.activity;

import android.content.DialogInterface;

import com.peldevo.pad.R;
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
        FlurryTracker.logEventWithResParam(R.string.event_sliding_login_way, R.string.event_sliding_login_item, R.string.event_sliding_login_xg_replace);
        (new LoginSyncTask(activity.account, activity.password, false, activity)).execute();
    }
}
