/*
 * Tests for HttpWebServer's calls and for the JsonParseUtils readers of their replies, made
 * against the Harness's backend. Every call answers through a MyCallBack. Answer records the
 * result, checks that success arrives on the main thread, and lets the test wait for it. A reply
 * that isn't JSON, or lacks a field, is read as false or "" rather than throwing.
 */
package com.obnoto.logindemo.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnoto.logindemo.Harness;
import com.obnoto.logindemo.utils.JsonParseUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HttpWebServerTest extends Harness {
    /**
     * JUnit makes a new test instance per test, so each test gets its own server.
     */
    private final HttpWebServer server = new HttpWebServer();

    /** Collects what a call hands its callback, which must come on the main thread. */
    static class Answer implements MyCallBack<String> {
        /**
         * Written by the callbacks and polled by get() and by the failure test.
         */
        String body;
        Throwable error;

        @Override
        public void onSuccess(String result) {
            assertTrue(android.os.Looper.getMainLooper().isCurrentThread());
            body = result;
        }

        @Override
        public void onError(Throwable ex) {
            error = ex;
        }

        String get() throws InterruptedException {
            // Waits for either outcome. An error is rethrown as an AssertionError so the test
            // fails with its cause attached.
            await(() -> body != null || error != null);
            if (error != null) {
                throw new AssertionError(error);
            }
            return body;
        }
    }

    @Test
    public void serviceCalls() throws Exception {
        Answer added = new Answer();
        server.SendWork("13800138000", "咨询异地报销", "m1", "医保咨询", 41.8, 123.4, added);
        // The send reply's msg is the new item's id, which the news list must return with the
        // item.
        String id = JsonParseUtils.jsonToMsg(added.get());

        Answer news = new Answer();
        server.ListNews("13800138000", news);
        JSONObject item = new JSONObject(news.get()).getJSONArray("msg").getJSONObject(0);
        assertEquals(id, item.getString("id"));
        assertEquals("咨询异地报销", item.getString("content"));
        // The longitude comes back as a string under the key "lotitdue".
        assertEquals("123.4", item.getString("lotitdue"));

        Answer users = new Answer();
        server.UserList("m1", users);
        assertEquals(2, new JSONObject(users.get()).getJSONArray("msg").length());
        Answer models = new Answer();
        server.Modellist(models);
        assertEquals("缴费业务", new JSONObject(models.get()).getJSONArray("msg").getJSONObject(1).getString("name"));

        Answer update = new Answer();
        server.checkUpdate(update);
        // The update reply is a JSON array, not an object with a msg field.
        assertEquals("2", new JSONArray(update.get()).getJSONObject(0).getString("VersionCode"));
    }

    @Test
    public void signInServiceAndReadingItsReplies() throws Exception {
        Answer account = new Answer();
        server.userInfo(Collections.<String, Object>singletonMap("accessToken", "a1b2c3d4"), account);
        String reply = account.get();
        assertTrue(JsonParseUtils.jsonToBoolean(reply));
        // True only for the phone number on the account.
        assertTrue(JsonParseUtils.jsonTophone("13800138000", reply));
        assertFalse(JsonParseUtils.jsonTophone("13900000000", reply));
        assertEquals("测试用户", JsonParseUtils.jsonToResult(reply, "nickName"));

        Answer unknown = new Answer();
        server.userInfo(Collections.<String, Object>singletonMap("accessToken", "nope"), unknown);
        String refused = unknown.get();
        assertFalse(JsonParseUtils.jsonToBoolean(refused));
        assertEquals("invalid accessToken", JsonParseUtils.jsonToMsg(refused));
        // A field missing from the reply reads as "".
        assertEquals("", JsonParseUtils.jsonToResult(refused, "mobileName"));
    }

    @Test
    public void failedCallReachesTheCallbackAsAnError() throws Exception {
        // Without the modules data the call fails. The test waits on error directly, because get()
        // would throw.
        backend.data.remove("modules");
        Answer answer = new Answer();
        server.Modellist(answer);
        await(() -> answer.error != null);
    }

    @Test
    public void repliesThatAreNotJsonOrLackTheirFields() {
        assertFalse(JsonParseUtils.jsonToBoolean("<html>502</html>"));
        assertEquals("", JsonParseUtils.jsonToMsg("<html>502</html>"));
        assertFalse(JsonParseUtils.jsonTophone("13800138000", "{}"));
        // Status "22" reads as a successful login and any other as not, "23" included.
        assertTrue(JsonParseUtils.jsonToLogin("{\"status\":\"22\"}"));
        assertFalse(JsonParseUtils.jsonToLogin("{\"status\":\"23\"}"));
    }
}
