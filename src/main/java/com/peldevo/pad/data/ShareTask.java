/*
 * Shares one item to a note or read-later service on an AsyncTask. onPreExecute, on the UI thread,
 * logs the channel and checks the stored login. It then either shows a progress toast or starts
 * that service's login and disables the share. doInBackground calls the matching ShareApi method.
 * onPostExecute shows the outcome, or, after an auth failure, clears the stored account and
 * restarts login. The activity is held weakly, and each step returns early once it is gone.
 */
package com.peldevo.pad.data;

import android.os.AsyncTask;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.base.ApiException;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.model.ShareChannel.ShareType;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.SectionAuthUtils;

import java.lang.ref.WeakReference;

public final class ShareTask extends AsyncTask<Object, Void, Integer> {

	private WeakReference<BaseActivity> activityRef;
	private ShareChannel channel;
	private Item item;
	/**
	 * The same code is passed to every login flow this task starts.
	 */
	private int requestCode;
	/**
	 * Holds a non-auth ApiException2 from the background step. Its message becomes the toast.
	 */
	private ApiException2 error = null;
	/**
	 * Starts true and is set false when login is missing or the channel is unsupported. Then share
	 * gives 3, and no toast follows.
	 */
	private boolean enabled = true;
	/**
	 * Set only when an ApiException carries code "10001".
	 */
	private boolean authFailed = false;

	public ShareTask(BaseActivity activity, ShareChannel channel, Item item) {
		this.activityRef = new WeakReference<BaseActivity>(activity);
		this.channel = channel;
		this.item = item;
		this.requestCode = 5;
	}

	@Override
	protected final void onPreExecute() {
		BaseActivity activity = activityRef.get();
		if (activity != null) {
			ShareType shareType = channel.shareType;
			boolean canShare;
			// 未绑定账号时提示并跳转登录
			switch (shareType) {
			case EVERNOTE:
				FlurryTracker.logEventWithResParam(R.string.event_share_way, R.string.event_share, R.string.event_share_yinxiang);
				if (SectionAuthUtils.isEvernoteLoggedIn()) {
					activity.showToastText("保存到 " + shareType.getName() + " 中...");
					canShare = true;
					break;
				}
				activity.showToast(R.string.need_to_login);
				SectionAuthUtils.startEvernoteLogin(activity, requestCode);
				canShare = false;
				break;
			case EVERNOTE_INTERNATIONAL:
				FlurryTracker.logEventWithResParam(R.string.event_share_way, R.string.event_share, R.string.event_share_evernote);
				if (SectionAuthUtils.isEvernoteInternationalLoggedIn()) {
					activity.showToastText("保存到 Evernote 中...");
					canShare = true;
					break;
				}
				activity.showToast(R.string.need_to_login);
				SectionAuthUtils.startEvernoteInternationalLogin(activity, requestCode);
				canShare = false;
				break;
			case YOUDAO_NOTE:
				FlurryTracker.logEventWithResParam(R.string.event_share_way, R.string.event_share, R.string.event_share_youdao);
				if (SectionAuthUtils.isYoudaoLoggedIn()) {
					activity.showToastText("保存到 " + shareType.getName() + " 中...");
					canShare = true;
					break;
				}
				activity.showToast(R.string.need_to_login);
				SectionAuthUtils.startYoudaoLogin(activity, requestCode);
				canShare = false;
				break;
			case INSTAPAPER:
				FlurryTracker.logEventWithResParam(R.string.event_share_way, R.string.event_share, R.string.event_share_instapaper);
				if (SectionAuthUtils.isInstapaperLoggedIn()) {
					activity.showToastText("分享到 " + shareType.getName() + " 中...");
					canShare = true;
					break;
				}
				activity.showToast(R.string.need_to_login);
				SectionAuthUtils.startClientLogin(activity, requestCode);
				canShare = false;
				break;
			case POCKET:
				FlurryTracker.logEventWithResParam(R.string.event_share_way, R.string.event_share, R.string.event_share_pocket);
				if (SectionAuthUtils.isPocketLoggedIn()) {
					activity.showToastText("分享到 " + shareType.getName() + " 中...");
					canShare = true;
					break;
				}
				activity.showToast(R.string.need_to_login);
				SectionAuthUtils.startPocketLogin(activity, requestCode);
				canShare = false;
				break;
			default:
				canShare = false;
				break;
			}
			enabled = canShare;
		}
	}

