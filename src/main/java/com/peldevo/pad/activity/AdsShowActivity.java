/*
 * Splash screen that builds one third-party ad object, chosen by adSource, and gives it a listener
 * for its events. It then posts AdsShowActivity$1 to run three seconds later, which shows the ad
 * or falls through to home. The immobAdView, inmobiAd and domobAd fields are package-visible so
 * that runnable can read them, and onCreate sets at most one of them. onResume and onPause forward
 * to the Immob view, and onDestroy removes the pending runnable.
 */
package com.peldevo.pad.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.immob.sdk.ImmobView;

import com.peldevo.pad.R;
import com.peldevo.pad.ad.DomobListener;
import com.peldevo.pad.ad.ImmobDefaultListener;
import com.peldevo.pad.ad.InMobiListener;

/**
 * 显示广告Activity
 * 
 */
public class AdsShowActivity extends BaseActivity {
	private RelativeLayout adContainer;
	ImmobView immobAdView;
	com.inmobi.androidsdk.a_2 inmobiAd;
	cn.domob.android.ads.l domobAd;
	private String adSource;
	private final Handler handler = new Handler();
	private Runnable showAdTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ads);

		// Fixed to "limei", so only the ImmobView branch runs and the InMobi and Domob fields stay
		// null.
		adSource = "limei";
		if (adSource.equals("inmmobi")) {
			com.inmobi.androidsdk.a_2 mIMAdView = new com.inmobi.androidsdk.a_2(this,
					getString(R.string.inmmobi_apid));
			InMobiListener listener = new InMobiListener(this);
			mIMAdView.a(listener);
			com.inmobi.androidsdk.f adrequest = new com.inmobi.androidsdk.f();
			adrequest.d = false;
			mIMAdView.a(adrequest);
			inmobiAd = mIMAdView;
		} else if (adSource.equals("limei")) {
			String PUBLISHER_ID = getString(R.string.limeiad_publisher_id);

			ImmobView splash = new ImmobView(this, PUBLISHER_ID);
			ImmobDefaultListener listener = new ImmobDefaultListener(this);
			splash.setAdListener(listener);
			immobAdView = splash;

			// MATCH_PARENT in both directions lets the Immob view fill the root layout it is added
			// to.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			immobAdView.setLayoutParams(layoutParams);
			adContainer = (RelativeLayout) findViewById(R.id.adsshow_rootlayout);
			adContainer.addView(immobAdView);
		} else if (adSource.equals("duomeng")) {
			cn.domob.android.ads.l splashAd = new cn.domob.android.ads.l(this,
					getString(R.string.domob_append_id),
					getString(R.string.domob_publisher_id),
					cn.domob.android.ads.m.DomobSplashModeBigEmbed);

			splashAd.b();
			// 设置接收广告事件的监视器
			DomobListener splashAdListener = new DomobListener(this);
			splashAd.a(splashAdListener);
			domobAd = splashAd;
		}

		// The same Runnable instance is kept in showAdTask so that onDestroy can remove exactly
		// this callback.
		showAdTask = new AdsShowActivity$1(this);
		// 3000 ms delay before AdsShowActivity$1 decides what to show.
		handler.postDelayed(showAdTask, 3000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (immobAdView != null) {
			immobAdView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (immobAdView != null) {
			immobAdView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the runnable cannot open home or touch views after the
		// activity is gone.
		handler.removeCallbacks(showAdTask);
		super.onDestroy();
	}
}
