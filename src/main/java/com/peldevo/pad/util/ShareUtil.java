/*
 * Routes a share request from the reading and image-viewing screens to the chosen destination:
 * WeChat, the compose screen in TweetActivity, note services, email or the system chooser.
 * shareToChannel works from an Item, while shareUrlToChannel works from plain strings.
 * showSharePopup builds a grid of enabled channels and passes each tap to shareUrlToChannel. Both
 * dispatchers call findSection to turn stored login tokens into a Section; a null result is what
 * sends the user to a login or registration screen. Most branches log an analytics event before
 * acting, and every login launch here uses request code 5.
 */
package com.peldevo.pad.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.activity.TweetActivity;
import com.peldevo.pad.activity.WebImageViewerActivity;
import com.peldevo.pad.adapter.ShareChannelAdapter;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.data.ShareTask;
import com.peldevo.pad.huaban.HuabanAccountUtil;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.model.ShareChannel.ShareType;
import com.peldevo.pad.provider.WeChatShare;
import com.peldevo.pad.provider.WxShareTask;
import com.peldevo.pad.stats.FlurryTracker;

import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so each call reads login state fresh from
 * SectionAuthUtils, UserSession or HuabanAccountUtil.
 */
public final class ShareUtil {    
    /**
     * Items whose section type is Weibo or user-defined Weibo send only their share title and text
     * to WeChat, synchronously and with no image. Every other item goes through WxShareTask, which
     * gets the proxied image URL as its execute argument and the title, text, item JSON and
     * caller's bundle through its constructor.
     */
    public static void shareItem(Item item, Bundle bundle, Activity context) {
        if (item.getSectionType().isWeibo() || item.getSectionType().isWeiboDefined()) {
            WeChatShare.sendTextMessage(WeChatShare.registerWxApi(context), item.getShareTitle(), item.getShareContent(), false);
         } else {
             String imageUrl = BitmapUtil.getProxyImageUrl(item);
             String originalUrl = item.getOriginalImagePath();
             String jsonInfo = JsonUtil.toJson(item);
             String title = item.getShareTitle();
             String text = item.getShareContent();
             // The task runs asynchronously, so this method returns before the share has finished.
             new WxShareTask(context, title, text, jsonInfo, bundle).execute(imageUrl);
         }
    }
    
    /**
     * Opens TweetActivity to compose a WeChat share. The toMoment flag only selects the tweet type
     * sent in the extras, 5 for the timeline and 3 for a friend; everything else is the same for
     * both.
     */
    private static void shareAsTweet(Item item, Activity context, boolean toMoment) {
        int tweetType;
        if (toMoment) {
            tweetType = 5;
        } else {
            tweetType = 3;
        }
        
        // Weibo-type items carry only a title and content, so TweetActivity gets no image extras
        // for them.
        if (item.getSectionType().isWeibo() || item.getSectionType().isWeiboDefined()) {
             String title = item.getShareTitle();
             String text = item.getShareContent();
             Intent intent = new Intent(context, TweetActivity.class);
             intent.putExtra("key_extra_type", tweetType);
             intent.putExtra("key_extra_title", title);
             intent.putExtra("key_extra_content", text);
             context.startActivity(intent);
         } else {
             // Other items also pass the proxied image URL, the original image path and the whole
             // item as JSON under "key_extra_other_info".
             String imageUrl = BitmapUtil.getProxyImageUrl(item);
             String originalUrl = item.getOriginalImagePath();
             String jsonInfo = JsonUtil.toJson(item);
             String title = item.getShareTitle();
             String text = item.getShareContent();
             Intent intent = new Intent(context, TweetActivity.class);
             intent.putExtra("key_extra_type", tweetType);
             intent.putExtra("key_extra_title", title);
             intent.putExtra("key_extra_content", text);
             intent.putExtra("key_extra_image_url", imageUrl);
             intent.putExtra("key_extra_original_image_url", originalUrl);
             intent.putExtra("key_extra_other_info", jsonInfo);
             context.startActivity(intent);
         }
    }
    
