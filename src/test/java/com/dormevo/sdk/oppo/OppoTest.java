/*
 * Robolectric tests of the channel layer behind BRMHandlePlatformMethod, checked against the
 * GameCenterSDK, SignalSdk and MobAdManager classes. Their recorded fields (gameInfo, reported,
 * orders, initParams) and switches (failNextLogin, setVerifiedAge, setPaid) let each call's effect
 * be read back. Each call goes in as JSON with an eSdkEventKey, and the reply is read from the
 * Unity messages TestApp captures under a callback id. Tests reset the static state they rely on,
 * such as OppoAdSdk fields or the gameInfo list, because these singletons outlive a single test.
 */
package com.dormevo.sdk.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.dormevo.sdk.TestApp;
import com.dormevo.sdk.unity.BRMGameActivity;
import com.heytap.msp.mobad.api.MobAdManager;
import com.melrerix.dmmdzz.BRMHandlePlatformMethod;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.oplus.signal.SignalSdk;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class OppoTest {

    /**
     * PlatformMethodCall must return the string true for these events; the actual answer arrives
     * as a Unity message under callbackId, and null means none was sent.
     */
    private static JSONObject call(String json, int callbackId) throws Exception {
        assertEquals("true", BRMHandlePlatformMethod.PlatformMethodCall(json));
        String message = TestApp.unity(callbackId);
        return message == null ? null : new JSONObject(message);
    }

    /**
     * Returns the last entry passed to SignalSdk, or null when nothing has been sent.
     */
    private static String lastGameInfo() {
        List<String> sent = SignalSdk.INSTANCE.gameInfo;
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void loginSendsUidAndEncodedTokenAndSceneThree() throws Exception {
        TestApp.game();
        JSONObject login = call("{\"eSdkEventKey\":1000}", 1000);
        assertEquals(0, login.getInt("code"));
        JSONObject data = login.getJSONObject("data");
        // The uid is 36 characters long and the token is URL-encoded: its two trailing = signs
        // become %3D%3D, and decoding it gives 24 characters.
        assertEquals(36, data.getString("uid").length());
        String token = data.getString("token");
        assertTrue(token, token.endsWith("%3D%3D") && !token.contains("="));
        assertEquals(24, Uri.decode(token).length());
        // A successful login also sends scene 3 to SignalSdk.
        assertEquals("{\"sceneId\":\"3\"}", lastGameInfo());

        // The count taken before the failed login shows that a failure sends no scene info; the
        // SDK's error code and message come back inside data.
        int sent = SignalSdk.INSTANCE.gameInfo.size();
        GameCenterSDK.failNextLogin(1010, "cancelled");
        login = call("{\"eSdkEventKey\":1000}", 1000);
        assertEquals(-1, login.getInt("code"));
        assertEquals(1010, login.getJSONObject("data").getInt("sdkErrorCode"));
        assertEquals("cancelled", login.getJSONObject("data").getString("sdkErrorMsg"));
        assertEquals(sent, SignalSdk.INSTANCE.gameInfo.size());
    }

    @Test
    public void appStartInMainProcessSendsSceneOne() throws Exception {
        // The JVM's own cmdline is read from /proc and its first line set as the process name,
        // with the shadow pid matching, so the app treats this as its main process and sends scene
        // 1 at start.
        long pid = ProcessHandle.current().pid();
        String cmdline = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/cmdline")), StandardCharsets.UTF_8);
        ShadowProcess.setPid((int) pid);
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = cmdline.split("\n")[0].trim();
        SignalSdk.INSTANCE.gameInfo.clear();
        TestApp.restart(null);
        assertEquals("{\"sceneId\":\"1\"}", lastGameInfo());

        // With pid 0 the process no longer matches, and a restart sends no scene info.
        ShadowProcess.setPid(0);
        SignalSdk.INSTANCE.gameInfo.clear();
        TestApp.restart(null);
        assertNull(lastGameInfo());
    }

    @Test
    public void realNameForumExitAndUnsupportedAccountCalls() throws Exception {
        BRMGameActivity activity = TestApp.game();
        // The real-name check returns 10001 until a verified age is set, then 10002 with that age;
        // setting -1 afterwards undoes the age for later tests.
        assertEquals(10001, call("{\"eSdkEventKey\":1002}", 1002).getInt("code"));
        GameCenterSDK.setVerifiedAge(19);
        JSONObject realName = call("{\"eSdkEventKey\":1002}", 1002);
        assertEquals(10002, realName.getInt("code"));
        assertEquals(19, realName.getJSONObject("data").getInt("age"));
        GameCenterSDK.setVerifiedAge(-1);

        // The forum call starts an activity from the application with the forum URL as its data.
        call("{\"eSdkEventKey\":1006}", 1006);
        Intent forum = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(GameCenterSDK.FORUM_URL, forum.getDataString());

        assertEquals(0, call("{\"eSdkEventKey\":1005}", 1005).getInt("code"));

        // Unsupported calls still answer: switch account replies under 1000, 1004 gives -1, 1001
        // replies under 1002 with the real-name code, and unknown key 9 gets -1.
        assertEquals("switch account fail, not support", call("{\"eSdkEventKey\":1003}", 1000).getString("msg"));
        assertEquals(-1, call("{\"eSdkEventKey\":1004}", 1004).getInt("code"));
        assertEquals(10001, call("{\"eSdkEventKey\":1001}", 1002).getInt("code"));
        assertEquals(-1, call("{\"eSdkEventKey\":9}", 9).getInt("code"));
    }

    @Test
    public void roleInfoReportsSkipsTypesOneAndFiveAndEnterGameUploadsRegId() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = TestApp.server("ok".getBytes(), requests);
        // The report host is pointed at a local HttpServer so the enter-game upload can be
        // captured.
        TestApp.restart("brm_data_report_host=" + TestApp.url(server) + "\n");
        org.robolectric.Robolectric.buildActivity(BRMGameActivity.class).setup();
        List<?> reported = GameCenterSDK.getInstance().reported;
        reported.clear();
        // Role data types 1 and 5 are not reported; type 2 is reported with its level parsed to an
        // int and makes no HTTP request.
        call("{\"eSdkEventKey\":1008,\"dataType\":1,\"roleId\":\"r1\",\"roleName\":\"n\",\"level\":\"3\"}", 0);
        call("{\"eSdkEventKey\":1008,\"dataType\":5,\"roleId\":\"r1\",\"roleName\":\"n\",\"level\":\"3\"}", 0);
        assertTrue(reported.isEmpty());
        call("{\"eSdkEventKey\":1008,\"dataType\":2,\"roleId\":\"r1\",\"roleName\":\"n\",\"level\":\"7\"}", 0);
        assertEquals(7, GameCenterSDK.getInstance().reported.get(0).roleLevel);
        assertEquals("r1", GameCenterSDK.getInstance().reported.get(0).roleId);
        assertTrue(requests.isEmpty());

        // Type 3 is reported too, stores r9 as the current role id, and sends one request whose
        // decoded body holds event 159 with the role id as param2.
        call("{\"eSdkEventKey\":1008,\"dataType\":3,\"roleId\":\"r9\",\"roleName\":\"n\",\"level\":\"8\"}", 0);
        assertEquals(2, reported.size());
        assertEquals("r9", com.dormevo.sdk.user.BRMUserInfo.getInstance().getRoleId());
        // waitFor gives the upload time to reach the server before the server is stopped.
        TestApp.waitFor(requests, 1);
        server.stop(0);
        String body = java.net.URLDecoder.decode(requests.get(0), "UTF-8");
        assertTrue(body, body.contains("\"eventID\":[159]") && body.contains("\"param2\":[\"r9\"]"));
    }

    @Test
    public void sendGameInfoPassesOnlyListedNonEmptyKeys() throws Exception {
        TestApp.game();
        // Only non-empty keys from the SDK's list are passed on: mapType is empty and secret is
        // not listed, so two keys remain.
        String info = new JSONObject().put("sceneId", "5").put("roleType", "20").put("mapType", "")
                .put("secret", "x").toString();
        call(new JSONObject().put("eSdkEventKey", 1011).put("gameInfo", info).toString(), 0);
        JSONObject sent = new JSONObject(lastGameInfo());
        assertEquals(2, sent.length());
        assertEquals("5", sent.getString("sceneId"));
        assertEquals("20", sent.getString("roleType"));
    }

    @Test
    public void payIsUnpaidUntilTheTestSetsItPaid() throws Exception {
        TestApp.game();
        // Without setPaid the pay stub fails with 1004; amount 6 becomes price 60, and the product
        // name is BRM Game joined to productDesc with a hyphen.
        JSONObject unpaid = call("{\"eSdkEventKey\":1100,\"orderId\":\"o1\",\"productId\":\"p1\",\"amount\":6,"
                + "\"productDesc\":\"60 Gems\",\"extraInfo\":\"\"}", 1100);
        assertEquals(-1, unpaid.getInt("code"));
        assertEquals(1004, unpaid.getJSONObject("data").getInt("sdkErrorCode"));
        List<PayInfo> orders = GameCenterSDK.getInstance().orders;
        PayInfo order = orders.get(orders.size() - 1);
        assertEquals(60, order.price);
        assertEquals("p1", order.productId);
        assertEquals("BRM Game-60 Gems", order.productName);

        // setPaid is turned off again right after the call so later tests see the unpaid stub;
        // when extraInfo is given, it becomes the order's productId.
        GameCenterSDK.setPaid(true);
        JSONObject paid = call("{\"eSdkEventKey\":1100,\"orderId\":\"o2\",\"productId\":\"p1\",\"amount\":1,"
                + "\"extraInfo\":\"p-extra\"}", 1100);
        GameCenterSDK.setPaid(false);
        assertEquals(0, paid.getInt("code"));
        assertEquals("p-extra", orders.get(orders.size() - 1).productId);
    }

    @Test
    public void adLoadBeforeInitIsReplayedAndShowPlaysToReward() throws Exception {
        // Resetting these flags, the stored load info and the ad object makes the ad SDK look
        // uninitialised, so the first load is held until init finishes.
        for (String name : new String[]{"mIsShowCalled", "mIsAdInitSuccess", "mLoadInfo", "mRewardVideoAd"}) {
            Field field = OppoAdSdk.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(OppoAdSdk.getInstance(), field.getType() == boolean.class ? (Object) false : null);
        }
        TestApp.game();
        // A show before any load gives 20003.
        assertEquals(20003, call("{\"eSdkEventKey\":1201}", 1200).getInt("code"));
        TestApp.UNITY.clear();
        // A load before init sends nothing at once; after 300 ms the held load is replayed and
        // reports 20000 exactly once.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":1200,\"adPosId\":\"pos\"}");
        assertNull(TestApp.unity(1200));
        TestApp.idle(300);
        assertEquals(20000, new JSONObject(TestApp.unity(1200)).getInt("code"));
        assertEquals(1, TestApp.count(1200));
        // A show after the load answers 20004, and the next show on the same load gets the
        // not-ready message.
        assertEquals(20004, call("{\"eSdkEventKey\":1201}", 1200).getInt("code"));
        assertEquals("ad show fail, not ready!", call("{\"eSdkEventKey\":1201}", 1200).getString("msg"));
        assertEquals(20005, call("{\"eSdkEventKey\":1202}", 1200).getInt("code"));
        assertEquals(20006, call("{\"eSdkEventKey\":1203}", 1200).getInt("code"));
    }

    @Test
    public void adPersonalizePersistsAndDecidesOuidFlag() throws Exception {
        TestApp.game();
        // adPersonalize 0 is stored and read back by 1205 from the direct return value rather than
        // a Unity message. On the next game start with it off, the ad SDK is initialised with
        // appOUIDStatus true; after setting it to 1, appOUIDStatus is false.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":1204,\"adPersonalize\":0}");
        assertEquals(0, new JSONObject(BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":1205}")).getInt("adPersonalize"));
        TestApp.game();
        TestApp.idle(300);
        assertTrue(MobAdManager.getInstance().initParams.appOUIDStatus);
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":1204,\"adPersonalize\":1}");
        TestApp.game();
        assertFalse(MobAdManager.getInstance().initParams.appOUIDStatus);
    }
}
