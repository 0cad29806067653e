/*
 * Opens the favorite tag screen from SectionFragment2's header image. Each click logs one
 * analytics event, then starts FavTagMobileActivity without waiting for a result and slides it in
 * from the left.
 */
package com.peldevo.pad.home;

import android.content.Intent;
import android.view.View;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.FavTagMobileActivity;
import com.peldevo.pad.stats.FlurryTracker;

final class FavTagClickListener implements View.OnClickListener {
	private final SectionFragment2 fragment;

	FavTagClickListener(SectionFragment2 targetFragment) {
		fragment = targetFragment;
	}

	@Override
	public final void onClick(View view) {
		FlurryTracker.logEventWithResParam(
				R.string.event_fav_search_way,
				R.string.event_fav_search_item,
				R.string.event_fav_search_click);

		Intent tagIntent = new Intent();
		tagIntent.setClass(fragment.getActivity(), FavTagMobileActivity.class);
		fragment.startActivity(tagIntent);
		// Called right after startActivity, so the slide-in and stay animations replace the
		// default transition.
		fragment.baseActivity.overridePendingTransition(R.anim.push_left_in_highspeed, R.anim.stay);
	}
}
