/*
 * Pad detail screen opened from a widget. At creation and on each new intent, it hides the top
 * bar, removes the bottom bar and runs a WidgetDetailTask with that intent to load the item.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class WidgetDetailActivity extends DetailPadActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // INVISIBLE keeps the top bar's space in the layout, while GONE removes the bottom bar
        // from it.
        topBar.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.GONE);
        WidgetDetailTask loadItemTask = new WidgetDetailTask(this, getIntent());

        loadItemTask.execute();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        topBar.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.GONE);
        WidgetDetailTask loadItemTask = new WidgetDetailTask(this, intent);
        loadItemTask.execute();
    }

}
