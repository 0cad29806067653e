/*
 * Phone detail screen opened from a widget; each launch and each new intent start a
 * WidgetDetailMobileTask with that intent.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Bundle;

public class WidgetDetailMobileActivity extends DetailMobileActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new WidgetDetailMobileTask(this, getIntent()).execute();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // The new intent is passed directly, since getIntent still returns the launch intent
        // unless setIntent is called.
        new WidgetDetailMobileTask(this, intent).execute();
    }

}
