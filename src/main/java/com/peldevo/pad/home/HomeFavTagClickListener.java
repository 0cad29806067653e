/*
 * Opens FavTagPadActivity from HomeFragment's header image and waits for its result under
 * REQUEST_TAG. The chosen tag or search keyword then comes back through
 * HomeFragment.onActivityResult.
 */
package com.peldevo.pad.home;

import android.content.Intent;
import android.view.View;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.FavTagPadActivity;

final class HomeFavTagClickListener implements View.OnClickListener {

	private final HomeFragment fragment;

	HomeFavTagClickListener(HomeFragment targetFragment) {
		fragment = targetFragment;
	}

	@Override
	public final void onClick(View v) {
		Intent tagIntent = new Intent();
		tagIntent.setClass(fragment.getActivity(), FavTagPadActivity.class);
		fragment.startActivityForResult(tagIntent, HomeFragment.REQUEST_TAG);
		// Applied right after the start call, so the new screen slides in over a still one.
		fragment.homeActivity.overridePendingTransition(R.anim.push_left_in_highspeed,
				R.anim.stay);

	}

}
