package lib.xianguo.widget.photoview;

/**
 * Told by PhotoView when the user taps the photo once (not the first tap of a double tap).
 */
public interface OnViewTapListener {

	public void onViewTap();

}