	/**
	 * Result codes: 1 success, 2 failure or activity gone, 3 share disabled. The title falls back
	 * to the author name, and the content falls back to the item's plain content.
	 */
	private Integer share() {
		BaseActivity activity = activityRef.get();
		if (activity == null) {
			return 2;
		}

		if (!enabled) {
			return 3;
		}

		try {
			boolean result = false;
			String title = item.getArticleTitle();
			if (title == null) {
				title = item.getAuthorName();
			}
			String content = item.getArticleContent();
			if (content == null) {
				content = item.getContent();
			}
			String link = item.getArticleLink();
			switch (channel.shareType) {
			case EVERNOTE:
				result = ShareApi.shareToEvernote(title, content, link);
				break;
			case EVERNOTE_INTERNATIONAL:
				result = ShareApi.shareToEvernoteInternational(title, content, link);
				break;
			case YOUDAO_NOTE:
				result = ShareApi.shareToYoudao(title, content, link);
				break;
			case INSTAPAPER:
				// Instapaper gets the link and uses the title as its description. Pocket gets only
				// the link.
				result = ShareApi.shareToInstapaper(link, title);
				break;
			case POCKET:
				result = ShareApi.shareToPocket(link);
				break;
			default:
				break;
			}
			return result ? 1 : 2;

		} catch (ApiException e) {
			// An ApiException is caught before ApiException2, so it is never stored in error. A
			// code other than "10001" ends as a plain failure toast.
			if ("10001".equals(e.getCode())) {
				authFailed = true;
			}
		} catch (ApiException2 e) {
			error = e;
		}
		return 2;
	}

	@Override
	protected final Integer doInBackground(Object... params) {
		return share();
	}

	@Override
	protected final void onPostExecute(Integer result) {
		BaseActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}

		ShareType shareType = channel.shareType;

		// 微信渠道不在此提示结果
		if (shareType == ShareType.WEIXIN || shareType == ShareType.WEIXIN_TIMELINE) {
			return;
		}

		// Clears the stored account of the failed channel and starts its login again, instead of
		// showing a result.
		if (authFailed) {
			activity.showToast(R.string.share_auth_failed);
			switch (shareType) {
			case EVERNOTE:
				SectionAuthUtils.clearEvernoteAccount();
				SectionAuthUtils.startEvernoteLogin(activity, requestCode);
				break;
			case EVERNOTE_INTERNATIONAL:
				SectionAuthUtils.clearEvernoteInternationalAccount();
				SectionAuthUtils.startEvernoteInternationalLogin(activity, requestCode);
				break;
			case YOUDAO_NOTE:
				SectionAuthUtils.clearYoudaoAccount();
				SectionAuthUtils.startYoudaoLogin(activity, requestCode);
				break;
			case INSTAPAPER:
				SectionAuthUtils.clearInstapaperAccount();
				SectionAuthUtils.startClientLogin(activity, requestCode);
				break;
			case POCKET:
				SectionAuthUtils.clearPocketAccount();
				SectionAuthUtils.startPocketLogin(activity, requestCode);
				break;
			default:
				break;
			}
		} else {
			if (error != null) {
				activity.showToastText(error.getMessage());
			} else {
				switch (shareType) {
				case EVERNOTE:
				case EVERNOTE_INTERNATIONAL:
				case YOUDAO_NOTE:
					// A result of 3 matches neither branch, so nothing is shown.
					if (result == 1) {
						activity.showToast(R.string.note_successed);
					} else if (result == 2) {
						activity.showToast(R.string.note_failed);
					}
					break;

				default:
					if (result == 1) {
						activity.showToast(R.string.share_successed);
					} else if (result == 2) {
						activity.showToast(R.string.share_failed);
					}
					break;
				}
			}
		}
	}
}
