/*
 * Robolectric tests of CommentActivity, reached from an article's detail screen through
 * ArticleDetailTest's helpers. They cover paging comments through a footer row, posting while
 * logged in, the logged-out state that leads to registration, an avatar whose author has no posts,
 * and a failed post under an unknown login. Login goes straight through the HTTP API and
 * UserSession rather than the login screen, and the tests that need it do it before openComments.
 */
package com.peldevo.pad.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.CommentActivity;
import com.peldevo.pad.activity.DetailMobileActivity;
import com.peldevo.pad.activity.RegisterAccountActivity;
import com.peldevo.pad.data.AccountApi;
import com.peldevo.pad.data.CommentApi;
import com.peldevo.pad.model.Comment;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job: comments on an article, listed page by page, posted, and counted. */
public class CommentTest extends ServerTestBase {

    /** The comment screen as the article's site button opens it, on the item at position of section 1767051. */
    static CommentActivity openComments(int position) throws Exception {
        Activity from = ArticleDetailTest.start();
        ArticleDetailTest.openSection("1767051");
        DetailMobileActivity d = Robolectric.buildActivity(DetailMobileActivity.class,
                ArticleDetailTest.detailIntent(from, position)).setup().get();
        // The site button starts CommentActivity for a result, and that intent is replayed to
        // build the comment screen.
        d.findViewById(R.id.detail_site).performClick();
        Intent intent = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    static void logIn(String account, String password) throws Exception {
        // The login JSON is parsed into user info and saved as the current session.
        UserSession.saveUserInfo(AccountApi.parseUserInfo(HttpUtil.httpGet(
                "http://api.reader.example/i/user/login.json?key=YOUR_API_KEY&username=" + account + "&password=" + password)));
    }

    static Comment comment(ListAdapter adapter, int i) {
        return (Comment) adapter.getItem(i);
    }

    @Test
    public void listsPagesByNextPostsAndCounts() throws Exception {
        logIn("reader", "123456");
        CommentActivity c = openComments(1);
        ListView list = c.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        // First page: the 20 newest, then the footer that loads more.
        assertEquals(21, adapter.getCount());
        assertEquals("已收藏，慢慢再看一遍。", comment(adapter, 0).getContent());
        TextView footer = c.findViewById(R.id.value);
        assertEquals(c.getString(R.string.more_comment), footer.getText().toString());
        // Clicking the footer row at position 20 fetches the next page: 3 more comments plus the
        // footer gives 24. The footer's text is then cleared and its row disabled, since no more
        // pages remain.
        adapter.getView(20, null, list).performClick();
        waitUntil(() -> adapter.getCount() == 24);
        assertEquals("咖啡馆的照片拍得真好看。", comment(adapter, 22).getContent());
        assertEquals("", footer.getText().toString());
        assertFalse(adapter.getView(23, null, list).isEnabled());

        EditText input = c.findViewById(R.id.inputText);
        assertTrue(input.isEnabled());
        // Send stays disabled until the input holds text.
        assertFalse(c.findViewById(R.id.sendButton).isEnabled());
        input.setText("周末就去这家咖啡馆看看");
        assertTrue(c.findViewById(R.id.sendButton).isEnabled());
        c.findViewById(R.id.sendButton).performClick();
        // The posted comment is inserted at the top (25 rows) under the logged-in name, and the
        // input is cleared.
        waitUntil(() -> adapter.getCount() == 25);
        assertEquals("周末就去这家咖啡馆看看", comment(adapter, 0).getContent());
        assertEquals("青禾读者", comment(adapter, 0).getAuthorName());
        assertEquals("", input.getText().toString());

        // The server keeps it: it is counted and listed first.
        Item item = (Item) c.getIntent().getSerializableExtra("item");
        // 24 is the 23 comments listed before plus the one just posted.
        assertEquals(24, CommentApi.getCommentCount(item));
        assertEquals("周末就去这家咖啡馆看看", ((Comment) CommentApi.getComments(item, "").get(0)).getContent());
    }

    @Test
    public void aCommentersAvatarOpensOnlyTheirOwnPosts() throws Exception {
        CommentActivity c = openComments(0);
        ListView list = c.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("夜归人", comment(list.getAdapter(), 2).getAuthorName());
        // 夜归人 has posted nothing: no other account's posts open under the name
        list.getAdapter().getView(2, null, list).findViewById(R.id.item_icon).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无数据，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutLoginInputIsOffAndLeadsToLogin() throws Exception {
        CommentActivity c = openComments(2);
        ListView list = c.findViewById(R.id.list);
        TextView none = c.findViewById(R.id.no_result);
        // The article at index 2 has no comments, so the empty view and its text are shown.
        waitUntil(() -> none.getText().length() > 0);
        assertEquals("暂无评论", none.getText().toString());
        assertTrue(list.getEmptyView().isShown());

        EditText input = c.findViewById(R.id.inputText);
        assertFalse(input.isEnabled());
        assertEquals(c.getString(R.string.commentEditTextLoginIn), input.getHint().toString());
        // Tapping the bottom bar while the input is disabled starts RegisterAccountActivity for a
        // result.
        c.findViewById(R.id.comments_bottom).performClick();
        Intent login = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(RegisterAccountActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void postWithAnExpiredLoginShowsTheServersError() throws Exception {
        // A login the server no longer knows: its community section is gone.
        ConfigPrefs.putString("peldevo_auth", "3999999", RuntimeEnvironment.getApplication());
        CommentActivity c = openComments(0);
        ListView list = c.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        int before = list.getAdapter().getCount();
        ((EditText) c.findViewById(R.id.inputText)).setText("这条发不出去");
        c.findViewById(R.id.sendButton).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("认证失效，需要重新登录！", ShadowToast.getTextOfLatestToast());
        // The rejected post adds no row to the list.
        assertEquals(before, list.getAdapter().getCount());
    }
}
