/*
 * Checks the Unity bridge end to end under Robolectric. The first test makes sure
 * BRMHandlePlatformMethod.PlatformMethodCall rejects unknown or malformed calls and answers
 * platform queries directly. The second makes sure that, after the game is left with Back and
 * opened again, each result reaches Unity, or the data server, once and not twice. TestApp resets
 * the SDK singletons and captures Unity messages, so each test begins from a fresh start.
 */
package com.dormevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dormevo.sdk.net.BRMHttpAsyncThread;
import com.dormevo.sdk.unity.BRMGameActivity;
import com.melrerix.dmmdzz.BRMHandlePlatformMethod;
import com.oplus.signal.SignalSdk;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void routesByEventKeyAndRejectsUnknownOrMalformed() throws Exception {
        // No debug ini, and a fresh SDK.
        TestApp.restart(null);
        // An unknown event id, text that is not JSON, and JSON without eSdkEventKey all give
        // "ERROR_ACTION".
        assertEquals("ERROR_ACTION", BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":99999}"));
        assertEquals("ERROR_ACTION", BRMHandlePlatformMethod.PlatformMethodCall("not json"));
        assertEquals("ERROR_ACTION", BRMHandlePlatformMethod.PlatformMethodCall("{\"other\":1}"));

        // Event 6 answers with JSON that has platformId 21 and keeps the request's other fields,
        // here keep "x".
        JSONObject platform = new JSONObject(BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":6,\"keep\":\"x\"}"));
        assertEquals(21, platform.getInt("platformId"));
        assertEquals("x", platform.getString("keep"));
        assertEquals(1, new JSONObject(BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":7}")).getInt("channelType"));
    }

    @Test
    public void resultsComeOnceAfterTheGameIsLeftWithBackAndOpenedAgain() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = TestApp.server("ok".getBytes(), requests);
        // The debug ini points brm_data_report_host at the local server, so reports land in
        // requests.
        TestApp.restart("brm_data_report_host=" + TestApp.url(server) + "\n");
        // First open, Back, teardown, then a second open: a listener registered by both opens
        // would deliver each result twice, which the counts of 1 below catch.
        ActivityController<BRMGameActivity> first = TestApp.open();
        first.get().onBackPressed();
        first.pause().stop().destroy();
        BRMGameActivity game = TestApp.open().get();

        // The call returns "true" at once; its result comes later as a Unity message with code -1
        // and a msg containing "not support".
        assertEquals("true", BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":9}"));
        JSONObject message = new JSONObject(TestApp.unity(9));
        assertEquals(-1, message.getInt("code"));
        assertTrue(message.getString("msg").contains("not support"));
        assertEquals(1, TestApp.count(9));

        // With the QQ package installed, the share starts an activity for a result, which is then
        // answered with RESULT_OK so that the share result is sent.
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        Shadows.shadowOf(game.getPackageManager()).installPackage(qq);
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":560,\"platformType\":24,\"shareType\":2}");
        TestApp.idle(0);
        Shadows.shadowOf(game).receiveResult(Shadows.shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, TestApp.count(560));

        // Cleared so that the assertion sees only what event 1000 records: a single
        // {"sceneId":"3"}.
        SignalSdk.INSTANCE.gameInfo.clear();
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":1000}");
        TestApp.idle(0);
        assertEquals(Collections.singletonList("{\"sceneId\":\"3\"}"), SignalSdk.INSTANCE.gameInfo);

        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":1008,\"dataType\":3,\"roleId\":\"r1\",\"roleName\":\"n\",\"level\":\"2\"}");
        TestApp.idle(0);
        // Joining every BRMHttpAsyncThread makes sure the report has reached the server before it
        // stops.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof BRMHttpAsyncThread) {
                thread.join();
            }
        }
        server.stop(0);
        // Bodies are URL-decoded because the fields are form-encoded; exactly one must carry
        // eventID [159].
        assertEquals(1, requests.stream().filter(body -> URLDecoder.decode(body, StandardCharsets.UTF_8).contains("\"eventID\":[159]")).count());
    }
}
