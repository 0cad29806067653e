/*
 * Lists share channels in one of two modes, fixed by manageActivity.fromPreference. In preference
 * mode each row shows a status icon, a tap binds or unbinds the account through stopOrStartOAuth,
 * and notifyDataSetChanged reloads the bound channels for manageActivity.channelType. Otherwise
 * each row shows a checkbox, a tap toggles and saves isChannelOn, and the list passed to the
 * constructor is kept. getView fills rows through ShareChannelViewHolder and gives each row a
 * ShareChannelClickListener, which calls back into stopOrStartOAuth and, through
 * ShareChannelConfirmListener, notifyDataSetChanged.
 */
package com.peldevo.pad.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.util.SectionAuthUtils;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ShareUtil;
import com.peldevo.pad.util.UserSession;
import com.peldevo.pad.huaban.HuabanAccountUtil;

import java.util.ArrayList;

final class ShareChannelAdapter extends BaseAdapter {
    final ShareChannelManageCenterActivity manageActivity;
    /**
     * Used for inflating rows and for launching login or logout flows; manageActivity separately
     * supplies the mode, the theme and the channel type.
     */
    Activity activity;
    /**
     * Raw list of ShareChannel elements; in preference mode it is replaced as a whole on each
     * notifyDataSetChanged, so positions index into the latest list.
     */
    ArrayList channels;
    LayoutInflater inflater;

