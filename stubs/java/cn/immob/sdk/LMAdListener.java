// Stand-in for the Immob (LiMei) ad SDK: ad listener (the stand-in only calls onFailedToReceiveAd).
package cn.immob.sdk;

public interface LMAdListener {
	void onAdReceived(ImmobView view);

	void onFailedToReceiveAd(ImmobView view, int errorCode);

	void onPresentScreen(ImmobView view);

	void onDismissScreen(ImmobView view);

	void onLeaveApplication(ImmobView view);
}
