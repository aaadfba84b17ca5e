package com.dormevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormevo.sdk.module.BRMAd;
import com.dormevo.sdk.module.BRMCrash;
import com.dormevo.sdk.module.BRMLocation;
import com.dormevo.sdk.module.BRMNotification;
import com.dormevo.sdk.module.BRMPay;
import com.dormevo.sdk.module.BRMPlatform;
import com.dormevo.sdk.module.BRMShare;
import com.dormevo.sdk.module.BRMTime;
import com.dormevo.sdk.module.BRMUpdate;
import com.dormevo.sdk.module.BRMUser;
import com.dormevo.sdk.unity.BRMGameActivity;
import com.melrerix.dmmdzz.BRMHandlePlatformMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void routesByEventKeyAndRejectsUnknownOrMalformed() throws Exception {
        TestApp.restart(null);
        assertEquals("ERROR_ACTION", BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":99999}"));
        assertEquals("ERROR_ACTION", BRMHandlePlatformMethod.PlatformMethodCall("not json"));
        assertEquals("ERROR_ACTION", BRMHandlePlatformMethod.PlatformMethodCall("{\"other\":1}"));

        JSONObject platform = new JSONObject(BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":6,\"keep\":\"x\"}"));
        assertEquals(21, platform.getInt("platformId"));
        assertEquals("x", platform.getString("keep"));
        assertEquals(1, new JSONObject(BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":7}")).getInt("channelType"));
        assertEquals(83300000, new JSONObject(BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":901}")).getInt("versionCode"));
    }

    @Test
    public void gameStartBuildsConfiguredWrappersAndProxyApplications() throws Exception {
        TestApp.game();
        assertTrue(BRMUser.getInstance().check("login"));
        assertTrue(BRMPay.getInstance().check("pay"));
        assertTrue(BRMAd.getInstance().check("showAd"));
        assertTrue(BRMShare.getInstance().check("share"));
        assertTrue(BRMUpdate.getInstance().check("update"));
        assertTrue(BRMTime.getInstance().check("getStartUpTime"));
        assertTrue(BRMCrash.getInstance().check("setCrashUserId"));
        assertTrue(BRMLocation.getInstance().check("startLocation"));
        assertTrue(BRMNotification.getInstance().check("setNotification"));
        assertFalse(BRMPlatform.getInstance().check("anything"));
        Field listeners = BRMSdk.class.getDeclaredField("mApplicationListener");
        listeners.setAccessible(true);
        List<String> proxies = new ArrayList<>();
        for (Object listener : (List<?>) listeners.get(BRMSdk.getInstance())) {
            proxies.add(listener.getClass().getSimpleName());
        }
        assertEquals("[OppoApplication, TimeProxyApplication, BuglyProxyApplication]", proxies.toString());
    }

    @Test
    public void unsupportedModuleCallReachesUnityOnceAfterTheGameActivityIsCreatedAgain() throws Exception {
        TestApp.game();
        Robolectric.buildActivity(BRMGameActivity.class).setup();
        assertEquals("true", BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":9}"));
        JSONObject message = new JSONObject(TestApp.unity(9));
        assertEquals(-1, message.getInt("code"));
        assertTrue(message.getString("msg").contains("not support"));
        assertEquals(1, TestApp.count(9));
    }
}
