/*
 * Robolectric tests for the article and status detail screens on a phone, a pad (the xlarge-land
 * qualifier) and a device chosen through ShadowBuild. Shared static helpers, also used by
 * CommentTest, do the setup: they create the launching activity with the screen layout measured,
 * load a section through SectionDataLoader and make it current on App, and build the detail intent
 * through IntentLauncher. The tests call these helpers in that order, build the detail activity
 * from the intent, then drive clicks, pager moves and web-view bridge calls. Asynchronous loads
 * are awaited with waitUntil, and the tests check loaded page data, toasts, started intents and
 * the activity result.
 */
package com.peldevo.pad.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.AsusDetailActivity;
import com.peldevo.pad.activity.DetailMobileActivity;
import com.peldevo.pad.activity.DetailPadActivity;
import com.peldevo.pad.activity.ItemBrowserActivity;
import com.peldevo.pad.activity.ItemList2Activity;
import com.peldevo.pad.activity.LoginActivity;
import com.peldevo.pad.activity.MX2DetailActivity;
import com.peldevo.pad.activity.TweetActivity;
import com.peldevo.pad.activity.WebImageViewerActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.SectionAuthUtils;
import com.peldevo.widgets.ArticleWebView;
import com.peldevo.widgets.DetailViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Job: read an article (phone and pad), from the section's item list to the result back to it. */
public class ArticleDetailTest extends ServerTestBase {

    /** The screen the reader comes from, after the start has measured the screen as the cover page does. */
    static Activity start() {
        // A fully set-up plain activity is needed because initWindowLayout measures it as a real
        // screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenLayoutUtil.initWindowLayout(from);
        return from;
    }

    /** The section's items as the item list loads them, made current as IntentLauncher.openItemDetail does. */
    static SectionData openSection(String id) throws Exception {
        return openSection(id, SectionType.NORMAL);
    }

    static SectionData openSection(String id, SectionType type) throws Exception {
        Section s = new Section();
        s.setId(id);
        s.setSectionType(type);
        s.setTitle("南都周刊");
        // The load is synchronous, so the items are ready before the detail activity reads them
        // from App.
        SectionData data = SectionDataLoader.loadSectionData(s);
        App.getInstance().setCurrentSection(s);
        App.getInstance().setCurrentSectionData(data);
        return data;
    }

    static Intent detailIntent(Activity from, int position) {
        Intent i = new Intent();
        IntentLauncher.setDetailActivityClass(i, from);
        // "item_position" indexes into the current section data, and "from_item_list" tells the
        // detail screen where it was opened from.
        return i.putExtra("item_position", position).putExtra("from_source", "from_item_list");
    }

