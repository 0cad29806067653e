/*
 * Widget-launched reader. The parent skips the intent load for from_widget launches, so each
 * creation and each new intent hides the content and starts a WidgetLoadTask with that intent
 * instead.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MX2WidgetDetailActivity extends MX2DetailActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView.setVisibility(View.INVISIBLE);
        new WidgetLoadTask(this, this.getIntent()).execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        contentView.setVisibility(View.INVISIBLE);
        new WidgetLoadTask(this, intent).execute();
    }
}
