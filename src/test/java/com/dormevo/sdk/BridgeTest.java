package com.dormevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormevo.sdk.unity.BRMGameActivity;
import com.melrerix.dmmdzz.BRMHandlePlatformMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
