/*
 * Checks how the app turns the server's error answers into exceptions. It goes through three
 * paths: SectionDataLoader, HttpUtil.httpGet followed by JsonUtil.checkError, and JSON objects
 * built in the test for checkResult and getString. With no active network, httpGet throws before
 * sending, with an exception that is not an ApiException.
 */
package com.peldevo.pad.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Context;
import android.net.ConnectivityManager;

import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.base.ApiException;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;

/** The server's error answers ({"error_code", "error"}) as the app reads them through its own HTTP path. */
public class JsonUtilTest extends ServerTestBase {

    /**
     * This is the timeline the first test also loads through SectionDataLoader, so the two paths
     * can be compared on the same answer.
     */
    private static final String WEIBO_TIMELINE =
            "http://api.feedreader.example/i/status/get.json?key=YOUR_API_KEY&sectionid=1860000001&sectiontype=4";

    @Test
    public void aWeiboSectionWithNoBoundAccountFailsWithAnExpiredLogin() throws Exception {
        Section weibo = new Section();
        weibo.setId("1860000001");
        weibo.setSectionType(SectionType.SINA);
        try {
            // With no account bound, the loader surfaces the server's answer as an ApiException
            // carrying code 10001 as text.
            SectionDataLoader.loadSectionData(weibo);
            fail("no error");
        } catch (ApiException e) {
            assertEquals("10001", e.getCode());
            assertEquals("认证失效，需要重新登录！", e.getMessage());
        }

        try {
            // The raw body read by checkError gives the same code as the loader path.
            JsonUtil.checkError(HttpUtil.httpGet(WEIBO_TIMELINE));
            fail("no error");
        } catch (ApiException e) {
            assertEquals("10001", e.getCode());
        }
        // a timeline the server answers is a list, which holds no error
        JsonUtil.checkError(HttpUtil.httpGet(
                "http://api.feedreader.example/i/status/get.json?key=YOUR_API_KEY&sectionid=1767051&sectiontype=0"));
    }

    @Test
    public void withNoNetworkARequestFailsBeforeItIsSent() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network info to null makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            HttpUtil.httpGet(WEIBO_TIMELINE);
            fail("no error");
        } catch (ApiException2 e) {
            // An offline failure must not look like a server error, so ApiException is ruled out.
            assertFalse(e instanceof ApiException);
            assertEquals("网络异常，请重试！", e.getMessage());
        }
    }

    @Test
    public void errorCodesAreReadAsTextWithADefaultMessage() throws Exception {
        try {
            // A numeric error_code is read as the text "10001", and the missing error message is
            // replaced by that code's default message.
            JsonUtil.checkResult(new JSONObject("{\"error_code\":10001}"));
            fail("no error");
        } catch (ApiException e) {
            assertEquals("10001", e.getCode());
            assertEquals("认证失效，需要重新登录！", e.getMessage());
        }
        try {
            // A null error message falls back to a generic message.
            JsonUtil.checkResult(new JSONObject("{\"error_code\":\"20003\",\"error\":null}"));
            fail("no error");
        } catch (ApiException e) {
            assertEquals("请求失败，请重试！", e.getMessage());
        }
        // A null error_code counts as no error, so no exception is thrown.
        JsonUtil.checkResult(new JSONObject("{\"error_code\":null,\"result\":true}"));

        JSONObject json = new JSONObject("{\"sectiontype\":4,\"avatar\":null}");
        // getString turns the number 4 into "4", and both JSON null and an absent key give null.
        assertEquals("4", JsonUtil.getString(json, "sectiontype"));
        assertNull(JsonUtil.getString(json, "avatar"));
        assertNull(JsonUtil.getString(json, "img"));
    }
}
