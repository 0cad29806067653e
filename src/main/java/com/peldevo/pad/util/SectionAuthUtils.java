/*
 * Keeps per-service account state in ConfigPrefs under fixed key names: tokens or ids, screen
 * names and avatars. A service counts as logged in when its token or id key is present, with no
 * check that the value still works. Login screens are started for result; Instapaper credentials
 * are checked here over HTTPS with HTTP Basic auth. Numeric type codes route saveAccount and
 * clearAccount to each service's keys. logout starts a ShareAccountCancelTask and clears local
 * keys without waiting for it. Share events go to Flurry, through FlurryTracker for fixed resource
 * parameters or FlurryAgent with a map of parameters.
 */
package com.peldevo.pad.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.flurry.android.FlurryAgent;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.ClientLoginActivity;
import com.peldevo.pad.activity.OAuthActivity;
import com.peldevo.pad.activity.WebLoginActivity;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.AccountApi;
import com.peldevo.pad.data.ShareAccountCancelTask;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.huaban.HuabanAccountUtil;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.FlurryTracker;

import java.io.IOException;
import java.util.HashMap;

public final class SectionAuthUtils
{
	/**
	 * Each is*LoggedIn check tests only whether its key exists, so it turns false only after the
	 * matching clear method removes that key.
	 */
	public static boolean isSinaLoggedIn()
	{
		return ConfigPrefs.hasString("token_sina", App.getInstance());
	}

	public static boolean isRenrenLoggedIn()
	{
		return ConfigPrefs.hasString("token_renren", App.getInstance());
	}

	public static boolean isQqLoggedIn()
	{
		return ConfigPrefs.hasString("token_qq", App.getInstance());
	}

	public static boolean isInstapaperLoggedIn()
	{
		return ConfigPrefs.hasString("instapaper_id", App.getInstance());
	}

	public static boolean isPocketLoggedIn()
	{
		return ConfigPrefs.hasString("pocket_id", App.getInstance());
	}

	public static boolean isEvernoteLoggedIn()
	{
		return ConfigPrefs.hasString("evernote_id", App.getInstance());
	}

	public static boolean isEvernoteInternationalLoggedIn()
	{
		return ConfigPrefs.hasString("evernote_international_id", App.getInstance());
	}

	public static boolean isDoubanLoggedIn()
	{
		return ConfigPrefs.hasString("douban_id", App.getInstance());
	}

	public static boolean isYoudaoLoggedIn()
	{
		return ConfigPrefs.hasString("youdao_id", App.getInstance());
	}

	/**
	 * These getters return null when the key is absent; buildSection reads its values through
	 * them.
	 */
	public static String getSinaToken()
	{
		return ConfigPrefs.getStringOrDefault("token_sina", null, App.getInstance());
	}

	public static String getSinaScreenName()
	{
		return ConfigPrefs.getStringOrDefault("screen_name_sina", null, App.getInstance());
	}

	public static String getSinaAvatar()
	{
		return ConfigPrefs.getStringOrDefault("avatar_sina", null, App.getInstance());
	}

	public static String getRenrenToken()
	{
		return ConfigPrefs.getStringOrDefault("token_renren", null, App.getInstance());
	}

	public static String getRenrenScreenName()
	{
		return ConfigPrefs.getStringOrDefault("screen_name_renren", null, App.getInstance());
	}

	public static String getRenrenAvatar()
	{
		return ConfigPrefs.getStringOrDefault("avatar_renren", null, App.getInstance());
	}

	public static String getQqToken()
	{
		return ConfigPrefs.getStringOrDefault("token_qq", null, App.getInstance());
	}

	public static String getQqScreenName()
	{
		return ConfigPrefs.getStringOrDefault("screen_name_qq", null, App.getInstance());
	}

	public static String getQqAvatar()
	{
		return ConfigPrefs.getStringOrDefault("avatar_qq", null, App.getInstance());
	}

	/**
	 * The section id is stored as the token, which is the key isSinaLoggedIn tests and
	 * buildSection later reads back.
	 */
	public static void saveSinaAccount(Section section)
	{
		ConfigPrefs.putString("token_sina", section.getId(), App.getInstance());
		ConfigPrefs.putString("screen_name_sina", section.getScreenName(), App.getInstance());
		ConfigPrefs.putString("avatar_sina", section.getAvatar(), App.getInstance());
	}

