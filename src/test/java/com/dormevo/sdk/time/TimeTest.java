/*
 * Checks the start-up timing that TimeSdk collects across the privacy screen, the splash and the
 * game activity, and the tip shown when the game goes to the background. The first test walks the
 * real activity chain with measured sleeps and reads the results through events 540, 541 and 542.
 * Each value is then bounded by timestamps taken around the matching step. TimeSdk is a singleton,
 * so its init flag and intro time are reset by reflection before the walk; the second test
 * likewise backdates a listener's start time to cross the tip threshold.
 */
package com.dormevo.sdk.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.TestApp;
import com.dormevo.sdk.activity.BRMSplashActivity;
import com.dormevo.sdk.privateprotocol.BRMPrivateProtocolActivity;
import com.dormevo.sdk.unity.BRMGameActivity;
import com.melrerix.dmmdzz.BRMHandlePlatformMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeTest {

    /**
     * Writes a private field by reflection; it is used here to reset singleton state and to
     * backdate a start time.
     */
    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void startUpTimesAreKeptFromTheAppStart() throws Exception {
        set(TimeSdk.getInstance(), TimeSdk.class, "mIsInit", false);
        set(TimeSdk.getInstance(), TimeSdk.class, "mEnterIntroTime", 0L);
        TestApp.restart(null);
        ActivityController<BRMPrivateProtocolActivity> protocol = Robolectric.buildActivity(BRMPrivateProtocolActivity.class).setup();
        // The privacy screen stays up at least 200 ms, so privateShowTime must be at least 0.2 s.
        Thread.sleep(200);
        protocol.get().findViewById(com.dormevo.sdk.privateprotocol.R.id.startBtn).performClick();
        Intent next = Shadows.shadowOf(protocol.get()).getNextStartedActivity();
        protocol.pause().stop().destroy();
        ActivityController<BRMSplashActivity> splash = Robolectric.buildActivity(BRMSplashActivity.class, next).setup();
        // At least 300 ms on splash gives splashShowTime ≥ 0.3 s, so with the screen's 0.2 s,
        // enterUnityActivityTime is at least 0.5 s.
        Thread.sleep(300);
        TestApp.idle(2000);
        splash.pause().stop().destroy();
        // The timestamps bracket each step, so every reported value can be bounded from both
        // sides.
        long created0 = System.currentTimeMillis();
        ActivityController<BRMGameActivity> game = Robolectric.buildActivity(BRMGameActivity.class).setup();
        long created1 = System.currentTimeMillis();
        game.pause().stop();
        long paused1 = System.currentTimeMillis();
        // The game stays in the background for 600 ms.
        Thread.sleep(600);
        long started0 = System.currentTimeMillis();
        game.restart().resume();
        long started1 = System.currentTimeMillis();
        Thread.sleep(100);
        long intro0 = System.currentTimeMillis();
        // Event 540 marks reaching the intro, and 542 returns that time in ms. The second mark,
        // 100 ms later, leaves it unchanged, so only the first mark counts.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":540}");
        long intro1 = System.currentTimeMillis();
        long intro = new JSONObject(BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":542}")).getLong("introTime");
        Thread.sleep(100);
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":540}");
        assertEquals(intro, new JSONObject(BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":542}")).getLong("introTime"));
        // The intro time leaves out the 600 ms in the background: it is the short run before the
        // pause plus about 100 ms after resume. Counting the background would push it to at least
        // 700.
        assertTrue(String.valueOf(intro), intro >= 100 && intro < 600);

        JSONObject times = new JSONObject(BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":541}"));
        // Event 541 returns the same result on repeated calls, in seconds, so enterIntroTime
        // equals intro / 1000.
        assertEquals(times.toString(), new JSONObject(BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":541}")).toString());
        assertTrue(times.toString(), times.getDouble("privateShowTime") >= 0.2 && times.getDouble("privateShowTime") < 5);
        assertTrue(times.toString(), times.getDouble("splashShowTime") >= 0.3 && times.getDouble("splashShowTime") < 5);
        assertTrue(times.toString(), times.getDouble("enterUnityActivityTime") >= 0.5);
        assertEquals(intro / 1000.0, times.getDouble("enterIntroTime"), 0.001);
        // The game page was hidden from its pause to its start again; the run time leaves that out.
        double hidden = times.getDouble("appBackgroundTime");
        // The hidden time must lie between the pause-to-restart gap and the span from the end of
        // creation to the end of the restart.
        assertTrue(times.toString(), hidden >= (started0 - paused1) / 1000.0 && hidden <= (started1 - created1) / 1000.0);
        double total = times.getDouble("introTotalTime");
        // The total is the creation-to-intro span minus the hidden time, with 1 ms of slack at
        // each end.
        assertTrue(times.toString(), total >= (intro0 - created1) / 1000.0 - hidden - 0.001
                && total <= (intro1 - created0) / 1000.0 - hidden + 0.001);
    }

    @Test
    public void backgroundTipOnlyMoreThanTenSecondsAfterStart() throws Exception {
        TestApp.restart(null);
        ActivityController<BRMGameActivity> game = Robolectric.buildActivity(BRMGameActivity.class).setup();
        // Going to the background right after start shows no tip.
        game.pause().stop();
        TestApp.idle(0);
        String tip = game.get().getString(R.string.brm_time_tip);
        assertNotEquals(tip, ShadowToast.getTextOfLatestToast());

        // Backdates the time proxy's start to 10.5 s ago through the SDK's list of application
        // listeners. The next trip to the background then passes the ten-second mark and shows the
        // tip.
        Field listeners = BRMSdk.class.getDeclaredField("mApplicationListener");
        listeners.setAccessible(true);
        for (Object listener : (List<?>) listeners.get(BRMSdk.getInstance())) {
            if (listener instanceof TimeProxyApplication) {
                set(listener, TimeProxyApplication.class, "mStartTime", System.currentTimeMillis() - 10_500);
            }
        }
        game.restart().resume().pause().stop();
        TestApp.idle(0);
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }
}
