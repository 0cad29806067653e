/*
 * Supplies one inflated guide_page view per resource id in the activity's guidePageResIds, so the
 * page count follows that array's length. Each page shows its image, and only the last page also
 * shows a start button that calls startHome. Pages are added to and removed from the pager
 * container directly, and the view itself serves as the page key checked in isViewFromObject.
 */
package com.peldevo.pad.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldevo.pad.R;

final class GuidePagerAdapter extends android.support.v4.view.PagerAdapter {

	LayoutInflater inflater;
	final UserGuideActivity activity;

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public Object instantiateItem(ViewGroup parent, int position) {
		View view = inflater.inflate(R.layout.guide_page, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		imageView.setImageResource(activity.guidePageResIds[position]);
		// With three ids, only position 2 gets the visible start button.
		if (position == -1 + activity.guidePageResIds.length) {
			View startButton = view.findViewById(R.id.startButton);
			startButton.setVisibility(View.VISIBLE);
			startButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					activity.startHome();
				}

			});
		}
		// The returned view is the key that destroyItem later removes and isViewFromObject
		// compares by identity.
		parent.addView(view, 0);
		return view;
	}

	public void destroyItem(ViewGroup parent, int position, Object object) {
		parent.removeView((View) object);
	}

	public int getCount() {
		return activity.guidePageResIds.length;
	}

	public GuidePagerAdapter(UserGuideActivity uservideactivity, Context context) {
		activity = uservideactivity;
		inflater = LayoutInflater.from(context);
	}
}
