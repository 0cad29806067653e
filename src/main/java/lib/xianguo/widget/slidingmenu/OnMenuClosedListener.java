package lib.xianguo.widget.slidingmenu;

/**
 * Told by SlidingMenu when its menu has finished closing, so the content shows again.
 */
public interface OnMenuClosedListener {

	public void onClosed();

}
