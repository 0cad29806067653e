/*
 * Shows the static about-us layout and, on back, closes with a slide-out-left exit animation.
 */
package com.peldevo.pad.activity;

import android.os.Bundle;

import com.peldevo.pad.R;

public class AboutUsActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
    }

    // for transition animation
    @Override
    public void onBackPressed() {
        finish();
        // Called after finish() so that this pair replaces the default exit animation.
        overridePendingTransition(R.anim.sidebar_stay, R.anim.sidebar_slideout_left);
    }
}
