/*
 * Callbacks for playback start and for a frame given by its index.
 */
package lib.xianguo.widget.gifview;

public interface GifFrameListener {
	
	public void onStart();
	
	public void onFrame(int frameIndex);

}
