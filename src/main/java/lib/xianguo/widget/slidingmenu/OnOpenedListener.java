package lib.xianguo.widget.slidingmenu;

/**
 * Told by SlidingMenu when its menu has finished opening.
 */
public interface OnOpenedListener {

	public void onOpened();

}