    /**
     * Shows the image viewer's share panel over whole_container and sends the tapped channel to
     * shareUrlToChannel along with the same title, content and image URL. The container's current
     * height feeds both the panel height and the vertical offset, so calling this before the
     * container is laid out passes 0 to both.
     */
    public static void showSharePopup(final String title, final String content, final String imageUrl, 
    		final WebImageViewerActivity activity) {
        final View parent = activity.findViewById(R.id.whole_container);
        
        int popupWidth = ScreenLayoutUtil.getDetailWidth(activity);
        int popupHeight = ScreenLayoutUtil.getPanelHeight(activity, parent.getHeight());    
    
        Resources resources = activity.getResources();
        int padding = resources.getDimensionPixelSize(R.dimen.share_popup_layout_padding);
        // The grid is shorter than the popup by the padding on both sides. For example, padding
        // 12px gives offset 24, so a 400px popup holds a 376px grid.
        int offset = padding * 2;
    
        LayoutInflater layoutInflater = LayoutInflater.from(activity); 
        View contentView = layoutInflater.inflate(R.layout.share_popup, null);
         
        ScreenUtil.getScreenSize(activity);
        DialogUtil.applyBackground(contentView, activity.getResources().getDrawable(R.drawable.bg_image_share_panel));
        
        // Focusable, outside-touchable and given a background drawable, the popup closes on a
        // touch outside it or on the back key, and it takes no keyboard input.
        final PopupWindow popupWindow = new PopupWindow(contentView, popupWidth, popupHeight);
        popupWindow.setTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent_bk));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        
        // On extra-large screens the panel sits at the bottom right, moved in by a quarter of its
        // width (an 800px panel sits 200px from the edge). On other sizes it is centered
        // horizontally at the bottom.
        if (ScreenUtil.getScreenSize(activity) == ScreenSize.XLARGE) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 
                    popupWidth / 4, parent.getHeight());
        } else {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, parent.getHeight());
        }
    
        GridView gridView = (GridView)contentView.findViewById(R.id.share_grid);
        // The grid's own layout params are resized in place, and the adapter gets the same width
        // and height so it can size its cells to fill the grid.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = popupWidth;
        params.height = popupHeight - offset;
    
        // Type 3 is the same code the NULL case of shareUrlToChannel passes when it opens channel
        // management.
        ArrayList<ShareChannel> channels = ShareChannel.getTurnOnShareChannelsByType(activity, 3);
        final ShareChannelAdapter adapter = new ShareChannelAdapter(activity, channels, params.width, params.height);
        adapter.setHighlighted();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Dismissing first keeps the popup from covering the screen or toast that the
                // share step opens next.
                popupWindow.dismiss();
    
                ShareChannel channel = (ShareChannel)adapter.getItem(position);
                // The viewer activity is passed on as a BaseActivity, and the WeChat cases of
                // shareUrlToChannel cast it back to WebImageViewerActivity. That cast holds here
                // because this method only accepts that type.
                shareUrlToChannel(activity, channel, title, content, 
                        imageUrl);
            }
        });
    }

    /**
     * Returns 1 for articles and 2 for any other item type, including a null type, because the
     * comparison is just against ARTICLE.
     */
    public static int getItemTypeCode(Item item) {
        return item.getItemType() == ItemType.ARTICLE ? 1 : 2; 
    }

    /**
     * Dispatches one item share on the channel's share type; channel.section is read only for the
     * Weibo-like group. Channel types with no case here do nothing.
     */
    public static void shareToChannel(final BaseActivity activity, ShareChannel channel, Item item) {
        switch (channel.shareType) {
        case SINA_WEIBO:
        case QQ_WEIBO:
        case RENREN:   
            // Sina, QQ and Renren share one flow, and only the analytics parameter differs between
            // them.
            if (channel.shareType == ShareType.SINA_WEIBO) {
                FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                        R.string.param_share_channel_userdefined, 
                        R.string.param_share_channel_weibo);
            } else if (channel.shareType == ShareType.QQ_WEIBO) {
                FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                        R.string.param_share_channel_userdefined, 
                        R.string.param_share_channel_qqweibo);
            } else if (channel.shareType == ShareType.RENREN) {
                FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                        R.string.param_share_channel_userdefined, 
                        R.string.param_share_channel_renren);
            }
            // The lookup uses the channel's section type, not its share type, so the login
            // credentials come from the section bound to the channel.
            Section section = findSection(channel.section.getSectionType());
            if (section == null) {
                activity.showToast(R.string.share_login_failure);
            } 
            
            // With stored credentials, TweetActivity opens as type 1 with an empty title. If the
            // item has no article title, its content is used instead, and a missing original image
            // path becomes an empty string.
            if (section != null) {
                String imageUrl = BitmapUtil.getProxyImageUrl(item);
                String originalImageUrl = item.getOriginalImagePath();
                String title = item.getArticleTitle();
                if (title == null) {
                    title = item.getContent();
                }
                if (originalImageUrl == null) {
                    originalImageUrl = "";
                }                
                String content = item.getShareContent();
                // Joins the author name and the formatted item time with one space to make a
                // single byline line.
                String author = item.getAuthorName() + " " + DateUtils.formatTime(item.getTime());
                Intent intent = new Intent(activity, TweetActivity.class);
                intent.putExtra("key_extra_tweet_section", section);
                intent.putExtra("key_extra_type", 1);
                intent.putExtra("key_extra_title", "");
                intent.putExtra("key_extra_article_title", title);
                intent.putExtra("key_extra_article_time_author", author);
                intent.putExtra("key_extra_content", content);
                intent.putExtra("key_extra_image_url", imageUrl);
                intent.putExtra("key_extra_original_image_url", originalImageUrl);
                activity.startActivity(intent);  
            } else if (channel.section.getSectionType() == SectionType.PELDEVO) {
                if (!UserSession.isLoggedIn()) {
                    IntentLauncher.openRegisterAccountForResult(activity, 
                           "share", 
    					   5);
                }
            } else {
                SectionAuthUtils.startOAuthLoginForResult(activity, channel.section.getSectionType().getValue(), 
    					5);
            }
            
            break;
        case PELDEVO_SHEQU: 
            FlurryTracker.logEventWithResParam(R.string.event_detail_group, 
                    R.string.event_detail_item, 
                    R.string.event_detail_click_share_xg);
            
            // The community share goes straight to IntentLauncher under the Peldevo section name,
            // with no login check here.
            IntentLauncher.openTweetWithItem(SectionType.PELDEVO.getName(), item, activity);
            break;
        case WEIXIN_TIMELINE: 
            FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                    R.string.param_share_channel_userdefined, 
                    R.string.param_share_channel_weixin_moment);
            // Checking that WeChat is installed comes before checking timeline support. A missing
            // app shows one toast and returns, skipping the switch's break.
            if (!WeChatShare.isWxInstalled(activity)) {
                activity.showToast(R.string.wxapp_uninstalled);
                return;
            }
            if (WeChatShare.isTimelineSupported(activity)) {
                shareAsTweet(item, activity, true);
            } else {
                activity.showToast(R.string.wx_timeline_unsupported);
            }
            break;
        case WEIXIN: 
            FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                    R.string.param_share_channel_userdefined, 
                    R.string.param_share_channel_weixin_friend);
            
            if (!WeChatShare.isWxInstalled(activity)) {
                activity.showToast(R.string.wxapp_uninstalled);
                return; 
            }
            // Friend shares need no timeline support check, only the install check above.
            shareAsTweet(item, activity, false);
            break;
        case EVERNOTE:
        case EVERNOTE_INTERNATIONAL:
        case YOUDAO_NOTE:
        case INSTAPAPER:
        case POCKET:
            // From Honeycomb on, running on the thread pool keeps this share from waiting behind
            // other AsyncTasks on the default serial executor. Older versions run tasks in
            // parallel on plain execute. These note channels log no analytics here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ShareTask(activity, channel, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                new ShareTask(activity, channel, item).execute((Void[])null);
            }
            break;
        case DOUBAN_BROADCAST:
            FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                       R.string.param_share_channel_userdefined, 
                       R.string.param_share_channel_douban);
            
            // Douban shares need a Douban login. Without one, the user sees a toast and is sent to
            // Douban login. Unlike the Weibo branch, a null article title or image path is passed
            // on as it is.
            if (SectionAuthUtils.isDoubanLoggedIn()) {
                String imageUrl = BitmapUtil.getProxyImageUrl(item);
                String originalImageUrl = item.getOriginalImagePath();
                String title = item.getArticleTitle();
                String content = item.getShareContent();
                
            	IntentLauncher.openTweetWithImage(title, content, imageUrl, originalImageUrl, 
                        6, activity);
            } else {
                activity.showToast(R.string.share_login_failure);
            	SectionAuthUtils.startDoubanLogin(activity, 5);
            }
            
            break;
            
        case MULTI_SNS:
            FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                       R.string.param_share_channel_userdefined, 
                       R.string.param_share_channel_multi_sns);
            
            // Multi-SNS sharing always starts with an empty title and normalizes a missing
            // original image path to an empty string before opening the compose screen as type 7.
            String originalImageUrl;          
            String imageUrl = BitmapUtil.getProxyImageUrl(item);
            originalImageUrl = item.getOriginalImagePath();
            if (originalImageUrl == null) {
                originalImageUrl = "";
            }
            
            String title = "";
            String content = item.getShareContent();
            IntentLauncher.openTweetWithImage(title, content, imageUrl, originalImageUrl, 
                    7, activity);
            
            break;
        case EMAIL: 
            FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                       R.string.param_share_channel_userdefined, 
                       R.string.param_share_channel_email);
            
            // Email sends the article-length share content under an XHTML MIME type, so the
            // chooser lists apps that accept that type. If none can take it,
            // ActivityNotFoundException is caught and a toast is shown.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, item.getShareTitle());
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, item.getShareArticleContent());
            emailIntent.setType("application/xhtml+xml");
            try{
                activity.startActivity(Intent.createChooser(emailIntent, "全文分享"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.email_app_not_found, Toast.LENGTH_SHORT).show();
            }
            
            break;
        case SYSTEM_SHARE: 
            FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                       R.string.param_share_channel_userdefined, 
                       R.string.param_share_channel_system);
            
            // Diagnostic info attached to the share intent
            String otherInfo = item.getItemId() + "," +
                    item.getSectionId() + "," + 
                    item.getSectionType().value + "," +
                    ScreenUtil.getColumnCount(activity);
            // The extra sent with the share holds four comma-joined values in this order: item id,
            // section id, section type value and column count, as in "42,7,3,2".
            String shareText = item.getShareContent();
            
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);   
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);   
            intent.putExtra("com.peldevo.bug.info", otherInfo);
            // This launch has no ActivityNotFoundException handler, unlike the email case.
            activity.startActivity(Intent.createChooser(intent, "分享"));  
            
            break;
        case NULL:
            // NULL is the grid's manage-channels entry. It opens channel management for this
            // item's type code, then falls into default, which only breaks.
            int itemTypeCode = getItemTypeCode(item);
            IntentLauncher.openShareChannelManage(activity, itemTypeCode);
        default:
            break;
        }
    }

    /**
     * Dispatches a share of loose strings from the image viewer, with no Item, so no item JSON,
     * author line or note services are involved. Community shares join the Weibo-like group here,
     * Huaban has a case, and email, system share and note channels reach default and do nothing.
     */
    public static void shareUrlToChannel(final BaseActivity activity, 
                ShareChannel channel, String title, String content, String imageUrl) {
        switch (channel.shareType) {
        case SINA_WEIBO:
        case QQ_WEIBO:
        case PELDEVO_SHEQU:
        case RENREN:                
            if (channel.shareType == ShareType.SINA_WEIBO) {
                FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                        R.string.param_share_channel_userdefined, 
                        R.string.param_share_channel_weibo);
            } else if (channel.shareType == ShareType.QQ_WEIBO) {
                FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                        R.string.param_share_channel_userdefined, 
                        R.string.param_share_channel_qqweibo);
            } else if (channel.shareType == ShareType.PELDEVO_SHEQU) {
                FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                        R.string.param_share_channel_userdefined, 
                        R.string.param_share_channel_peldevo);
            } else if (channel.shareType == ShareType.RENREN) {
                FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                        R.string.param_share_channel_userdefined, 
                        R.string.param_share_channel_renren);
            }
            
            // Unlike shareToChannel, no toast is shown when the section is missing. Peldevo users
            // are always sent to registration, with no logged-in check.
            Section section = findSection(channel.section.getSectionType());
            // With a stored section, TweetActivity opens as type 1 with an empty title and two
            // image extras, but no article title or content extras.
            if ( (section != null) ) {
                Intent intent = new Intent(activity, TweetActivity.class);
                intent.putExtra("key_extra_tweet_section", section);
                intent.putExtra("key_extra_type", 1);
                intent.putExtra("key_extra_title", "");
                intent.putExtra("key_extra_image_url", content);
                intent.putExtra("key_extra_original_image_url", imageUrl);
                activity.startActivity(intent);
            } else if (channel.section.getSectionType() == SectionType.PELDEVO) {
                IntentLauncher.openRegisterAccountForResult(activity, 
                           "share", 
    					   5);
            } else {
                SectionAuthUtils.startOAuthLoginForResult(activity, channel.section.getSectionType().getValue(), 
    					5);
            }
            break;
        // Both WeChat cases cast the activity to WebImageViewerActivity, so a caller passing any
        // other BaseActivity gets a ClassCastException once WeChat is found installed.
        case WEIXIN_TIMELINE: 
            FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                    R.string.param_share_channel_userdefined, 
                    R.string.param_share_channel_weixin_moment);
            
            if (!WeChatShare.isWxInstalled(activity)) {
                activity.showToast(R.string.wxapp_uninstalled);
                return;
            }
            // When the timeline is supported, the viewer saves the image named by content silently
            // instead of opening TweetActivity; otherwise a toast is shown.
            if (WeChatShare.isTimelineSupported(activity)) {
                ((WebImageViewerActivity)activity).saveImageSilently(content);
            } else {
                activity.showToast(R.string.wx_timeline_unsupported);
            }
            break;
        case WEIXIN: 
            FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                    R.string.param_share_channel_userdefined, 
                    R.string.param_share_channel_weixin_friend);
            
            if (!WeChatShare.isWxInstalled(activity)) {
                activity.showToast(R.string.wxapp_uninstalled);
                return;
            }
            
            ((WebImageViewerActivity)activity).saveImage(content);
            break;
        case DOUBAN_BROADCAST:
            FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                       R.string.param_share_channel_userdefined, 
                       R.string.param_share_channel_douban);
            
            // Uses the same Douban login check and fallback as shareToChannel, with an empty
            // string in the first argument and type 6.
            if (SectionAuthUtils.isDoubanLoggedIn()) {
                IntentLauncher.openTweetWithImage("", title, content, imageUrl, 
                        6, activity);
            } else {
            	activity.showToast(R.string.share_login_failure);
            	SectionAuthUtils.startDoubanLogin(activity, 5);
            }
            break;
        case HUABAN:
            FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                       R.string.param_share_channel_userdefined, 
                       R.string.param_share_channel_huaban);
            
            // With a Huaban login the image is pinned through pinImageAfterLogin. Without one, a
            // login-failure toast is shown and then pinImage is called.
            if (HuabanAccountUtil.isLoggedIn()) {
                if (HuabanAccountUtil.isLoggedIn()) {
                    HuabanAccountUtil.pinImageAfterLogin(title, content, activity);
                } else {
                    HuabanAccountUtil.pinImage(title, content, activity);
                }
            } else {
            	activity.showToast(R.string.share_login_failure);                
            	HuabanAccountUtil.pinImage(title, content, activity);
            }
               
            break;
        case MULTI_SNS:
            FlurryTracker.logEventWithResParam(R.string.event_share_click, 
                       R.string.param_share_channel_userdefined, 
                       R.string.param_share_channel_multi_sns);
            
            // Multi-SNS opens the compose screen as type 7 with no login check.
            IntentLauncher.openTweetWithImage("", title, content, imageUrl, 
                    7, activity);
            break;
                
        case NULL:
            // Opens channel management with the fixed type 3, the same type the popup uses to pick
            // its enabled channels.
            IntentLauncher.openShareChannelManage(activity, 3);
        default:
            break;
        }
    }

    /**
     * Builds a new Section from stored credentials on each call, using the login token as its id,
     * so callers can tell logged-in from logged-out by null. Sina, QQ and Renren read their own
     * tokens, screen names and avatars from SectionAuthUtils. A null token leaves the result null.
     */
    public static Section findSection(SectionType type) {
        Section returnSection = null;
        switch (type) {
        case SINA:
            String sinaToken = SectionAuthUtils.getSinaToken();
            if (sinaToken != null) {
                returnSection = new Section();
                returnSection.setId(sinaToken);
                returnSection.setSectionType(type);
                returnSection.setScreenName(SectionAuthUtils.getSinaScreenName());
                returnSection.setAvatar(SectionAuthUtils.getSinaAvatar());
                // The title is a fixed display string for this service and does not depend on the
                // account.
                returnSection.setTitle("新浪微博");
            }
            
            break;
        case QQ:
            String qqToken = SectionAuthUtils.getQqToken();
            if (qqToken != null) {
                returnSection = new Section();
                returnSection.setId(qqToken);
                returnSection.setSectionType(type);
                returnSection.setScreenName(SectionAuthUtils.getQqScreenName());
                returnSection.setAvatar(SectionAuthUtils.getQqAvatar());
                returnSection.setTitle("腾讯微博");
            }
            break;
        case RENREN:
            String renrenToken = SectionAuthUtils.getRenrenToken();
            if (renrenToken != null) {
                returnSection = new Section();
                returnSection.setId(renrenToken);
                returnSection.setSectionType(type);
                returnSection.setScreenName(SectionAuthUtils.getRenrenScreenName());
                returnSection.setAvatar(SectionAuthUtils.getRenrenAvatar());
                returnSection.setTitle("人人网");
            }
            break;
        // Any section type not listed above, not only Peldevo, gets the community title and the
        // user-session credentials.
        default:
            // A null auth token, meaning no user session, makes this return null, and both
            // dispatchers then go to registration or OAuth login.
            String authToken = UserSession.getAuthToken();
            if (authToken != null) {
                returnSection = new Section();
                returnSection.setId(authToken);
                returnSection.setSectionType(type);
                returnSection.setScreenName(UserSession.getScreenName());
                returnSection.setAvatar(UserSession.getAvatar());
                returnSection.setTitle("鲜果社区");
            }
        }
        
        // The returned Section is a fresh object each time, so callers may put it in an Intent
        // extra without affecting later lookups.
        return returnSection;
    }
}
