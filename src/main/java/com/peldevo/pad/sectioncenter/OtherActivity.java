/*
 * Hosts an OtherFragment built from the launching Intent's extras and watches every touch for
 * horizontal flings: a left fling starts the "com.peldevo.pad.SetHostAction" activity with host
 * 1001, and a right fling closes this screen with a slide-right animation.
 */
package com.peldevo.pad.sectioncenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;

public class OtherActivity extends BaseActivity {
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Added only on first creation; after recreation the fragment manager restores the
		// fragment, so adding it again would duplicate it.
		if (savedInstanceState == null) {
			Fragment f = new OtherFragment();
			f.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){

			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null) {
		            return false;
		        }
				// Flings drifting more than 250 px vertically are ignored; otherwise at least 100
				// px horizontally and |velocityX| over 200 are needed, e.g. x moving 400 to 250 at
				// velocity -800 counts as a left fling.
				if (Math.abs(e1.getY() - e2.getY()) > 250) {
		            return false;
				}
				if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
		            Intent i = new Intent("com.peldevo.pad.SetHostAction");
		            i.addCategory(Intent.CATEGORY_DEFAULT);
		            i.putExtra("host", 1001);
		        	startActivity(i);
		        }else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
		        	finish();
		        	overridePendingTransition(R.anim.fd_push_right_in, R.anim.fd_push_right_out);
		        }
				return false;
				
			}
			
		});


	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.fd_push_right_in,
				R.anim.fd_push_right_out);
	}

}
