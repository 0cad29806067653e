package lib.xianguo.widget.gifview;

/**
 * Marks a screen that shows a GifView. It declares nothing; GifDemoActivity implements it.
 */
public interface GifViewListener {

}
