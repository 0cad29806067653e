package lib.xianguo.widget.slidingmenu;

import android.app.Activity;
import android.view.View;

/**
 * The sliding menu state of one activity. The activity does the work itself and reads and writes
 * these fields directly: onCreate inflates slidingMenu, setBehindContentView and setContentView
 * record viewBehind and viewAbove, and onPostCreate attaches slidingMenu to the activity.
 */
public class SlidingActivityHelper {

	public Activity activity;

	public SlidingMenu slidingMenu;

	public View viewAbove;

	public View viewBehind;

	public boolean postCreateCalled = false;

	/**
	 * True slides the whole window (title bar included), false only the content view; see
	 * SlidingMenu.attachToActivity.
	 */
	public boolean slidingActionBarEnabled = false;

	/**
	 * While set, setContentView leaves viewAbove as it is.
	 */
	public boolean contentViewLocked = false;

	public SlidingActivityHelper(Activity activity) {
		this.activity = activity;
	}
}
