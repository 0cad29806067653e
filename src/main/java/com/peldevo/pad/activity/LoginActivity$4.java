/*
 * Merge choice of the channel-sync dialog. Logs the merge analytics event and starts a
 * LoginSyncTask with the account and password stored when login was tapped, passing true where the
 * replace choice passes false.
 */
package com.peldevo.pad.activity;

import android.content.DialogInterface;

import com.peldevo.pad.R;
import com.peldevo.pad.loader.LoginSyncTask;
import com.peldevo.pad.stats.FlurryTracker;

final class LoginActivity$4 implements android.content.DialogInterface.OnClickListener
{
    final LoginActivity activity;

    LoginActivity$4(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        FlurryTracker.logEventWithResParam(R.string.event_sliding_login_way, R.string.event_sliding_login_item, R.string.event_sliding_login_xg_merge);
        (new LoginSyncTask(activity.account, activity.password, true, activity)).execute();
    }
}