    public ShareChannelAdapter(ShareChannelManageCenterActivity context,
            Activity activity, ArrayList channelArrayList) {
        super();
        this.manageActivity = context;
        this.activity = activity;
        this.channels = channelArrayList;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public final void notifyDataSetChanged() {
        // Reloading before notifying lets a bind or unbind show up in the rows; in checkbox mode
        // the original list object is kept and only redrawn.
        if (manageActivity.fromPreference) {
            channels = ShareChannel.getAllBoundChannels(manageActivity.channelType);
        }

        super.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return channels.size();
    }

    @Override
    public final Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a channel across a reload of
        // channels.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every element in channels being a ShareChannel.
        ShareChannel targetShareChannel = (ShareChannel) getItem(position);

        ShareChannelViewHolder viewHolder = null;
        // Rows are recycled: a new row is inflated and its child views are cached in a holder
        // once, and later calls reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.layout_share_channel_item, parent, false);
            viewHolder = new ShareChannelViewHolder(this);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.target_logo);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.target_name);
            viewHolder.screenNameText = (TextView) convertView
                    .findViewById(R.id.target_screenname);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.target_checkBox);
            viewHolder.statusIcon = (ImageView) convertView
                    .findViewById(R.id.target_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShareChannelViewHolder) convertView.getTag();
        }

        // Icon and name depend only on the share type, so they are set on every bind whatever the
        // login state.
        viewHolder.icon.setImageResource(ShareChannel.getTargetShareTypeIcon(targetShareChannel.shareType));
        viewHolder.nameText.setText(targetShareChannel.shareType.getName());
        // Stays null unless the matching account is logged in and a name is stored; types not
        // listed in the switch never show one.
        String screenName = null;
        switch (targetShareChannel.shareType) {
        case SINA_WEIBO:
            if (SectionAuthUtils.isSinaLoggedIn()) {
                screenName = SectionAuthUtils.getSinaScreenName();
            }
            break;
        case QQ_WEIBO:
            if (SectionAuthUtils.isQqLoggedIn()) {
                screenName = SectionAuthUtils.getQqScreenName();
            }
            break;
        case PELDEVO_SHEQU:
            if (UserSession.isLoggedIn()) {
                screenName = UserSession.getScreenName();
            }
            break;
        case RENREN:
            if (SectionAuthUtils.isRenrenLoggedIn()) {
                screenName = SectionAuthUtils.getRenrenScreenName();
            }
            break;
        case EVERNOTE:
            if (SectionAuthUtils.isEvernoteLoggedIn()) {
                // These share types read the screen name from ConfigPrefs under a per-type key,
                // with null as the default when nothing has been stored.
                screenName = ConfigPrefs.getStringOrDefault(
                        "evernote_screen_name", null, App.getInstance());
            }
            break;
        case EVERNOTE_INTERNATIONAL:
            if (SectionAuthUtils.isEvernoteInternationalLoggedIn()) {
                screenName = ConfigPrefs.getStringOrDefault(
                        "evernote_international_screen_name", null, App.getInstance());
            }
            break;
        case YOUDAO_NOTE:
            if (SectionAuthUtils.isYoudaoLoggedIn()) {
                screenName = ConfigPrefs.getStringOrDefault(
                        "youdao_screen_name", null, App.getInstance());
            }
            break;
        case DOUBAN_BROADCAST:
            if (SectionAuthUtils.isDoubanLoggedIn()) {
                screenName = ConfigPrefs.getStringOrDefault(
                        "douban_screen_name", null, App.getInstance());
            }
            break;
        case HUABAN:
            if (HuabanAccountUtil.isLoggedIn()) {
                screenName = ConfigPrefs.getStringOrDefault(
                        "huaban_screen_name", null, App.getInstance());
            }
            break;
        case INSTAPAPER:
            if (SectionAuthUtils.isInstapaperLoggedIn()) {
                screenName = ConfigPrefs.getStringOrDefault(
                        "instapaper_screen_name", null, App.getInstance());
            }
            break;
        case POCKET:
            if (SectionAuthUtils.isPocketLoggedIn()) {
                screenName = ConfigPrefs.getStringOrDefault(
                        "pocket_screen_name", null, App.getInstance());
            }
            break;
        default:
            break;
        }

        // Null and empty names both hide the line with GONE, so a recycled row does not keep the
        // previous channel's name.
        if (!TextUtils.isEmpty(screenName)) {
            viewHolder.screenNameText.setVisibility(View.VISIBLE);
            viewHolder.screenNameText.setText(screenName);
        } else {
            viewHolder.screenNameText.setVisibility(View.GONE);
        }

        com.peldevo.pad.util.ThemeManager theme = manageActivity.getThemeManager();
        // Only the widget for the current mode is made visible. In preference mode the drawable is
        // picked from isChannelOn; in checkbox mode the checkbox mirrors it.
        if (manageActivity.fromPreference) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            if (targetShareChannel.isChannelOn) {
                theme.applyTheme(viewHolder.statusIcon, R.drawable.bar_button_uncheck_normal);
            } else {
                theme.applyTheme(viewHolder.statusIcon, R.drawable.bar_button_uncheck_press);
            }

        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            theme.applyTheme((View) viewHolder.checkBox, R.drawable.widget_checkbox_selector);
            viewHolder.checkBox.setChecked(targetShareChannel.isChannelOn);
        }
        ImageView clickArea = viewHolder.icon;
        // A new listener is attached on every bind and replaces the one left by a recycled row, so
        // a tap always acts on the channel and holder shown at this position.
        convertView
                .findViewById(R.id.target_clickLayout)
                .setOnClickListener(
                        new ShareChannelClickListener(this, viewHolder,
                                targetShareChannel));
        return convertView;
    }

    /**
     * Unbinds the channel's account if it is bound, otherwise starts its authorization.
     */
    void stopOrStartOAuth(Activity activity, ShareChannel channel) {
        // The first four types are resolved through ShareUtil.findSection. A found section means
        // an account is bound, and it is logged out according to its section type; the account
        // type handled by UserSession goes through UserSession.confirmLogout instead. With no
        // section, that UserSession type opens account registration with request code 1, and the
        // others start the OAuth login with request code -1.
        switch (channel.shareType) {
        case SINA_WEIBO:
        case QQ_WEIBO:
        case PELDEVO_SHEQU:
        case RENREN: {
            Section section = ShareUtil.findSection(channel.section.getSectionType());
            if (section != null) {
                if (section.getSectionType() == SectionType.SINA) {
                    SectionAuthUtils.logout(SectionType.SINA.value);
                } else if (section.getSectionType() == SectionType.QQ) {
                    SectionAuthUtils.logout(SectionType.QQ.value);
                } else if (section.getSectionType() == SectionType.RENREN) {
                    SectionAuthUtils.logout(SectionType.RENREN.value);
                } else if (section.getSectionType() == SectionType.PELDEVO) {
                    UserSession.confirmLogout(manageActivity);
                }
            } else if (channel.section.getSectionType() == SectionType.PELDEVO) {
                IntentLauncher.openRegisterAccountForResult(activity, "TweetActivity", 1);
            } else {
                SectionAuthUtils.startOAuthLoginForResult(activity, channel.section.getSectionType().getValue(), -1);
            }
            break;
        }
        // Each remaining type checks its own logged-in state, then either logs out by the matching
        // SectionType value or starts that type's login with request code -1; unlisted types do
        // nothing.
        case EVERNOTE:
            if (SectionAuthUtils.isEvernoteLoggedIn()) {
                SectionAuthUtils.logout(SectionType.EVERNOTE.value);
            } else {
                SectionAuthUtils.startEvernoteLogin(activity, -1);
            }
            break;
        case EVERNOTE_INTERNATIONAL:
            if (SectionAuthUtils.isEvernoteInternationalLoggedIn()) {
                SectionAuthUtils.logout(SectionType.EVERNOTE_INTERNATIONAL.value);
            } else {
                SectionAuthUtils.startEvernoteInternationalLogin(activity, -1);
            }
            break;
        case YOUDAO_NOTE:
            if (SectionAuthUtils.isYoudaoLoggedIn()) {
                SectionAuthUtils.logout(SectionType.YOUDAO.value);
            } else {
                SectionAuthUtils.startYoudaoLogin(activity, -1);
            }
            break;
        case DOUBAN_BROADCAST:
            if (SectionAuthUtils.isDoubanLoggedIn()) {
                SectionAuthUtils.logout(SectionType.DOUBAN.value);
            } else {
                SectionAuthUtils.startDoubanLogin(activity, -1);
            }
            break;
        case HUABAN:
            if (HuabanAccountUtil.isLoggedIn()) {
                SectionAuthUtils.logout(SectionType.HUABAN.value);
            } else {
                HuabanAccountUtil.authorize(activity, -1);
            }
            break;
        case INSTAPAPER:
            if (SectionAuthUtils.isInstapaperLoggedIn()) {
                SectionAuthUtils.logout(SectionType.INSTAPAPER.value);
            } else {
                SectionAuthUtils.startClientLogin(activity, -1);
            }
            break;
        case POCKET:
            if (SectionAuthUtils.isPocketLoggedIn()) {
                SectionAuthUtils.logout(SectionType.POCKET.value);
            } else {
                SectionAuthUtils.startPocketLogin(activity, -1);
            }
            break;
        default:
            break;
        }
    }
}
