/*
 * Static helpers that build intents for the app's screens, services and broadcasts and start them
 * from a caller-supplied Activity or Context. Most screen launches are paired with
 * overridePendingTransition so forward and back navigation animate consistently. Several launchers
 * choose the target class by screen: ScreenUtil.isXLargeScreen picks pad or phone screens, and
 * setDetailActivityClass checks for a smart bar before that for the detail screen. Item-detail
 * launchers hand the section and its data over through the App singleton, and only an index and a
 * source tag through the intent. Small UI helpers for toasts, a loading dialog and an auth-failure
 * prompt are included, and their show and dismiss calls swallow exceptions.
 */
package com.peldevo.pad.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.activity.CommentActivity;
import com.peldevo.pad.activity.CoverPageActivity;
import com.peldevo.pad.activity.CustomRecommendActivity;
import com.peldevo.pad.activity.DetailMobileActivity;
import com.peldevo.pad.activity.DetailPadActivity;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.HomePadActivity;
import com.peldevo.pad.activity.ItemBrowserActivity;
import com.peldevo.pad.activity.ItemGrid2Activity;
import com.peldevo.pad.activity.ItemGridActivity;
import com.peldevo.pad.activity.ItemList2Activity;
import com.peldevo.pad.activity.ItemListActivity;
import com.peldevo.pad.activity.ItemsActivity;
import com.peldevo.pad.activity.MX2DetailActivity;
import com.peldevo.pad.activity.PersonalHomePageActivity;
import com.peldevo.pad.activity.RegisterAccountActivity;
import com.peldevo.pad.activity.SectionManageActivity;
import com.peldevo.pad.activity.ShareChannelManageCenterActivity;
import com.peldevo.pad.activity.SubscriptionPreviewActivity;
import com.peldevo.pad.activity.SubscriptionSearchActivity;
import com.peldevo.pad.activity.TweetActivity;
import com.peldevo.pad.activity.WebImageViewerActivity;
import com.peldevo.pad.activity.manager.FavSyncService;
import com.peldevo.pad.activity.manager.SyncAndUpdateService;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.ItemApi;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.sectioncenter.SubscriptionCenterActivity;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.setting.XgPadPreferenceActivity;

import java.util.ArrayList;

/**
 * Holds only static methods and has no fields, so nothing is shared between calls except what goes
 * through App and ConfigPrefs.
 */
