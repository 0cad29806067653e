package com.peldevo.pad.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.CoverPageActivity;
import com.peldevo.pad.activity.manager.WeiXinReceiver;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.wxapi.WXEntryActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job: WeChat, on the stand-in of a phone without WeChat; WeChat's requests and answers to the entry screen. */
public class WeChatTest extends ShareTestBase {

    /** The intent WeChat starts the entry screen with: a request (3) or the answer to a message sent (2). */
    static Intent fromWeChat(int command) {
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("_wxapi_command_type", command);
    }

    @Test
    public void phoneWeChatAsksForAnArticleAnswersAreToldAndSharingFindsNoWeChat() throws Exception {
        // WeChat refreshes its list of apps: the app's receiver registers it again.
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(refresh, 0);
        assertEquals(WeiXinReceiver.class.getName(), receivers.get(0).activityInfo.name);

        // WeChat asks for something to send: the app starts up and opens its first screen to pick from.
        WXEntryActivity entry = start(WXEntryActivity.class, fromWeChat(3).putExtra("_wxapi_basereq_transaction", "t1"));
        assertTrue(entry.isFinishing());
        waitUntil(() -> App.getInstance().isInitComplete());
        assertEquals(CoverPageActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(App.getInstance().isShareToWeixin());
        assertEquals("t1", App.getInstance().getWeixinExtraBundle().getString("_wxapi_basereq_transaction"));
        // The article picked goes back to WeChat as the answer, once.
        Activity d = openArticle();
        assertFalse(App.getInstance().isShareToWeixin());
        assertNull(App.getInstance().getWeixinExtraBundle());

        // Sharing from the app itself: WeChat is not installed, and the app says so.
        tap(shareGrid(d, R.id.detail_share_btn, R.id.share_channel), ShareChannel.ShareType.WEIXIN_TIMELINE);
        assertEquals(d.getString(R.string.wxapp_uninstalled), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());

        // WeChat's answers to a message sent.
        int[] codes = {0, -2, -4, -5};
        int[] words = {R.string.errcode_success, R.string.errcode_cancel, R.string.errcode_deny, R.string.errcode_unknown};
        for (int i = 0; i < codes.length; i++) {
            entry = start(WXEntryActivity.class, fromWeChat(2).putExtra("_wxapi_baseresp_errcode", codes[i]));
            assertTrue(entry.isFinishing());
            assertEquals(entry.getString(words[i]), ShadowToast.getTextOfLatestToast());
        }
    }
}
