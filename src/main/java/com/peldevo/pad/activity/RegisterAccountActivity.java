/*
 * Offers the ways into an account: opening the login or registration screen for a result, or
 * starting a Sina or QQ social login, and logs each choice to FlurryTracker. The "source_activity"
 * extra read in onCreate decides what happens after a login returns RESULT_OK: it picks the result
 * handed back to the caller, or, for the cover page, opens the home screen. When the Weibo service
 * is available, the Sina login object is kept in sinaAuth, and onActivityResult passes the next
 * result to it and then drops it. A vertical fling anywhere on the screen, caught through
 * dispatchTouchEvent, closes the screen.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.peldevo.pad.R;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.SectionAuthUtils;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.util.UserSession;

public class RegisterAccountActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Built once in onCreate; dispatchTouchEvent passes it every touch so it can spot the vertical
	 * swipe that closes this screen.
	 */
	GestureDetector gestureDetector;
	
	/**
	 * Set only when the Sina login goes through the Weibo service. While it is non-null, the next
	 * onActivityResult is forwarded to it and it is then reset to null, so later results take the
	 * normal path.
	 */
	public com.weibo.sdk.android.a.a_2 sinaAuth;

	/**
	 * Compared against "share", "TweetActivity", "CoverPageActivity" and "CommentActivity" to
	 * choose the result after login and how back behaves; any other value, or null, just finishes
	 * the screen.
	 */
	String sourceActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_account_activity);
		ScreenLayoutUtil.setRightDialogLayout(this);
		
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_sina).setOnClickListener(this);
		findViewById(R.id.btn_qq).setOnClickListener(this);
		
		// getExtras() is used without a null check, so callers are expected to start this screen
		// with an extras bundle holding "source_activity".
		Bundle bundle = getIntent().getExtras();
		sourceActivity = bundle.getString("source_activity");
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}
				
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// 返回
					boolean result = true;
					// Only vertical flings count: the vertical speed must exceed the horizontal
					// speed, and the movement must exceed Constants.SWIPE_MIN_DISTANCE. For
					// example, e1.y=100 and e2.y=400 is a downward swipe of 300 and goes through
					// onBackPressed, so the TweetActivity result is still set; an upward swipe of
					// the same size calls finish directly and sets no result.
					if (Math.abs(velocityY) > Math.abs(velocityX)) {
						if ((e2.getY() - e1.getY()) > Constants.SWIPE_MIN_DISTANCE) {
							onBackPressed();
						} else if ((e1.getY() - e2.getY()) > Constants.SWIPE_MIN_DISTANCE) {
							finish();
						} else {
							result = false;
						}
					} else {
						result = false;
					}

					return result;
				}

				@Override
				public void onLongPress(MotionEvent e) {
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					return false;
				}

				@Override
				public void onShowPress(MotionEvent e) {
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_register:
				// 统计模块：在我的独立版块，模块的ID：进入注册页面
				FlurryTracker.logEventWithResParam(R.string.flurry_read_common, R.string.flurry_read_modules, R.string.flurry_enter_register);
				Intent intent = new Intent();
				intent.setClass(this, RegisterActivity.class);
				// Registration uses request code 4 and login uses 1, but onActivityResult branches
				// only on resultCode and sinaAuth, never on these codes.
				startActivityForResult(intent, 4);
				break;
			case R.id.btn_back:
				onBackPressed();
				break;
			case R.id.btn_sina:
				// 统计：新浪微博
				FlurryTracker.logEventWithResParam(R.string.flurry_home, R.string.follow_sections, R.string.follow_sections_sina);
				// 统计模块：在我的独立版块，模块的ID：点击新浪微博 
				FlurryTracker.logEventWithResParam(R.string.flurry_read_common, R.string.flurry_read_modules, R.string.flurry_click_sina);

				startSnsLogin(this, SectionType.SINA);
				break;
			case R.id.btn_qq:
				// 统计：腾讯微博
				FlurryTracker.logEventWithResParam(R.string.flurry_home, R.string.follow_sections, R.string.follow_sections_qq);
				// 统计模块：在我的独立版块，模块的ID：点击腾讯微博 
				FlurryTracker.logEventWithResParam(R.string.flurry_read_common, R.string.flurry_read_modules, R.string.flurry_click_qq);

				startSnsLogin(this, SectionType.QQ);
				break;
			case R.id.btn_login:
				// 统计模块：在我的独立版块，模块的ID：点击登录 
				FlurryTracker.logEventWithResParam(R.string.flurry_read_common, R.string.flurry_read_modules, R.string.flurry_click_login);
				// 以帐号登录
				Intent loginIntent = new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				startActivityForResult(loginIntent, 1);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 以指定的社交帐号登录
	 * @param activity
	 * @param type
	 */
	private void startSnsLogin(BaseActivity activity, SectionType type) {
		// 新浪微博客户端可用时走微博授权，否则走普通登录
		if (type == SectionType.SINA && SystemUtil.isWeiboServiceAvailable(activity)) {
			com.weibo.sdk.android.e weibo = com.weibo.sdk.android.e.a("YOUR_WEIBO_APP_KEY",
					"http://in-api.example/static/sina/callback.php");
			// Kept in the field so the result of this authorization, arriving in onActivityResult,
			// can be forwarded to it. QQ, or Sina without the service, goes to
			// SectionAuthUtils.startSnsLogin instead and leaves sinaAuth null.
			sinaAuth = new com.weibo.sdk.android.a.a_2(activity, weibo);
			sinaAuth.a(new SinaAuthListener(this, activity));
		} else {
			SectionAuthUtils.startSnsLogin(activity, type);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK result while a Sina login is pending is forwarded and cleared, and nothing else
		// happens. A non-OK result with no pending Sina login passes both checks and is ignored.
		if (resultCode != RESULT_OK && sinaAuth != null) {
			sinaAuth.a(requestCode, resultCode, data);
			sinaAuth = null;		// 将微博登录客户端设置为空，方便下次使用
			return;
		}
		if (resultCode == RESULT_OK) {
			// Every successful result first notifies the app that the account changed. A Sina
			// success is only forwarded; any other success returns a result chosen by
			// sourceActivity and then finishes.
			app.onAccountChanged();
			if (sinaAuth != null) {
				sinaAuth.a(requestCode, resultCode, data);
				sinaAuth = null;		// 将微博登录客户端设置为空，方便下次使用
			} else {
				if ("share".equals(sourceActivity)) {
					// 从分享页过来
				
					Section section = new Section();
					// The share screen gets back a ShareChannel under the "ShareChannel" key,
					// wrapping a PELDEVO section whose id is the logged-in user's id.
					section.setId(UserSession.getUserId());
					section.setSectionType(SectionType.PELDEVO);
					section.setTitle("示例社区");
					ShareChannel channel = new ShareChannel();
					channel.shareType = ShareChannel.getShareTypeBySectionType(SectionType.PELDEVO);
					channel.section = section;
					
					Intent rdata = new Intent();
					rdata.putExtra("ShareChannel", channel);
					setResult(RESULT_OK, rdata);
				} else if ("TweetActivity".equals(sourceActivity)) {
					// 从转发微博页过来
					Intent rdata = new Intent();
					rdata.putExtra("section_id", UserSession.getUserId());
					setResult(RESULT_OK, rdata);
				} else if ("CoverPageActivity".equals(sourceActivity)) {
					// 从封面过来登录
					ConfigPrefs.putBoolean("app_first_use", false, this);
					// Clears the first-use flag and opens home; the return skips setResult and
					// finish in this branch.
					IntentLauncher.openHome(this);
					return;
				} else if ("CommentActivity".equals(sourceActivity)) {
					Intent rdata = new Intent();
					setResult(RESULT_OK, rdata);
				}
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Only the tweet screen receives RESULT_OK with an empty intent on leaving. For other
		// callers, whatever result was set earlier stands, which is RESULT_CANCELED if none was
		// set.
		if ("TweetActivity".equals(sourceActivity)) {
			// 从转发微博类进来的返回，直接关闭Activity
			Intent data = new Intent();
			setResult(RESULT_OK, data);
			finish();
		} else {
			// 关闭登录注册界面
			finish();
		}
	}
	
	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
		ThemeManager theme = ThemeManager.getInstance();
		theme.setBackground(this, R.id.register_content_layout, R.drawable.rc_bg);
		theme.setTextColor(this, R.id.tv_register_account_title, R.color.solid_white);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event always reaches the normal view hierarchy first, so the buttons keep working;
		// the value returned is the detector's, not the views'.
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}
}
