/*
 * Robolectric tests of the debug log tool. A broadcast turns debug mode on, a floating ball is
 * added to the game activity, and clicking the ball opens BRMDebugActivity with device info, copy,
 * share-log and close-debug actions. The @Before method resets the ball singleton and role id
 * through reflection, turns debug mode on and finds the ball, so every test starts from the same
 * debug state. Tests that leave debug mode on call closeDebugMode at the end. Private fields such
 * as the log thread's running flag and executor are read reflectively.
 */
package com.dormevo.sdk.logtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.TestApp;
import com.dormevo.sdk.logtool.activity.BRMDebugActivity;
import com.dormevo.sdk.logtool.widget.BRMFloatBallUtils;
import com.dormevo.sdk.logtool.widget.BRMFloatBallView;
import com.dormevo.sdk.unity.BRMGameActivity;
import com.dormevo.sdk.user.BRMUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class LogToolTest {

    private ActivityController<BRMGameActivity> game;
    /**
     * The float ball is the last child of the content view once the game activity has started in
     * debug mode.
     */
    private BRMFloatBallView ball;

    /**
     * Looks only in the object's own class, because getDeclaredField does not search superclasses.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** The broadcast before the game activity exists, then the game start. */
    @Before
    public void debugModeFromBroadcast() throws Exception {
        // Nulling the singleton forces a fresh ball for this test's game activity instead of
        // reusing one tied to an earlier activity.
        Field instance = BRMFloatBallUtils.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The role id is cleared so that the copy button sees no logged-in role unless a test sets
        // one.
        Field role = BRMUserInfo.class.getDeclaredField("mRoleId");
        role.setAccessible(true);
        role.set(BRMUserInfo.getInstance(), null);
        TestApp.restart(null);
        // A stale file in the log directory lets the test show that turning debug mode on wipes
        // earlier logs.
        File old = new File(BRMLogToolUtil.getLogDir(), "old.txt");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "old".getBytes());

        // The broadcast names this app's package explicitly and is sent before any game activity
        // exists.
        BRMSdk.getInstance().getApplication().sendBroadcast(new Intent("com.dormevo.sdk.action.BRM_LOG")
                .setPackage(BRMSdk.getInstance().getApplication().getPackageName()));
        // idle(0) runs the queued broadcast delivery on the main looper before the checks.
        TestApp.idle(0);
        assertTrue(BRMSdk.getInstance().isDebug());
        assertFalse(old.exists());
        // Debug mode must create the Android log file and set the log thread's mIsRunning flag.
        assertTrue(new File(BRMLogToolUtil.getAndroidLogFilePath()).exists());
        assertTrue((Boolean) field(BRMLogThreadUtil.getInstance(), "mIsRunning"));

        // Each idle(600) advances the main looper, so work posted with a delay before and after
        // the game starts has run by the time the content view is read.
        TestApp.idle(600);
        game = Robolectric.buildActivity(BRMGameActivity.class).setup();
        TestApp.idle(600);
        ViewGroup content = game.get().findViewById(android.R.id.content);
        ball = (BRMFloatBallView) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * True while any child process of the test JVM has logcat in its command line; this is how the
     * tests see whether the logcat process is running.
     */
    private static boolean logcatRuns() {
        return ProcessHandle.current().children().anyMatch(process -> process.info().commandLine().orElse("").contains("logcat"));
    }

    /**
     * Robolectric only records the intent started by the ball click, so the panel is built by hand
     * from that intent; the ball must be hidden while the panel is open.
     */
    private BRMDebugActivity openPanel() {
        ball.findViewById(R.id.iv_float_ball).performClick();
        Intent open = Shadows.shadowOf(game.get()).getNextStartedActivity();
        assertEquals(BRMDebugActivity.class.getName(), open.getComponent().getClassName());
        BRMDebugActivity panel = Robolectric.buildActivity(BRMDebugActivity.class, open).setup().get();
        assertEquals(View.GONE, ball.getVisibility());
        return panel;
    }

    private static String text(BRMDebugActivity panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    @Test
    public void panelShowsRoleAppChannelAndDeviceAndBallReturnsOnClose() throws Exception {
        BRMUserInfo.getInstance().setRoleId("r77");
        BRMDebugActivity panel = openPanel();
        // The panel window is 60% of the screen width, truncated to an int: a 1080 px wide screen
        // gives 648.
        assertEquals((int) (0.6 * panel.getResources().getDisplayMetrics().widthPixels), panel.getWindow().getAttributes().width);
        assertEquals(panel.getString(R.string.brm_user_id) + "r77", text(panel, R.id.tv_user_id));
        assertEquals(panel.getString(R.string.brm_app_version) + "83300000 / 8.33.0", text(panel, R.id.tv_app_version));
        // The channel name is followed by its id in full-width brackets.
        assertEquals(panel.getString(R.string.brm_channel_name) + "oppo（21）", text(panel, R.id.tv_channel_name));
        assertEquals(panel.getString(R.string.brm_device_manufacturer) + Build.MANUFACTURER + " / " + Build.BRAND, text(panel, R.id.tv_device_manufacturer));
        assertEquals(panel.getString(R.string.brm_device_model) + Build.MODEL, text(panel, R.id.tv_device_model));
        assertEquals(panel.getString(R.string.brm_android_version) + Build.VERSION.RELEASE, text(panel, R.id.tv_android_version));

        // With a role id set, copy puts exactly that id on the clipboard and shows the success
        // toast.
        panel.findViewById(R.id.iv_copy).performClick();
        TestApp.idle(0);
        ClipboardManager clipboard = (ClipboardManager) panel.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("r77", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(panel.getString(R.string.brm_copy_success), ShadowToast.getTextOfLatestToast());

        // Closing the panel finishes it and shows the ball again; closeDebugMode then clears debug
        // state for the next test.
        panel.findViewById(R.id.iv_close).performClick();
        assertTrue(panel.isFinishing());
        assertEquals(View.VISIBLE, ball.getVisibility());
        BRMLogToolUtil.closeDebugMode();
    }

    @Test
    public void shareLogZipsBothLogsForOtherApps() throws Exception {
        // Writing a game log first gives the zip a second entry beside the Android log.
        Files.write(new File(BRMLogToolUtil.getGameLogFilePath()).toPath(), "game".getBytes());
        BRMDebugActivity panel = openPanel();
        // With mRoleId still null from setup, copy shows the login-first toast instead of copying.
        panel.findViewById(R.id.iv_copy).performClick();
        TestApp.idle(0);
        assertEquals(panel.getString(R.string.brm_login_first), ShadowToast.getTextOfLatestToast());

        panel.findViewById(R.id.ll_share_log).performClick();
        // Share opens a chooser whose EXTRA_INTENT is the actual send intent carrying the zip's
        // content URI.
        Intent chooser = Shadows.shadowOf(panel).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The zip name joins the channel, version name, Android release and lower-case brand with
        // underscores; the file is written to the log directory that the file provider path maps.
        String name = "oppo_8.33.0_" + Build.VERSION.RELEASE + "_" + Build.BRAND.toLowerCase() + ".zip";
        assertEquals("content://com.melrerix.dmmdzz.nearme.gamecenter.fileprovider/share_external_files/BRMLog/" + name,
                ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString());
        assertEquals("application/zip", send.getType());
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File(BRMLogToolUtil.getLogDir(), name))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                entries.add(entry.getName());
            }
        }
        // The entries are checked in order: the game log first, then the Android log.
        assertEquals("[game_log.txt, android_log.txt]", entries.toString());
        BRMLogToolUtil.closeDebugMode();
    }

    @Test
    public void closeDebugTurnsEverythingOff() throws Exception {
        // The executor is taken before closing, so its termination can be awaited after the log
        // thread shuts down.
        ExecutorService thread = (ExecutorService) field(BRMLogThreadUtil.getInstance(), "mExecutor");
        assertTrue(logcatRuns());
        BRMDebugActivity panel = openPanel();
        panel.findViewById(R.id.ll_close_debug).performClick();
        TestApp.idle(0);
        assertEquals(View.GONE, ball.getVisibility());
        // Waiting up to 5 s for the executor keeps the logcat check from racing the shutdown.
        assertTrue(thread.awaitTermination(5, TimeUnit.SECONDS));
        assertFalse(logcatRuns());
        // Closing debug mode deletes the whole log directory, not just the files in it.
        assertFalse(new File(BRMLogToolUtil.getLogDir()).exists());
        assertEquals(panel.getString(R.string.brm_debug_mode_is_closed), ShadowToast.getTextOfLatestToast());
        assertFalse(BRMSdk.getInstance().isDebug());
    }

    @Test
    public void destroyingTheGameActivityClosesDebugMode() throws Exception {
        // Destroying the game activity alone, without opening the panel, must close debug mode the
        // same way.
        game.pause().stop().destroy();
        TestApp.idle(0);
        assertFalse((Boolean) field(BRMLogThreadUtil.getInstance(), "mIsRunning"));
        assertFalse(new File(BRMLogToolUtil.getLogDir()).exists());
        assertFalse(BRMSdk.getInstance().isDebug());
    }
}