	public static void saveRenrenAccount(Section section)
	{
		ConfigPrefs.putString("token_renren", section.getId(), App.getInstance());
		ConfigPrefs.putString("screen_name_renren", section.getScreenName(), App.getInstance());
		ConfigPrefs.putString("avatar_renren", section.getAvatar(), App.getInstance());
	}

	public static void saveQqAccount(Section section)
	{
		ConfigPrefs.putString("token_qq", section.getId(), App.getInstance());
		ConfigPrefs.putString("screen_name_qq", section.getScreenName(), App.getInstance());
		ConfigPrefs.putString("avatar_qq", section.getAvatar(), App.getInstance());
	}

	/**
	 * Stores the Base64 credential string from loginInstapaper or saveAccount as the account id.
	 */
	private static void saveInstapaperId(String section)
	{
		ConfigPrefs.putString("instapaper_id", section, App.getInstance());
	}

	/**
	 * Besides the three prefs keys, this also drops any section of this type from SectionManager.
	 * The id-only services below remove only their two prefs keys.
	 */
	public static void clearSinaAccount()
	{
		ConfigPrefs.removeKey("token_sina");
		ConfigPrefs.removeKey("screen_name_sina");
		ConfigPrefs.removeKey("avatar_sina");
		SectionManager.getInstance().removeSectionOfType(SectionType.SINA);
	}

	public static void clearRenrenAccount()
	{
		ConfigPrefs.removeKey("token_renren");
		ConfigPrefs.removeKey("screen_name_renren");
		ConfigPrefs.removeKey("avatar_renren");
		SectionManager.getInstance().removeSectionOfType(SectionType.RENREN);
	}

	public static void clearQqAccount()
	{
		ConfigPrefs.removeKey("token_qq");
		ConfigPrefs.removeKey("screen_name_qq");
		ConfigPrefs.removeKey("avatar_qq");
		SectionManager.getInstance().removeSectionOfType(SectionType.QQ);
	}

	public static void clearInstapaperAccount()
	{
		ConfigPrefs.removeKey("instapaper_id");
		ConfigPrefs.removeKey("instapaper_screen_name");
	}

	public static void clearPocketAccount()
	{
		ConfigPrefs.removeKey("pocket_id");
		ConfigPrefs.removeKey("pocket_screen_name");
	}

	public static void clearEvernoteAccount()
	{
		ConfigPrefs.removeKey("evernote_id");
		ConfigPrefs.removeKey("evernote_screen_name");
	}

	public static void clearEvernoteInternationalAccount()
	{
		ConfigPrefs.removeKey("evernote_international_id");
		ConfigPrefs.removeKey("evernote_international_screen_name");
	}

	public static void clearDoubanAccount()
	{
		ConfigPrefs.removeKey("douban_id");
		ConfigPrefs.removeKey("douban_screen_name");
	}

	public static void clearYoudaoAccount()
	{
		ConfigPrefs.removeKey("youdao_id");
		ConfigPrefs.removeKey("youdao_screen_name");
	}

	/**
	 * Request code is fixed at 1, and the service type travels in the "value" extra.
	 */
	public static void startOAuthLogin(Activity activity, int sectionType)
	{
		Intent i = new Intent();
		i.putExtra("value", sectionType);
		i.setClass(activity, OAuthActivity.class);
		activity.startActivityForResult(i, 1);
	}

