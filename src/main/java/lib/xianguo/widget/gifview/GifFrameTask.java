/*
 * Frame loop for a GifPlayer: each run asks the decoder for the next frame delay and posts itself
 * again on the player's handler after that delay. Delays of 0 or less repost with no delay.
 */
package lib.xianguo.widget.gifview;

final class GifFrameTask implements Runnable {

	private GifPlayer player;

	private GifFrameTask(GifPlayer player) {
		this.player = player;
	}

	GifFrameTask(GifPlayer player, byte b) {
		this(player);
	}

	@Override
	public void run() {
		int duration = player.decoder.nextFrameDelay();
		if (!player.stopped) {
			long delay = 0;
			if (duration > 0) {
				delay = duration;
			}
			// Schedule the next frame unless playback was stopped meanwhile
			synchronized (player.frameTask) {
				if (!player.stopped) {
					player.handler.postDelayed(player.frameTask, delay);
				}
			}
		}
	}
}
