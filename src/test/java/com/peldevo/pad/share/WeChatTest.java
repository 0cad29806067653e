package com.peldevo.pad.share;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.CoverPageActivity;
import com.peldevo.pad.activity.manager.WeiXinReceiver;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.wxapi.WXEntryActivity;

import org.junit.Test;

/** Job: WeChat (its stand-in: not installed); WeChat's requests and answers to the entry screen. */
public class WeChatTest extends ShareTestBase {

    /** How WeChat starts the entry screen: a request (3), an answer (2). */
    static Intent fromWeChat(int command) {
        return new Intent(app(), WXEntryActivity.class).putExtra("wechat_command", command);
    }

    @Test
    public void phoneWeChatAsksForAnArticleAnswersAreToldAndSharingFindsNoWeChat() throws Exception {
        // WeChat's refresh of its apps reaches the receiver that registers the app again.
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        assertEquals(WeiXinReceiver.class.getName(), app().getPackageManager().queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name);

        // WeChat asks for something to send: the app starts up and opens its first screen to pick from.
        WXEntryActivity entry = start(WXEntryActivity.class, fromWeChat(3).putExtra("wechat_req_transaction", "t1"));
        assertTrue(entry.isFinishing());
        waitUntil(() -> App.getInstance().isInitComplete());
        started(entry, CoverPageActivity.class);
        assertTrue(App.getInstance().isShareToWeixin());
        assertEquals("t1", App.getInstance().getWeixinExtraBundle().getString("wechat_req_transaction"));
        // The article picked goes back to WeChat as the answer, once.
        Activity d = openArticle();
        assertFalse(App.getInstance().isShareToWeixin());

        // Sharing from the app itself: WeChat is not installed, and the app says so.
        tap(shareGrid(d), ShareChannel.ShareType.WEIXIN_TIMELINE);
        assertEquals(d.getString(R.string.wxapp_uninstalled), toast());

        // WeChat's answers to a message sent.
        assertTrue(start(WXEntryActivity.class, fromWeChat(2).putExtra("wechat_errcode", 0)).isFinishing());
        assertEquals(d.getString(R.string.errcode_success), toast());
        start(WXEntryActivity.class, fromWeChat(2).putExtra("wechat_errcode", -2));
        assertEquals(d.getString(R.string.errcode_cancel), toast());
    }
}