    static <T extends View> T find(View v, Class<T> c) {
        // Depth-first pre-order search that returns the first shown match. A hidden match is
        // skipped while its children are still searched, and null comes back if nothing matches.
        if (c.isInstance(v) && v.isShown()) {
            return c.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static String page(ArticleWebView web) {
        // Returns the HTML of the last loadDataWithBaseURL call, which is the article template
        // with its heading, not the later javascript: URLs.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void phoneReadsArticleFetchesBodyPagesAndReturnsPosition() throws Exception {
        Activity from = start();
        SectionData data = openSection("1767051");
        Intent intent = detailIntent(from, 0);
        // Under the default phone configuration IntentLauncher picks DetailMobileActivity.
        assertEquals(DetailMobileActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DetailMobileActivity> c = Robolectric.buildActivity(DetailMobileActivity.class, intent).setup();
        DetailMobileActivity d = c.get();

        ArticleWebView web = find(d.findViewById(R.id.article_content), ArticleWebView.class);
        assertTrue(page(web).contains("<h1>地铁末班车上的城市故事</h1>"));
        assertTrue(page(web).contains("http://app.reader.example/article/1000121.html"));
        // The list came over mobile data without bodies: ArticleContentLoader fetches it and hands it to the page.
        ShadowWebView sw = shadowOf(web);
        // The fetched body reaches the page as a javascript:setContent({...}) URL, so it becomes
        // the web view's last loaded URL.
        waitUntil(() -> String.valueOf(sw.getLastLoadedUrl()).startsWith("javascript:setContent({"));
        assertTrue(sw.getLastLoadedUrl().contains("末班车上的乘客"));
        assertNotNull(sw.getJavascriptInterface("XG"));
        // The comment count of the article shows in the top bar.
        TextView count = d.findViewById(R.id.detail_site_title);
        waitUntil(() -> count.getText().length() > 0);
        // The count comes in asynchronously and is 3 for the article at index 0.
        assertEquals("3", count.getText().toString());

        // The toolbar button that goes down the list (detail_prev_btn, onPreviousArticle): the next article.
        d.findViewById(R.id.detail_prev_btn).performClick();
        ArticleWebView next = find(d.findViewById(R.id.article_content), ArticleWebView.class);
        assertTrue(page(next).contains("<h1>返乡青年开起了乡村咖啡馆</h1>"));
        waitUntil(() -> "23".contentEquals(count.getText()));

        // Past the last article the next page of the section is loaded (NextPageTask): it brings none.
        for (int i = 2; i <= data.getItemCount(); i++) {
            d.findViewById(R.id.detail_prev_btn).performClick();
        }
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(d.getString(R.string.at_last_front_page), ShadowToast.getTextOfLatestToast());

        // Back to the list with the position read to.
        d.onBackPressed();
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // The failed page load leaves the reader on the last article, so the result carries index
        // itemCount-1.
        assertEquals(data.getItemCount() - 1, shadowOf(d).getResultIntent().getIntExtra("Position", -1));
    }

    @Test
    public void aGuideArticleFetchesItsOwnBody() throws Exception {
        Activity from = start();
        openSection("1500001");
        // Index 1 of section 1500001 is a guide article, whose body is fetched on its own rather
        // than coming with the list.
        DetailMobileActivity d = Robolectric.buildActivity(DetailMobileActivity.class, detailIntent(from, 1)).setup().get();
        ShadowWebView sw = shadowOf(find(d.findViewById(R.id.article_content), ArticleWebView.class));
        waitUntil(() -> String.valueOf(sw.getLastLoadedUrl()).startsWith("javascript:setContent({"));
        assertTrue(sw.getLastLoadedUrl().contains("三家画廊同时换展"));
    }

    /** Signs in as reader, whose Sina account brings the statuses of 1860000001. */
    static void signIn() {
        // Logs in through the real login screen. The activity finishing is the sign that the login
        // succeeded.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_edit)).setText("reader");
        ((EditText) login.findViewById(R.id.password_edit)).setText("123456");
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
    }

    /** The page the pager shows. */
    static View shown(DetailViewPager pager) {
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page counts as shown when its left edge equals the pager's scroll offset. If
            // several match, the last child wins, and null comes back if none is aligned.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = pager.getChildAt(i);
            }
        }
        return shown;
    }

    @Test
    public void phoneShowsAStatusAndForwardsIt() throws Exception {
        signIn();
        Activity from = start();
        openSection("1860000001", SectionType.SINA);
        DetailMobileActivity d = Robolectric.buildActivity(DetailMobileActivity.class, detailIntent(from, 0)).setup().get();
        // A SINA-type section shows its status as text in R.id.content rather than in a web view.
        assertEquals("周末去郊外走了走，空气很好。", ((TextView) d.findViewById(R.id.content)).getText().toString());

        // The label under the status opens its author's section.
        TextView author = d.findViewById(R.id.text_section);
        assertEquals("主页", author.getText().toString());
        author.performClick();
        // Tapping the label switches App's current section to a SINA_DEFINED one titled from the
        // author, and starts ItemList2Activity.
        waitUntil(() -> App.getInstance().getCurrentSection().getSectionType() == SectionType.SINA_DEFINED);
        assertEquals("青禾读者的微博", App.getInstance().getCurrentSection().getTitle());
        assertEquals(ItemList2Activity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        // The toolbar's share button forwards the status to the Sina account.
        d.findViewById(R.id.detail_share_btn).performClick();
        // The intent the share button started is replayed into TweetActivity to carry out the
        // forward.
        TweetActivity t = Robolectric.buildActivity(TweetActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        ((EditText) t.findViewById(R.id.tweet_content_edittext)).setText("同感");
        t.findViewById(R.id.tweet_send_button).performClick();
        waitUntil(t::isFinishing);
        assertEquals(t.getString(R.string.retweet_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneFontBrightnessFullscreenLinksAndImages() throws Exception {
        Activity from = start();
        openSection("1767051");
        DetailMobileActivity d = Robolectric.buildActivity(DetailMobileActivity.class, detailIntent(from, 1)).setup().get();
        ArticleWebView web = find(d.findViewById(R.id.article_content), ArticleWebView.class);
        waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:setContent"));

        // Menu -> brightness and font popup; one step larger type, then a darker screen.
        d.findViewById(R.id.detail_comment_btn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_item_brightness).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        panel.findViewById(R.id.menu_item_word_increase).performClick();
        // One step up gives 45, which is both pushed into the page and saved to preferences.
        assertEquals("javascript:setFontSize(45)", shadowOf(web).getLastLoadedUrl());
        assertEquals(45, ConfigPrefs.getCustomFontSize(d));
        SeekBar bar = panel.findViewById(R.id.brightness_seekbar);
        bar.setProgress(20);
        // The seek bar changes the window's own brightness attribute, not a system setting.
        assertEquals(0.3f, d.getWindow().getAttributes().screenBrightness, 0.001f);

        // Fullscreen hides both bars and is remembered.
        shadowOf(d).clickMenuItem(R.id.detail_menu_fullscreen);
        assertEquals(View.GONE, d.findViewById(R.id.detail_axis_bar).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.detail_more_info_bar).getVisibility());
        assertTrue(ConfigPrefs.getBoolean("detail_fullscreen", d));
        // The flag is turned back off after the check so the stored fullscreen state does not
        // carry into later use.
        ConfigPrefs.putBoolean("detail_fullscreen", false, d);

        // A link in the page opens in the app's browser (no other browser here).
        String link = "http://app.reader.example/article/1000114.html";
        // The client is called directly. With no other browser available, the link goes to
        // ItemBrowserActivity with the URL as an extra.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        Intent browse = shadowOf(d).getNextStartedActivity();
        assertEquals(ItemBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(link, browse.getStringExtra("url"));

        // The page's image tap, through the JavaScript bridge, opens the image viewer on that image.
        Object bridge = shadowOf(web).getJavascriptInterface("XG");
        // Reflection is used because only the bridge object is available here. The tapped URL
        // comes back as CurrentImageUrl and is the second of the page's two image URLs.
        bridge.getClass().getMethod("viewImages", String.class).invoke(bridge, "http://static.example/images/img04.png");
        Intent viewer = shadowOf(d).getNextStartedActivity();
        assertEquals(WebImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        String[] urls = viewer.getStringArrayExtra("ImageUrls");
        assertEquals(2, urls.length);
        assertEquals(urls[1], viewer.getStringExtra("CurrentImageUrl"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padSwipesToNextArticleAndCountsComments() throws Exception {
        Activity from = start();
        SectionData data = openSection("1767051");
        Intent intent = detailIntent(from, 0);
        // The xlarge-land qualifier makes IntentLauncher pick DetailPadActivity instead.
        assertEquals(DetailPadActivity.class.getName(), intent.getComponent().getClassName());
        DetailPadActivity d = Robolectric.buildActivity(DetailPadActivity.class, intent).setup().get();
        DetailViewPager pager = d.findViewById(R.id.pager);
        // The pager holds one page per item in the section.
        assertEquals(data.getItemCount(), pager.getAdapter().getCount());
        Button comments = d.findViewById(R.id.btn_comment);
        waitUntil(() -> "3".contentEquals(comments.getText()));

        // Swipe to the next article: the bar follows it.
        pager.setCurrentItem(1, false);
        waitUntil(() -> "23".contentEquals(comments.getText()));
        assertTrue(page(find(shown(pager), ArticleWebView.class)).contains("<h1>返乡青年开起了乡村咖啡馆</h1>"));

        d.onBackPressed();
        // The result position follows the pager's current item, 1.
        assertEquals(1, shadowOf(d).getResultIntent().getIntExtra("Position", -1));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padShowsTheAuthorLabelUnderAStatusWithAPicture() throws Exception {
        signIn();
        // The read mode is stored before the screen opens, and this test relies on the status
        // being laid out with its picture in that mode.
        ConfigPrefs.putString("read_mode", "1", RuntimeEnvironment.getApplication());
        Activity from = start();
        openSection("1860000001", SectionType.SINA);
        DetailPadActivity d = Robolectric.buildActivity(DetailPadActivity.class, detailIntent(from, 0)).setup().get();
        View status = shown(d.findViewById(R.id.pager));
        waitUntil(() -> status.findViewById(R.id.image).getHeight() > 0);
        TextView author = status.findViewById(R.id.text_section);
        // The label must be at least one line plus its top and bottom padding tall, so the picture
        // above has not squeezed it.
        assertTrue(author.getHeight() >= author.getLineHeight() + author.getTotalPaddingTop() + author.getTotalPaddingBottom());
    }

    @Test
    public void phonePullDownOnAStatusTurnsToTheOneAbove() throws Exception {
        signIn();
        Activity from = start();
        openSection("1860000001", SectionType.SINA);
        // Index 0 is opened only to capture its status text for comparison below.
        DetailMobileActivity top = Robolectric.buildActivity(DetailMobileActivity.class, detailIntent(from, 0)).setup().get();
        String above = ((TextView) top.findViewById(R.id.content)).getText().toString();
        DetailMobileActivity d = Robolectric.buildActivity(DetailMobileActivity.class, detailIntent(from, 1)).setup().get();
        // The header of a status (下拉上一篇) stands for the status above it in the list.
        PullToRefreshScrollView pull = find(d.findViewById(R.id.article_content), PullToRefreshScrollView.class);
        // Forcing pull-down mode and then refreshing triggers the header's pull without touch
        // events. The screen should then show the status at index 0.
        pull.setCurrentMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
        pull.setRefreshing();
        assertEquals(above, ((TextView) d.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void asusDetailTakesANewIntentWithoutASource() throws Exception {
        // The first intent carries only an id. The later intent has another id and no source, and
        // it must replace the item shown.
        ActivityController<AsusDetailActivity> c = Robolectric.buildActivity(AsusDetailActivity.class,
                new Intent().putExtra("id", "1000121")).setup();
        // Only a widget's intent is left alone; one without a source shows its item.
        c.newIntent(new Intent().putExtra("id", "1000114"));
        ViewGroup article = c.get().findViewById(R.id.article_web_view);
        // The newly loaded article sits in the container's last child.
        ShadowWebView web = shadowOf(find(article.getChildAt(article.getChildCount() - 1), ArticleWebView.class));
        waitUntil(() -> String.valueOf(web.getLastLoadedUrl()).contains("咖啡馆开在晒谷场边上"));
    }

    @Test
    public void smartBarPhoneReadsInMx2Detail() throws Exception {
        // The device is set before start() and detailIntent so that IntentLauncher picks
        // MX2DetailActivity.
        ShadowBuild.setDevice("mx2");
        Activity from = start();
        openSection("1767051");
        Intent intent = detailIntent(from, 1);
        assertEquals(MX2DetailActivity.class.getName(), intent.getComponent().getClassName());
        MX2DetailActivity d = Robolectric.buildActivity(MX2DetailActivity.class, intent).setup().get();
        ArticleWebView web = find(d.findViewById(R.id.page_container), ArticleWebView.class);
        assertTrue(page(web).contains("<h1>返乡青年开起了乡村咖啡馆</h1>"));
        TextView count = d.findViewById(R.id.source);
        waitUntil(() -> "23".contentEquals(count.getText()));
        // The menu's "next" goes toward the top of the list, as the phone toolbar's does.
        shadowOf(d).clickMenuItem(R.id.next_article);
        assertTrue(page(find(d.findViewById(R.id.page_container), ArticleWebView.class)).contains("地铁末班车上的城市故事"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void smartBarPadReadsInMx2Detail() throws Exception {
        signIn();
        ShadowBuild.setDevice("mx2");
        Activity from = start();
        openSection("1860000001", SectionType.SINA);
        MX2DetailActivity d = Robolectric.buildActivity(MX2DetailActivity.class, detailIntent(from, 0)).setup().get();
        // On a pad-sized screen the status layout here includes the author label.
        assertNotNull(d.findViewById(R.id.text_section));
    }
}
