/*
 * Robolectric tests that drive the SDK through TestApp restarts and BRMHandlePlatformMethod JSON
 * calls, then read the static fields of the Bugly class to see what the crash reporter was given.
 * Each test resets or restarts first because Bugly's builder, userData and userId, and the default
 * uncaught-exception handler, are process-wide state that carries over between tests in the same
 * process.
 */
package com.dormevo.sdk.bugly.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.dormevo.sdk.TestApp;
import com.dormevo.sdk.unity.BRMGameActivity;
import com.dormevo.sdk.util.BRMDeviceUtil;
import com.melrerix.dmmdzz.BRMHandlePlatformMethod;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuglyProTest {

    @Test
    public void startsAfterAgreementWithLastRoleIdOfEarlierEnterGame() throws Exception {
        // Clearing the static builder and userData first makes the later assertNull meaningful,
        // since this state otherwise survives from earlier tests.
        Bugly.builder = null;
        Bugly.userData.clear();
        // A restart alone leaves the builder null; the builder is filled in only by launch, the
        // step the test name ties to the agreement.
        TestApp.restart(null);
        assertNull(Bugly.builder);
        TestApp.launch();
        assertEquals(BRMDeviceUtil.getDeviceId(), Bugly.builder.uniqueId);
        assertEquals("83300000.oppo", Bugly.builder.appVersion);
        assertEquals("oppo", Bugly.testLabels);
        // On a first launch no role has entered the game yet, so no lastLoginRoleId is handed to
        // Bugly.
        assertNull(Bugly.userData.get("lastLoginRoleId"));
        Robolectric.buildActivity(BRMGameActivity.class).setup();
        // Event 1008 with dataType 3 reports a role entering the game; its roleId r5 must survive
        // the restart below and reach Bugly on the next launch.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":1008,\"dataType\":3,\"roleId\":\"r5\",\"roleName\":\"n\",\"level\":\"2\"}");

        TestApp.restart(null);
        TestApp.launch();
        assertEquals("r5", Bugly.userData.get("lastLoginRoleId"));
    }

    @Test
    public void bridgeCallsReachTheSdk() throws Exception {
        TestApp.restart(null);
        TestApp.open();
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":500,\"userId\":\"u42\"}");
        assertEquals("u42", Bugly.userId);
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":501,\"key\":\"server\",\"value\":\"s1\"}");
        assertEquals("s1", Bugly.userData.get("server"));
        // The handler, user data and builder are captured so that the 502 call can be checked for
        // side effects: logging a crash message must change none of them.
        Thread.UncaughtExceptionHandler bugly = Thread.getDefaultUncaughtExceptionHandler();
        Map<String, String> userData = new HashMap<>(Bugly.userData);
        BuglyBuilder builder = Bugly.builder;
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":502,\"crashLog\":\"x\"}");
        assertEquals(userData, Bugly.userData);
        assertEquals("u42", Bugly.userId);
        assertSame(builder, Bugly.builder);
        assertSame(bugly, Thread.getDefaultUncaughtExceptionHandler());

        // The default handler is swapped for a no-op, and event 503 must then put back the handler
        // captured above.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> { });
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":503}");
        assertSame(bugly, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void debugLevelShowsOneCrashButtonThatThrowsWhenTheGameIsOpenedAgain() throws Exception {
        // Log level 0 is passed in through the restart config text, and the crash button appears
        // only at this level.
        TestApp.restart("brm_logcat_level=0\n");
        ActivityController<BRMGameActivity> first = TestApp.open();
        // The first game activity is backed out and destroyed, so the second open goes through the
        // reopen path; exactly one button afterwards shows that reopening does not add a second
        // one.
        first.get().onBackPressed();
        first.pause().stop().destroy();
        ViewGroup content = TestApp.open().get().findViewById(Window.ID_ANDROID_CONTENT);
        List<View> crash = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof Button) {
                crash.add(content.getChildAt(i));
            }
        }
        assertEquals(1, crash.size());
        // Clicking the button throws a RuntimeException straight out of performClick.
        assertThrows(RuntimeException.class, crash.get(0)::performClick);
    }
}