public final class IntentLauncher {
    public static void openSubscriptionCenter(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SubscriptionCenterActivity.class);
        activity.startActivity(intent);
        // overridePendingTransition takes effect only right after startActivity or finish; this
        // open_next_enter/open_next_exit pair is the standard forward animation used by most
        // launchers here.
        activity.overridePendingTransition(R.anim.open_next_enter,
                R.anim.open_next_exit);
    }

    /**
     * Unlike its neighbours, this one starts the section manager with the system default
     * animation.
     */
    public static void openSectionManage(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SectionManageActivity.class);
        activity.startActivity(intent);
    }

    public static void openPersonalHomePage(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PersonalHomePageActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.open_next_enter,
                R.anim.open_next_exit);
    }

    /**
     * The caller-supplied tag is passed as the source_activity extra.
     */
    public static void openRegisterAccount(Activity activity,
                                           String sourceActivity) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("source_activity", sourceActivity);
        intent.putExtras(bundle);
        intent.setClass(activity, RegisterAccountActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same extras as openRegisterAccount, but started for a result, so the caller's
     * onActivityResult receives requestCode when the register screen finishes.
     */
    public static void openRegisterAccountForResult(Activity activity,
                                                    String sourceActivity, int requestCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("source_activity", sourceActivity);
        intent.putExtras(bundle);
        intent.setClass(activity, RegisterAccountActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openSubscriptionPreview(Activity activity) {
        // Empties ImageLoader2's cache before the preview opens; openItemGridOrList and
        // closeActivityWithTransition do the same.
        ImageLoader2.clearCache();

        Intent intent = new Intent();
        intent.setClass(activity, SubscriptionPreviewActivity.class);
        // isPreview=true marks this launch as a preview; openItemListPreview sends the same flag.
        intent.putExtra("isPreview", true);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.open_next_enter,
                R.anim.open_next_exit);
    }

    public static void openItemGridOrList(Activity activity) {
        ImageLoader2.clearCache();

        Intent intent = new Intent();
        // Extra-large screens get the grid activity, every other size gets the list activity.
        if (ScreenUtil.isXLargeScreen(activity))
            intent.setClass(activity, ItemGrid2Activity.class);
        else
            intent.setClass(activity, ItemList2Activity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.open_next_enter,
                R.anim.open_next_exit);
    }

    public static void openItemListPreview(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ItemListActivity.class);
        intent.putExtra("isPreview", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.open_next_enter,
                R.anim.open_next_exit);
    }

    public static void closeActivityWithTransition(Activity activity) {
        ImageLoader2.clearCache();

        activity.finish();

        // The reverse pair (open_next_exit for the screen coming back, open_back_exit for the one
        // leaving) animates going back; finishActivity uses the same pair without clearing the
        // cache.
        activity.overridePendingTransition(R.anim.open_next_exit,
                R.anim.open_back_exit);
    }

    /**
     * Starts the item view at page position with isFromWidget set, then finishes the caller so it
     * is not left on the back stack.
     */
    public static void openItemFromWidget(Activity activity, int position) {
        Intent intent = new Intent();
        intent.putExtra("page", position);
        intent.putExtra("isFromWidget", true);
        // Pad screens get the grid view with the grid zoom animation; other screens get the list
        // view with the back-style pair.
        if (ScreenUtil.isXLargeScreen(activity)) {
            intent.setClass(activity, ItemGridActivity.class);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.open_pad_item_grid_enter,
                    R.anim.open_pad_item_grid_exit);
        } else {
            intent.setClass(activity, ItemListActivity.class);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.open_next_exit,
                    R.anim.open_back_exit);
        }
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.open_next_exit,
                R.anim.open_back_exit);
    }

    /**
     * Replaces the caller with the cover page: the caller is finished right after the start, and
     * the transition override follows both calls.
     */
    public static void openCoverPage(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CoverPageActivity.class);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.xg_open_back_enter,
                R.anim.open_back_exit);
    }

    public static void openHome(Activity activity) {
        Intent intent = new Intent();
        if (ScreenUtil.isXLargeScreen(activity))
            intent.setClass(activity, HomePadActivity.class);
        else
            intent.setClass(activity, HomeMobileActivity.class);
        // CLEAR_TOP makes an existing home instance in the task come forward with the activities
        // above it closed, instead of stacking another home on top; the caller is then finished as
        // well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.open_next_enter,
                R.anim.xg_open_next_exit);
        activity.finish();
    }

    /**
     * Replaces the caller with the custom recommend screen, using the same xg exit animation as
     * openHome.
     */
    public static void openCustomRecommend(Activity activity) {
        Intent intent = new Intent(activity,
                CustomRecommendActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.open_next_enter,
                R.anim.xg_open_next_exit);
        activity.finish();
    }

    public static void openItemDetail(ItemsActivity activity, int position) {
        // The detail screen is handed its section and items through App, so they are set here
        // before the start; the intent itself carries only the index into that data and a
        // from_source tag.
        App app = App.getInstance();
        app.setCurrentSection(activity.getSection());
        app.setCurrentSectionData(activity.getSectionData());
        Intent intent = new Intent();
        setDetailActivityClass(intent, activity);
        Bundle bundle = new Bundle();
        bundle.putInt("item_position", position);
        bundle.putString("from_source", "from_item_list");
        intent.putExtras(bundle);
        // Request code 1 routes the detail screen's result back to the calling items activity.
        activity.startActivityForResult(intent, 1);
        overrideItemTransition(activity);
    }

    /**
     * Unlike openItemDetail this leaves App's current section and data as they are; fromFavList
     * only picks between the fav-list and fav-grid from_source tags.
     */
    public static void openFavoriteItemDetail(
            final BaseActivity activity,
            int position, boolean fromFavList) {
        Intent intent = new Intent();
        IntentLauncher.setDetailActivityClass(intent, activity);
        Bundle bundle = new Bundle();
        bundle.putInt("item_position", position);
        if (fromFavList)
            bundle.putString("from_source", "from_item_fav_list");
        else
            bundle.putString("from_source", "from_item_fav_grid");
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1);
        overrideItemTransition(activity);
    }

    public static void openImageViewer(String shareContent,
                                       String[] imageUrls,
                                       String currentImageUrl, Activity activity) {
        // A null array returns without opening the viewer.
        if (imageUrls == null)
            return;

        // Converts the caller's array in place, so after this call the passed array holds content
        // URLs instead of the originals.
        for (int i = 0; i < imageUrls.length; i++)
            imageUrls[i] = ImageContentProvider
                    .toContentUrl(imageUrls[i]);
        // The current URL goes through the same conversion so it is in the same form as the array
        // entries.
        String currentUrl = ImageContentProvider.toContentUrl(currentImageUrl);
        Intent intent = new Intent();
        intent.setClass(activity, WebImageViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray("ImageUrls", imageUrls);
        bundle.putString("CurrentImageUrl", currentUrl);
        bundle.putString("shareContent", shareContent);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.open_pad_item_grid_enter,
                R.anim.open_pad_item_grid_exit);
    }

    public static void openLink(String url, String title, Context context) {
        // The default_brower preference decides: true opens the in-app browser, false tries an
        // external app first.
        if (ConfigPrefs.getBoolean("default_brower", context)) {
            openInternalBrowser(context, url, title);
        } else {
            openLinkExternal(url, title, context);
        }
    }

    public static void openLinkExternal(String url, String title, Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // resolveActivity returns null when no installed app handles VIEW for this URI, so the
        // in-app browser is used instead of letting startActivity throw ActivityNotFoundException.
        if (intent.resolveActivity(App.getInstance().getPackageManager()) == null) {
            openInternalBrowser(context, url, title);
        } else {
            // A fresh intent with the same action and data is started; it resolves the same way as
            // the one checked above.
            Intent viewIntent = new Intent("android.intent.action.VIEW");
            viewIntent.setData(Uri.parse(url));
            context.startActivity(viewIntent);
        }
    }

    public static void openInternalBrowser(Context context, String url, String title) {
        // The URL and title travel as plain url and title extras to ItemBrowserActivity.
        Intent intent = new Intent(context, ItemBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void shareItem(Item item, Context context) {
        // Records a view of the item in CollectionCache first, passing the section type's numeric
        // value as a string.
        CollectionCache.recordArticleView(item.getSectionId(), item.getItemId(),
                item.getSectionType().getValue() + "");

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(item.getArticleLink()));
        // Offers the article link to every app that can VIEW it through a system chooser with a
        // fixed title.
        context.startActivity(Intent.createChooser(intent, "下载应用"));
    }

    public static void openComment(Activity activity, Item item) {
        Intent intent = new Intent();
        intent.setClass(activity, CommentActivity.class);
        // The whole Item goes into the intent as an extra, so Item has to be Parcelable or
        // Serializable; the result comes back under request code 1.
        intent.putExtra("item", item);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.open_next_enter,
                R.anim.open_next_exit);
    }

    public static void openSubscriptionSearch(Activity activity,
                                              SectionType sectionType) {
        Intent intent = new Intent();
        // Sends the section type's numeric value, not the enum, under the value extra.
        intent.putExtra("value", sectionType.getValue());
        intent.setClass(activity, SubscriptionSearchActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.open_next_enter,
                R.anim.xg_open_next_exit);
    }

    public static void openPreferences(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, XgPadPreferenceActivity.class);
        // Tags this launch with from_source=from_home; settings open with their own enter
        // animation.
        intent.putExtra("from_source", "from_home");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.open_pad_setting_enter,
                R.anim.open_next_exit);
    }

    public static void startFavSyncService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FavSyncService.class);
        // Starts FavSyncService with no extras.
        context.startService(intent);
    }

    public static void startSyncAndUpdateService(Context context) {
        Intent intent = new Intent();
        // startSyncAndUpdateService and startFullUpdateService differ only in the UpdateMode
        // extra: 1 here, 2 in the full update.
        intent.putExtra("UpdateMode", 1);
        intent.setClass(context, SyncAndUpdateService.class);
        context.startService(intent);
    }

    public static void startFullUpdateService(Context context) {
        Intent intent = new Intent();
        intent.putExtra("UpdateMode", 2);
        intent.setClass(context, SyncAndUpdateService.class);
        context.startService(intent);
    }

    public static void sendBroadcastAction(Context context, String action) {
        // Implicit broadcast with only the action set, no data or extras.
        context.sendBroadcast(new Intent(action));
    }

    public static void showToastResource(int resId, Context context) {
        // Short toast from a string resource id; showToastText takes literal text instead.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastText(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void dismissDialog(Dialog dialog) {
        // A null dialog is ignored and any exception thrown by dismiss is swallowed, so callers
        // can call this without checking the dialog's state.
        if (dialog != null)
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
    }

    public static Dialog showLoadingDialog(String message, Context context,
                                           DialogInterface.OnCancelListener onCancelListener) {
        // Builds a title-less dialog in the loading_dialog_item style, themes its background
        // through ThemeManager and sets the message text before showing.
        Dialog dialog = new Dialog(context,
                R.style.loading_dialog_item);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.loading_dialog, null);
        ThemeManager.getInstance().applyBackground(dialogView,
                R.drawable.loading_round_rect);
        dialog.setContentView(dialogView);
        ((TextView) dialogView.findViewById(R.id.loading_msg_text))
                .setText(message);
        dialog.setOnCancelListener(onCancelListener);
        try {
            dialog.show();
        } catch (Exception exception) {
        }
        // The dialog is returned even when show throws, so the caller still has an object to pass
        // to dismissDialog later.
        return dialog;
    }

    public static void showAuthFailedDialog(final SectionType type,
                                            final Activity activity) {
        // Only sections whose type is a Weibo kind (isWeibo or isWeiboDefined) get the prompt; a
        // null type or any other type returns at once.
        if ((type == null) || (!type.isWeibo() && !type.isWeiboDefined())) {
            return;
        } else {
            // The message is the type's name followed by fixed text; the positive button starts
            // OAuth login for the type's value, the negative button only closes the dialog.
            AlertDialog dialog = DialogUtil.createBuilder(activity)
                    .setTitle("认证失败")
                    .setMessage(
                            new StringBuilder(String
                                    .valueOf(type.getName())).append(
                                    "认证失败，请重新登录认证！").toString())
                    .setPositiveButton(
                            R.string.dialog_ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(
                                        DialogInterface dialog, int which) {
                                    // type and activity are final so this anonymous listener can
                                    // capture them.
                                    SectionAuthUtils.startOAuthLogin(
                                            activity,
                                            type.getValue());
                                }
                            })
                    .setNegativeButton(R.string.dialog_cancel, null).create();
            // A failure to show, for example on a finishing activity, is swallowed and no prompt
            // appears.
            try {
                dialog.show();
            } catch (Exception e) {
            }
            return;
        }
    }

    public static void openTweetWithImage(String title,
                                          String content, String imageUrl,
                                          String originalImageUrl, int type,
                                          Activity activity) {
        // Passes the caller's type code, title, content and both image URLs to TweetActivity;
        // openTweetWithItem instead fixes the type at 2 and sends the whole Item as
        // key_extra_other_info.
        Intent passIntent = new Intent(activity, TweetActivity.class);
        passIntent.putExtra("key_extra_type", type);
        passIntent.putExtra("key_extra_title", title);
        passIntent.putExtra("key_extra_content", content);
        passIntent.putExtra("key_extra_image_url", imageUrl);
        passIntent.putExtra(
                "key_extra_original_image_url", originalImageUrl);
        activity.startActivity(passIntent);
    }

    public static void openTweetWithItem(String shareContent, Item item,
                                         Activity activity) {
        Intent passIntent = new Intent(activity, TweetActivity.class);
        passIntent.putExtra("key_extra_type", 2);
        passIntent.putExtra("key_extra_title", shareContent);
        passIntent.putExtra("key_extra_other_info", item);
        activity.startActivity(passIntent);
    }

    public static void scanMediaFile(Context context, Uri uri) {
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with the URI asks the media scanner to index
        // that file.
        context.sendBroadcast(intent);
    }

    public static void openShareChannelManage(Activity activity, int type) {
        // Stores sharepanel_add_firstuse as true in ConfigPrefs each time the manager is opened,
        // before the screen starts.
        ConfigPrefs.putBoolean("sharepanel_add_firstuse", true, activity);
        Intent intent = new Intent(activity,
                ShareChannelManageCenterActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(
                R.anim.open_pad_setting_enter, R.anim.open_next_exit);
    }

    public static void setDetailActivityClass(Intent intent, Context activity) {
		// Order matters: a device with a smart bar gets MX2DetailActivity even on an extra-large
		// screen; screen size chooses pad or mobile detail only when there is no smart bar.
		if (SystemUtil.hasSmartBar()) {
			intent.setClass(activity, MX2DetailActivity.class);
		} else if (ScreenUtil.isXLargeScreen(activity)) {
            intent.setClass(activity, DetailPadActivity.class);
        } else {
            intent.setClass(activity, DetailMobileActivity.class);
        }
	}

    /**
     * Intent of the detail screen for one article known by id (a push message). The article is
     * fetched here, so this runs off the main thread; when that fails it goes as a bare item whose
     * body the detail view loads. Like openItemDetail, the section and its data are set on App; the
     * intent carries them too (DetailActivity puts them back on App), so a later tap still opens it.
     * The data carries no section id or type, so the detail screen never saves it over the
     * section's own cached items.
     */
    public static Intent createDoingsIntent(Context context, String sectionId,
                                            SectionType sectionType, String doingsId, String fromSource) {
        Section section = new Section();
        section.setId(sectionId);
        section.setSectionType(sectionType);
        Item item = null;
        // An ApiException2 from the request or the parse is swallowed and leaves item null; other
        // exceptions are not caught here.
        try {
            String json = HttpUtil.httpGet("http://api.newsreader.example/i/status/update.json?key=YOUR_API_KEY&devicetype=4&statusid="
                    + doingsId + "&sectionid=" + sectionId + "&sectiontype=" + sectionType.value);
            // Only the first parsed item is used; an empty result also leaves item null and falls
            // to the minimal item below.
            ArrayList fetched = ItemApi.parseItems(json, section, context);
            if (!fetched.isEmpty()) {
                item = (Item) fetched.get(0);
            }
        } catch (ApiException2 e) {
        }
        if (item == null) {
            item = new Item();
            item.setItemId(doingsId);
            item.setSectionId(sectionId);
            item.setSectionType(sectionType);
            item.setItemType(ItemType.ARTICLE);
        }
        // Wraps the single item in a one-item SectionData, so item_position 0 below always points
        // at it.
        ArrayList<Item> items = new ArrayList<Item>();
        items.add(item);
        SectionData sectionData = new SectionData();
        sectionData.setItems(items);
        App app = App.getInstance();
        app.setCurrentSection(section);
        app.setCurrentSectionData(sectionData);

        Intent intent = new Intent();
        setDetailActivityClass(intent, context);
        intent.putExtra("item_position", 0);
        intent.putExtra("from_source", fromSource);
        intent.putExtra("currentSection", section);
        intent.putExtra("currentSectionData", sectionData);
        return intent;
    }

    /**
     * Called right after the detail launchers start their screen: pad screens use the grid zoom
     * pair, others the standard forward pair.
     */
    public static void overrideItemTransition(Activity activity) {
        if (ScreenUtil.isXLargeScreen(activity)) {
            activity.overridePendingTransition(
                    R.anim.open_pad_item_grid_enter,
                    R.anim.open_pad_item_grid_exit);
        } else {
            activity.overridePendingTransition(R.anim.open_next_enter,
                    R.anim.open_next_exit);
        }
    }
}
