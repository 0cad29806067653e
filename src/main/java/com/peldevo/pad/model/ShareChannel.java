/*
 * Builds the share-channel lists shown to the user by combining the fixed ShareType catalogue with
 * two sources of state: the set of enabled channels stored under the "can_share_channel"
 * preference, and each service's login status. Each of the three list methods walks
 * ShareType.getAllShareTypes() in order, keeps the types that isAllowToShow permits for the
 * calling context (one of the TYPE_ constants), wraps each one via initShareChannels and sets
 * isChannelOn. The preference holds enum constant names joined by semicolons. getTurnOnChannels
 * parses it, and saveTargetShareChannelStatus and setDefaultShareChannels rewrite it.
 */
package com.peldevo.pad.model;

import android.content.Context;
import android.text.TextUtils;

import com.peldevo.pad.R;
import com.peldevo.pad.base.App;
import com.peldevo.pad.huaban.HuabanAccountUtil;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.SectionAuthUtils;
import com.peldevo.pad.util.UserSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class ShareChannel implements Serializable {

	/**
	 * Context codes passed as "from" to the list methods and checked only by isAllowToShow;
	 * TYPE_ACCOUNT_MGR is the context that hides the WeChat, multi-account, system and email
	 * entries.
	 */
	public static final int TYPE_ARTICAL = 1;
	public static final int TYPE_TWEET = 2;
	public static final int TYPE_IMAGE = 3;	
	public static final int TYPE_ACCOUNT_MGR = 4;		

	/**
	 * The meaning of isChannelOn depends on which list built the object: the stored preference in
	 * getAllShareChannels and getTurnOnShareChannelsByType, login status in getAllBoundChannels.
	 */
	public ShareType shareType;	
	public boolean isChannelOn = false;
	public Section section;


	/**
	 * Returns every type allowed in "from", each marked on when its constant name is in the stored
	 * enabled set, so disabled channels are included too. Example: with "SINA_WEIBO;HUABAN;"
	 * stored and from TYPE_ARTICAL, the list holds SINA_WEIBO marked on, while HUABAN is left out
	 * entirely because it is shown only for images and account management.
	 */
	public static ArrayList getAllShareChannels(final int from) {
		ArrayList allChannelList = new ArrayList();
		ArrayList allShareTypes = ShareType.getAllShareTypes();
		HashSet turnOnShareChannelSet = getTurnOnChannels();

		for (Iterator iterator = allShareTypes.iterator(); iterator.hasNext();) {
			ShareType currentShareType = (ShareType) iterator.next();
			if(isAllowToShow(currentShareType, from)){
				ShareChannel shareChannel = initShareChannels(currentShareType);

				String currentShareTypeIndex = currentShareType.toString();
				// String.valueOf on a non-null String returns it unchanged; the key compared is
				// the enum constant name, because ShareType does not override toString.
				shareChannel.isChannelOn = turnOnShareChannelSet.contains(String.valueOf(currentShareTypeIndex));
				allChannelList.add(shareChannel);
			}
		}

		return allChannelList;
	}


	/**
	 * Uses the same filtering as getAllShareChannels, but isChannelOn reports whether an account
	 * is logged in for the service rather than the stored preference.
	 */
	public static ArrayList getAllBoundChannels(final int from){
		ArrayList allChannelList = new ArrayList();
		ArrayList allShareTypes = ShareType.getAllShareTypes();

		for (Iterator iterator = allShareTypes.iterator(); iterator.hasNext();) {
			ShareType currentShareType = (ShareType) iterator.next();
			if(isAllowToShow(currentShareType, from)){
				ShareChannel shareChannel = initShareChannels(currentShareType);
				shareChannel.isChannelOn = isBoundToSystem(shareChannel);
				allChannelList.add(shareChannel);
			}
		}
		return allChannelList;
	}

	/**
	 * 从Config中获得开启的分享渠道
	 */
	public static ArrayList getTurnOnShareChannelsByType(final Context context, final int from) {
		ArrayList allShareTypes = ShareType.getAllShareTypes();
		ArrayList targetShareChannelList = new ArrayList();
		HashSet turnOnShareChannelSet = getTurnOnChannels();

		for (Iterator iterator = allShareTypes.iterator(); iterator.hasNext();) {
			ShareType currentShareType = (ShareType) iterator.next();
			ShareChannel shareChannel = initShareChannels(currentShareType);

			String currentShareTypeIndex = currentShareType.toString();
			shareChannel.isChannelOn = turnOnShareChannelSet.contains(String.valueOf(currentShareTypeIndex));

			// A channel is returned only when it is both enabled in the preference and allowed for
			// "from"; every type is wrapped first, so an enabled type that is not allowed is
			// dropped here.
			if (shareChannel.isChannelOn && isAllowToShow(currentShareType, from)) {
				targetShareChannelList.add(shareChannel);
			}
		}

		return targetShareChannelList;
	}
	
	/**
	 * 判断该分享渠道是否已绑定账号
	 */
	public static boolean isBoundToSystem(final ShareChannel channel) {
		// Types with no account login, and any unlisted type, report false; a channel whose
		// shareType is null makes the switch throw NullPointerException.
		switch (channel.shareType) {
			case SINA_WEIBO:
				return SectionAuthUtils.isSinaLoggedIn();
			case QQ_WEIBO:
				return SectionAuthUtils.isQqLoggedIn();
			case PELDEVO_SHEQU:
				return UserSession.isLoggedIn();
			case RENREN:
				return SectionAuthUtils.isRenrenLoggedIn();
			case EVERNOTE:
				return SectionAuthUtils.isEvernoteLoggedIn();
			case EVERNOTE_INTERNATIONAL:
				return SectionAuthUtils.isEvernoteInternationalLoggedIn();
			case YOUDAO_NOTE:
				return SectionAuthUtils.isYoudaoLoggedIn();
			case DOUBAN_BROADCAST:
				return SectionAuthUtils.isDoubanLoggedIn();
			case HUABAN:
				return HuabanAccountUtil.isLoggedIn();
			case INSTAPAPER:
				return SectionAuthUtils.isInstapaperLoggedIn();
			case POCKET:
				return SectionAuthUtils.isPocketLoggedIn();
			case WEIXIN:
			case WEIXIN_TIMELINE:
			case MULTI_SNS:
			case SYSTEM_SHARE:
			case EMAIL:
				return false;
			default:
				return false;
		}
	}


	/**
	 * 判断某分享方式在指定场景（from）下是否可以显示
	 */
	private static boolean isAllowToShow(ShareType shareType, final int from) {

		// Types not listed in the switch fall through to false. NULL is allowed everywhere, but
		// getAllShareTypes never includes it, so the list methods never reach that case.
		switch (shareType) {
			case SINA_WEIBO:
			case QQ_WEIBO:
			case PELDEVO_SHEQU:
			case RENREN:
			case DOUBAN_BROADCAST:
			case NULL:
				return true;
			case WEIXIN:
				if(from == ShareChannel.TYPE_ACCOUNT_MGR)
					return false;
				return true;
			case WEIXIN_TIMELINE:
				if(from == ShareChannel.TYPE_ACCOUNT_MGR)
					return false;
				return true;
			case MULTI_SNS:
				if(from == ShareChannel.TYPE_ACCOUNT_MGR)
					return false;
				return true;
			case SYSTEM_SHARE:
				if(from == ShareChannel.TYPE_IMAGE || from ==ShareChannel.TYPE_ACCOUNT_MGR)
					return false;
				return true;
			case EVERNOTE:
			case EVERNOTE_INTERNATIONAL:
			case YOUDAO_NOTE:
				if(from == ShareChannel.TYPE_IMAGE)
					return false;
				return true;
			// Pocket and Instapaper are the only types shown for articles but not for tweets: from
			// TYPE_TWEET returns false, from TYPE_ARTICAL returns true.
			case POCKET:
			case INSTAPAPER:
				if(from == ShareChannel.TYPE_ARTICAL || from ==ShareChannel.TYPE_ACCOUNT_MGR)
					return true;
				return false;
			case EMAIL:
				if(from == ShareChannel.TYPE_IMAGE || from ==ShareChannel.TYPE_ACCOUNT_MGR)
					return false;
				return true;
			// Huaban is the inverse of email: it shows only for images and account management.
			case HUABAN:
				if(from == ShareChannel.TYPE_IMAGE || from ==ShareChannel.TYPE_ACCOUNT_MGR)
					return true;
				return false;
		}

		return false;
	}

	/**
	 * Toggles the channel's membership: a name already stored is removed, otherwise it is added,
	 * so calling this twice restores the original set. The whole set is then rewritten, and
	 * because a HashSet has no fixed order, the stored token order may change.
	 */
	public static void saveTargetShareChannelStatus(Context context, ShareChannel shareChannel) {
		HashSet channelSet = getTurnOnChannels();
		StringBuilder sb= new StringBuilder("");
		if (channelSet.contains(shareChannel.shareType.toString())) {
			channelSet.remove(shareChannel.shareType.toString());
		} else {
			channelSet.add(shareChannel.shareType.toString());
		}

		Iterator iter = channelSet.iterator();
		while (iter.hasNext()) {
			String currentChannel = (String) iter.next();
			if (!TextUtils.isEmpty(currentChannel)){
					sb.append(currentChannel).append(";");
			}
		}

		// Each entry ends with ";", so the set {SINA_WEIBO, RENREN} writes "SINA_WEIBO;RENREN;" or
		// the reverse order; removing the last channel writes an empty string.
		ConfigPrefs.putString("can_share_channel", sb.toString(), context);
	}

	/**
	 * Overwrites whatever is stored with the five default types, discarding any user toggles.
	 */
	public static void setDefaultShareChannels() {
		ArrayList defaultShareTypes = ShareType.getDefaultShareTypes();

		StringBuilder sb= new StringBuilder("");
		for (Iterator iterator = defaultShareTypes.iterator(); iterator.hasNext();) {
			ShareType shareType = (ShareType) iterator.next();
			sb.append(shareType.toString()).append(";");
		}

		ConfigPrefs.putString("can_share_channel", sb.toString(), App.getInstance());
	}

	private static HashSet getTurnOnChannels() {
		HashSet tureOnChannels = new HashSet();
		String tureOnChannelsString = ConfigPrefs.getStringOrDefault("can_share_channel", "", App.getInstance());

		if (tureOnChannelsString != null) {
			// split drops trailing empty strings, so the final ";" adds no token; an empty
			// preference splits to one empty string, which the isEmpty check skips, leaving an
			// empty set.
			String[] tureOnChannelArray = tureOnChannelsString.split(";");
			for (int i = 0; i < tureOnChannelArray.length; i++) {
				String string = tureOnChannelArray[i];
				if (!TextUtils.isEmpty(string)) {
					tureOnChannels.add(string);
				}
			}
		}

		return tureOnChannels;	
	}

	/**
	 * Only the four microblog-style types get a Section with the matching SectionType; all other
	 * channels keep section null, so code that reads section must allow for that.
	 */
	private static ShareChannel initShareChannels(ShareType shareType) {

		ShareChannel currentChannel = new ShareChannel();
		currentChannel.shareType = shareType;
		switch (currentChannel.shareType) {
			case PELDEVO_SHEQU:
				Section peldevo = new Section();
				peldevo.setSectionType(SectionType.PELDEVO);
				currentChannel.section = peldevo;
				break;
			case SINA_WEIBO:
				Section sina = new Section();
				sina.setSectionType(SectionType.SINA);
				currentChannel.section = sina;
				break;
			case QQ_WEIBO:
				Section qq = new Section();
				qq.setSectionType(SectionType.QQ);
				currentChannel.section = qq;
				break;
			case RENREN:
				Section renren = new Section();
				renren.setSectionType(SectionType.RENREN);
				currentChannel.section = renren;
				break;
		}
		return currentChannel;
	}


	/**
	 * Every current ShareType constant has its own case, so the default avatar is returned only
	 * for a constant added without one; a null shareType throws.
	 */
	public static int getTargetShareTypeIcon(final ShareType shareType) {
		switch (shareType) {
			case SINA_WEIBO: return R.drawable.ic_share_weibo_sina_p;
			case QQ_WEIBO: return R.drawable.ic_share_weibo_qq_p;
			case PELDEVO_SHEQU: return R.drawable.ic_share_weibo_peldevo_p;
			case WEIXIN_TIMELINE: return R.drawable.ic_share_weixin_friendcircle_p;
			case RENREN: return R.drawable.ic_share_weibo_renren_p;
			case WEIXIN: return R.drawable.ic_share_weixin_p;
			case EVERNOTE:
			case EVERNOTE_INTERNATIONAL:
				return R.drawable.ic_share_evernote_p;
			case YOUDAO_NOTE: return R.drawable.ic_share_youdao_p;
			case DOUBAN_BROADCAST: return R.drawable.ic_share_weibo_douban_p;
			case HUABAN: return R.drawable.ic_share_weibo_huaban_p;
			case INSTAPAPER: return R.drawable.ic_share_instapher_p;
			case POCKET: return R.drawable.ic_share_pocket_p;
			case MULTI_SNS: return R.drawable.ic_share_sns_p;
			case EMAIL: return R.drawable.ic_share_all_p;
			case SYSTEM_SHARE: return R.drawable.ic_share_system_p;
			case NULL: return R.drawable.ic_share_weibo_add_p;
			default: return R.drawable.default_avatar;
		}
	}

	/**
	 * Reverses the Section mapping in initShareChannels for the same four types; any other
	 * SectionType returns null.
	 */
	public static ShareType getShareTypeBySectionType(
			SectionType sectionType) {
		ShareType shareType = null;
		switch (sectionType) {
			case PELDEVO:
				shareType = ShareType.PELDEVO_SHEQU;
				break;
			case SINA:
				shareType = ShareType.SINA_WEIBO;
				break;
			case RENREN:
				shareType = ShareType.RENREN;
				break;
			case QQ:
				shareType = ShareType.QQ_WEIBO;
				break;
		}
		return shareType;
	}

	/**
	 * Each constant carries a label returned by getName and an int returned by getValue; the
	 * stored preference uses the constant name, not either field.
	 */
	public enum ShareType {
		SINA_WEIBO("新浪微博", 1),
		QQ_WEIBO("腾讯微博", 2),
		PELDEVO_SHEQU("示例社区", 3),
		WEIXIN_TIMELINE("微信朋友圈", 4),
		RENREN("人人网", 5),
		WEIXIN("微信", 6),
		EVERNOTE("印象笔记", 7),	
		EVERNOTE_INTERNATIONAL("Evernote International", 8),	
		YOUDAO_NOTE("有道云笔记", 9),	
		DOUBAN_BROADCAST("豆瓣广播", 10),
		HUABAN("花瓣网", 11), 
		INSTAPAPER("Instapaper", 12),
		POCKET("Pocket", 13),
		MULTI_SNS("多帐号分享", 14),
		EMAIL("全文分享", 15),
		SYSTEM_SHARE("系统分享", 16),
		NULL("添加", -1);
		
		private final String name;
		private final int value;

		private ShareType(String name, int value) {
			this.name = name;
			this.value = value;
		}

		public final String getName() {
			return name;
		}

		public final int getValue() {
			return value;
		}	
		
		/**
		 * Builds a new list on each call, in the order the list methods emit channels; NULL is
		 * left out.
		 */
		public final static ArrayList getAllShareTypes(){
			ArrayList allShareTypes = new ArrayList();

			allShareTypes.add(SINA_WEIBO);
			allShareTypes.add(QQ_WEIBO);
			allShareTypes.add(PELDEVO_SHEQU);
			allShareTypes.add(WEIXIN_TIMELINE);
			allShareTypes.add(RENREN);
			allShareTypes.add(WEIXIN);
			allShareTypes.add(EVERNOTE);
			allShareTypes.add(EVERNOTE_INTERNATIONAL);
			allShareTypes.add(YOUDAO_NOTE);
			allShareTypes.add(DOUBAN_BROADCAST);
			allShareTypes.add(HUABAN);
			allShareTypes.add(INSTAPAPER);
			allShareTypes.add(POCKET);
			allShareTypes.add(MULTI_SNS);
			allShareTypes.add(EMAIL);
			allShareTypes.add(SYSTEM_SHARE);
			
			return allShareTypes;
		}


		/**
		 * The five types written by setDefaultShareChannels, which are enabled until the user
		 * toggles them.
		 */
		public final static ArrayList getDefaultShareTypes(){
			ArrayList defaultShareTypes = new ArrayList();

			defaultShareTypes.add(SINA_WEIBO);
			defaultShareTypes.add(QQ_WEIBO);
			defaultShareTypes.add(PELDEVO_SHEQU);
			defaultShareTypes.add(WEIXIN_TIMELINE);
			defaultShareTypes.add(RENREN);
			return defaultShareTypes;
		}	
	}

}