	/**
	 * The request code is also put in the intent, so OAuthActivity can read it as well as return
	 * it.
	 */
	public static void startOAuthLoginForResult(Activity activity, int sectionType, int requestCode)
	{
		Intent i = new Intent();
		i.putExtra("value", sectionType);
		i.putExtra("requestCode", requestCode);
		i.setClass(activity, OAuthActivity.class);
		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * Sends the platform's int value plus the LoginXGByOtherSNS flag; the result arrives with
	 * request code 101.
	 */
	public static void startSnsLogin(Activity activity, SectionType platform)
	{
		Intent intent = new Intent();
		intent.putExtra("value", platform.value);
		intent.putExtra("LoginXGByOtherSNS", true);
		intent.setClass(activity, OAuthActivity.class);
		activity.startActivityForResult(intent, 101);
	}

	public static boolean loginInstapaper(String id, String password) throws ApiException2
	{
		HttpRequest request = new HttpRequest();
		// HTTP Basic credentials; on success they are kept as the Instapaper account id
		String secret = Base64.encodeToString((new StringBuilder(String.valueOf(id))).append(":").append(password).toString().getBytes(), 2);
		request.setHeader("Authorization", (new StringBuilder("Basic ")).append(secret).toString());
		try
		{
			String statusCode = request.fetchStatus("https://www.instapaper.com/api/authenticate");
			// Only status "200" saves the credential and registers it with AccountApi before
			// returning true.
			if ("200".equals(statusCode))
			{
				saveInstapaperId(secret);
				AccountApi.addAccountBySecret(secret, SectionType.INSTAPAPER.value, id);
				return true;
			}
			// A 403 and an IOException raise different user-facing messages; any other status
			// falls through to return false.
			if ("403".equals(statusCode))
			{
				throw new ApiException2("用户名或密码错误！");
			}
		}
		catch (IOException e)
		{
			throw new ApiException2("网络异常，请重试！");
		}
		finally
		{
			// Runs on every path, including both throws, so the request is always closed.
			request.close();
		}
		return false;
	}

	public static void startClientLogin(Activity activity, int requestCode)
	{
		Intent intent = new Intent(activity, ClientLoginActivity.class);
		// Here section_type is the int 1, while the web-login starters put a SectionType object,
		// so each login activity reads its own form.
		intent.putExtra("section_type", 1);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startPocketLogin(Activity activity, int requestCode)
	{
		Intent intent = new Intent(activity, WebLoginActivity.class);
		intent.putExtra("section_type", SectionType.POCKET);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startEvernoteLogin(Activity activity, int requestCode)
	{
		Intent intent = new Intent(activity, WebLoginActivity.class);
		intent.putExtra("section_type", SectionType.EVERNOTE);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startEvernoteInternationalLogin(Activity activity, int requestCode)
	{
		Intent intent = new Intent(activity, WebLoginActivity.class);
		intent.putExtra("section_type", SectionType.EVERNOTE_INTERNATIONAL);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startDoubanLogin(Activity activity, int requestCode)
	{
		Intent intent = new Intent(activity, WebLoginActivity.class);
		intent.putExtra("section_type", SectionType.DOUBAN);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startYoudaoLogin(Activity activity, int requestCode)
	{
		Intent intent = new Intent(activity, WebLoginActivity.class);
		intent.putExtra("section_type", SectionType.YOUDAO);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Only four types are checked; any other type returns false, even if its prefs key exists.
	 */
	public static boolean isLoggedIn(SectionType sectionType)
	{
		boolean isLoggedIn = false;
		if (sectionType == SectionType.SINA)
		{
			isLoggedIn = isSinaLoggedIn();
		}
		else if (sectionType == SectionType.QQ)
		{
			isLoggedIn = isQqLoggedIn();
		}
		else if (sectionType == SectionType.PELDEVO)
		{
			isLoggedIn = UserSession.isLoggedIn();
		}
		else if (sectionType == SectionType.RENREN)
		{
			isLoggedIn = isRenrenLoggedIn();
		}
		return isLoggedIn;
	}

	/**
	 * Any type outside these four gets a Section with only its type set.
	 */
	public static Section buildSection(SectionType sectionType)
	{
		Section section = new Section();
		if (sectionType == SectionType.SINA)
		{
			section.setId(getSinaToken());
			section.setAvatar(getSinaAvatar());
			section.setScreenName(getSinaScreenName());
			section.setTitle("新浪微博");
		}
		else if (sectionType == SectionType.QQ)
		{
			section.setId(getQqToken());
			section.setAvatar(getQqAvatar());
			section.setScreenName(getQqScreenName());
			section.setTitle("腾讯微博");
		}
		else if (sectionType == SectionType.PELDEVO)
		{
			section.setId(UserSession.getAuthToken());
			section.setAvatar(UserSession.getAvatarUrl());
			// The screen name for this type is read straight from prefs, while the id and avatar
			// come from UserSession.
			section.setScreenName(ConfigPrefs.getStringOrDefault("peldevo_screen_name", null, App.getInstance()));
			section.setTitle("鲜果社区");
		}
		else if (sectionType == SectionType.RENREN)
		{
			section.setId(getRenrenToken());
			section.setAvatar(getRenrenAvatar());
			section.setScreenName(getRenrenScreenName());
			section.setTitle("人人网");
		}
		section.setSectionType(sectionType);
		return section;
	}

	public static void logout(int sectionType)
	{
		// The cancel task runs on its own thread, so local keys are usually gone before it
		// finishes.
		new ShareAccountCancelTask(sectionType).start();
		clearAccount(sectionType);
	}

	/**
	 * Codes not listed here do nothing. Code 97 delegates to HuabanAccountUtil instead of removing
	 * prefs keys directly.
	 */
	public static void clearAccount(int sectionType)
	{
		switch (sectionType)
		{
			case 4:
				SectionAuthUtils.clearSinaAccount();
				break;
			case 5:
				SectionAuthUtils.clearQqAccount();
				break;
			case 9:
				SectionAuthUtils.clearRenrenAccount();
				break;
			case 96:
				SectionAuthUtils.clearInstapaperAccount();
				break;
			case 93:
				SectionAuthUtils.clearPocketAccount();
				break;
			case 95:
				SectionAuthUtils.clearEvernoteAccount();
				break;
			case 94:
				SectionAuthUtils.clearEvernoteInternationalAccount();
				break;
			case 91:
				SectionAuthUtils.clearDoubanAccount();
				break;
			case 92:
				SectionAuthUtils.clearYoudaoAccount();
				break;
			case 97:
				HuabanAccountUtil.clear();
				break;
		}
	}

	/**
	 * The secret goes under each service's *_id key, which is the key the is*LoggedIn checks test.
	 * Codes 4, 5 and 9 are not handled here; they are saved through the save*Account(Section)
	 * methods. Unlisted codes do nothing.
	 */
	public static void saveAccount(String secret, int sectionType, String screenName)
	{
		switch (sectionType)
		{
			case 96:
				SectionAuthUtils.saveInstapaperId(secret);
				ConfigPrefs.putString("instapaper_screen_name", screenName, App.getInstance());
				break;
			case 93:
				ConfigPrefs.putString("pocket_id", secret, App.getInstance());
				ConfigPrefs.putString("pocket_screen_name", screenName, App.getInstance());
				break;
			case 95:
				ConfigPrefs.putString("evernote_id", secret, App.getInstance());
				ConfigPrefs.putString("evernote_screen_name", screenName, App.getInstance());
				break;
			case 94:
				ConfigPrefs.putString("evernote_international_id", secret, App.getInstance());
				ConfigPrefs.putString("evernote_international_screen_name", screenName, App.getInstance());
				break;
			case 91:
				ConfigPrefs.putString("douban_id", secret, App.getInstance());
				ConfigPrefs.putString("douban_screen_name", screenName, App.getInstance());
				break;
			case 92:
				ConfigPrefs.putString("youdao_id", secret, App.getInstance());
				ConfigPrefs.putString("youdao_screen_name", screenName, App.getInstance());
				break;
			case 97:
				// This service's secret is stored through HuabanAccountUtil, while its screen name
				// still goes to ConfigPrefs.
				HuabanAccountUtil.save(secret);
				ConfigPrefs.putString("huaban_screen_name", screenName, App.getInstance());
				break;
		}
	}

	/**
	 * 分享统计：每次成功发到新浪微博、腾讯微博、人人网、豆瓣时记一次"分享方式"事件
	 */
	public static void countSinaShare()
	{
		FlurryTracker.logEventWithResParam(R.string.event_share_way, R.string.event_share, R.string.event_share_sina);
	}

	public static void countQqShare()
	{
		FlurryTracker.logEventWithResParam(R.string.event_share_way, R.string.event_share, R.string.event_share_qq);
	}

	public static void countRenrenShare()
	{
		FlurryTracker.logEventWithResParam(R.string.event_share_way, R.string.event_share, R.string.event_share_renren);
	}

	public static void countDoubanShare()
	{
		FlurryTracker.logEventWithResParam(R.string.event_share_way, R.string.event_share, R.string.event_share_douban);
	}

	/**
	 * 按频道类型记一次分享：事件"分享方式"，参数为频道类型名和发出分享的界面（TweetActivity传5）
	 */
	public static void countSectionShare(Context context, int sectionType, int from)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		// The event_share parameter holds the type's name from SectionType.getSectionType, and
		// "from" is the stringified caller code.
		params.put(context.getString(R.string.event_share), SectionType.getSectionType(sectionType).getName());
		params.put("from", String.valueOf(from));
		FlurryAgent.logEvent(context.getString(R.string.event_share_way), params);
	}

	public static void reportDoubanShare(Context context, int from)
	{
		// Unlike countDoubanShare, this path logs the type name and the caller code through
		// countSectionShare.
		countSectionShare(context, SectionType.DOUBAN.value, from);
	}
}
