/*
 * Grid screen used only on extra-large screens: elsewhere it opens ItemList2Activity and finishes
 * on each resume. Back closes with a transition rather than running the parent's cache clearing.
 */
package com.peldevo.pad.activity;

import android.content.Intent;

import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenUtil;

public class ItemGrid2Activity extends ItemGridActivity {
    @Override
    protected void onResume() {
        if (!ScreenUtil.isXLargeScreen(this)) {
            final Intent intent = new Intent();
            intent.setClass(this, ItemList2Activity.class);
            startActivity(intent);
            finish();
        }
        // super.onResume is still called after finish, as Android requires for every onResume.
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        IntentLauncher.closeActivityWithTransition(this);
    }
}
