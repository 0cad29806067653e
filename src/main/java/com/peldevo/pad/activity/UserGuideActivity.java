/*
 * Shows the first-run guide as pages in a ViewPager, with the adapter and page listener given this
 * activity. startHome stores "user_guide_view" as true, opens the pad or mobile home depending on
 * an extra-large screen, clears the task above it, passes isFirst, plays the guide transition and
 * finishes.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.peldevo.pad.R;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.ScreenUtil;

public class UserGuideActivity extends BaseActivity {
    ViewPager pager;
    ImageView guideImage;
    
    int[] guidePageResIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_guide);

        ScreenUtil.getScreenSize(this);
        
        pager = (ViewPager) findViewById(R.id.guide_pages);
        guideImage = (ImageView) findViewById(R.id.guide);
        // Three guide page drawables; the first page image also serves as the pager background
        // behind the pages.
        guidePageResIds = new int[] {R.drawable.user_guide_hdpi_001, R.drawable.userguide_page2_1, R.drawable.userguide_page3_1};
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this, this);
        pager.setBackgroundResource(R.drawable.user_guide_hdpi_001);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new GuidePageChangeListener(this));
    }

    void startHome() {
        ConfigPrefs.putBoolean("user_guide_view", true, this);
        Intent intent = new Intent();
        if (ScreenUtil.isXLargeScreen(this)) {
            intent.setClass(this, HomePadActivity.class);
        } else {
            intent.setClass(this, HomeMobileActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isFirst", true);
        startActivity(intent);
        overridePendingTransition(R.anim.guide_enter, R.anim.guide_exit);
        finish();
    }
}
