/*
 * Keeps the logged-in account in ConfigPrefs and tears it down on logout. saveUserInfo writes the
 * account keys that the getters read back, and isLoggedIn depends only on the auth key being
 * present. confirmLogout asks for confirmation first. It then resets in-memory state and navigates
 * to the cover page on the calling thread. Removal of the stored keys, linked third-party accounts
 * and cached items is left to a BackgroundTask started afterwards.
 */
package com.peldevo.pad.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.CoverPageActivity;
import com.peldevo.pad.activity.manager.SyncAndUpdateService;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.BackgroundTask;
import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.db.ItemDb;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.huaban.HuabanAccountUtil;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.model.UserInfo;

import java.util.ArrayList;

/**
 * Static helpers for the logged-in account. Every value lives in ConfigPrefs under a "peldevo_*"
 * key.
 */
public final class UserSession {

	/**
	 * Returns null when no token is stored.
	 */
	public static String getAuthToken() {
		return ConfigPrefs.getStringOrDefault("peldevo_auth", null, App.getInstance());
	}
	
	/**
	 * Login state is only the presence of "peldevo_auth". saveUserInfo writes it, and the logout
	 * background task removes it.
	 */
	public static boolean isLoggedIn() {
		return ConfigPrefs.hasString("peldevo_auth", App.getInstance());
	}

	/**
	 * Reads the same key as getAvatar, so both return identical values.
	 */
	public static String getAvatarUrl() {
        return ConfigPrefs.getStringOrDefault("peldevo_user_avatar", null, App.getInstance());
	}
	
	public static String getScreenName() {
        return ConfigPrefs.getStringOrDefault("peldevo_screen_name", null, App.getInstance());
	}

    /**
     * Unlike the other getters, this defaults to an empty string rather than null when no user is
     * stored.
     */
    public static String getUserId() {
        return ConfigPrefs.getStringOrDefault("peldevo_user_id", "", App.getInstance());
    }
	
	public static String getAvatar() {
        return ConfigPrefs.getStringOrDefault("peldevo_user_avatar", null, App.getInstance());
	}
	
	/**
	 * Writes one key per field, and each getter reads back its matching key. The value from
	 * getSectionId becomes the auth token, so after this call isLoggedIn returns true. userInfo
	 * must be non-null.
	 */
	public static void saveUserInfo(UserInfo userInfo) {
	    ConfigPrefs.putString("peldevo_auth", userInfo.getSectionId(), App.getInstance());
	    ConfigPrefs.putString("peldevo_user_id", userInfo.getUserId(), App.getInstance());
	    ConfigPrefs.putString("peldevo_user_avatar", userInfo.getAvatar(), App.getInstance());
	    ConfigPrefs.putString("peldevo_screen_name", userInfo.getScreenName(), App.getInstance());
	    ConfigPrefs.putString("peldevo_exp", userInfo.getExp(), App.getInstance());
	    ConfigPrefs.putString("peldevo_coin", userInfo.getCoin(), App.getInstance());
	}
	
	/**
	 * Nothing changes unless the positive button is tapped; the negative button only dismisses the
	 * dialog.
	 */
	public static void confirmLogout(final Activity activity) {
		Dialog dialog = DialogUtil.builder(activity)
	        .setTitle("退出青禾帐号？")
	        .setMessage("通过再次登录您的青禾帐号，您可以继续阅读您关注的频道。")
	        .setPositiveButton("退出", new DialogInterface.OnClickListener() {

	            @Override
	            public void onClick(DialogInterface d, int which) {

	                App.getInstance().clearUserFavTags();

	                // 重新标记为首次使用
                    ConfigPrefs.putBoolean("app_first_use", true, activity);

	                // Only a sync that is already running is told about the logout, through the
	                // UpdateMode extra. When no sync is running, no service is started.
	                if (SyncAndUpdateService.isSyncing()) {
	                    // 同步进行中时，以退出模式通知同步服务
	                    Intent intent = new Intent(activity, SyncAndUpdateService.class);
	                    intent.putExtra("UpdateMode", 4);
	                    activity.startService(intent);
	                }

	                // 清空首页 section 列表
	                final ArrayList<Section> logoutSections = SectionManager.getInstance().getSections();
	                // The old list was captured just above, before it is replaced here. That lets
	                // the background task still delete the items of those sections after the home
	                // list is emptied. Swapping the two steps would hand it an empty list.
	                SectionManager.getInstance().setSections(new ArrayList<Section>());
	                BitmapCache.getInstance().clear();
                    App.initState = 0;

	                // 回到封面页并关闭其他界面
	                Intent homeIntent = new Intent();
	                homeIntent.setClass(activity, CoverPageActivity.class);
	                activity.startActivity(homeIntent);
	                // Lets receivers of exit_all_activity close their screens, leaving the cover
	                // page that was just started.
	                activity.sendBroadcast(new Intent("exit_all_activity"));
	                activity.finish();
	                activity.overridePendingTransition(R.anim.push_right_in_highspeed, R.anim.push_right_out_highspeed);

                    // Stored keys and account data are cleared in this task only after navigation
                    // has started. isLoggedIn keeps reading true until the removal of peldevo_auth
                    // here has run.
                    new BackgroundTask() {

                        @Override
                        public void doTask() {
                            ConfigPrefs.removeKey("peldevo_auth");
                            ConfigPrefs.removeKey("peldevo_user_id");
                            ConfigPrefs.removeKey("peldevo_user_avatar");
                            ConfigPrefs.removeKey("peldevo_screen_name");
                            ConfigPrefs.removeKey("section_list_version");
                            ConfigPrefs.removeKey("peldevo_exp");
                            ConfigPrefs.removeKey("peldevo_coin");

                            // 清理新浪微博账号
                            SectionAuthUtils.clearSinaAccount();

                            // 清理QQ账号
                            SectionAuthUtils.clearQqAccount();

                            // 清理人人网账号
                            SectionAuthUtils.clearRenrenAccount();
                            
                            // 清理印象笔记账号
                            SectionAuthUtils.clearEvernoteAccount();
                            
                            // 清理国际版印象笔记账号
                            SectionAuthUtils.clearEvernoteInternationalAccount();
                            
                            // 清理有道云笔记账号
                            SectionAuthUtils.clearYoudaoAccount();
                            
                            // 清理豆瓣账号
                            SectionAuthUtils.clearDoubanAccount();
                            
                            // 清理Instapaper账号
                            SectionAuthUtils.clearInstapaperAccount();

                            // 清理Pocket账号
                            SectionAuthUtils.clearPocketAccount();

                            //清理花瓣
                            HuabanAccountUtil.clearAccount();
                            
                            // 重置分享渠道状态
                            ShareChannel.setDefaultShareChannels();
                            
                            // 清理所有频道和所有频道下的文章
                            ItemDb.clearItems(activity);
                            // Uses the list captured before setSections emptied the home list,
                            // then empties that captured list too.
                            SectionDataLoader.deleteSectionItems(logoutSections, activity);
                            logoutSections.clear();
                        }
                    }.start();
	            }
	        })
	        .setNegativeButton("取消", null)
	        .create();

		// Exceptions from show, for example when the activity's window is no longer valid, are
		// swallowed, so logout simply offers no dialog.
		try {
			dialog.show();
		} catch (Exception e) {}
	}
}
