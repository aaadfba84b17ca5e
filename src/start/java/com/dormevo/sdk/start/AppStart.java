/*
 * Drives a full app start inside one JUnit test. launch() clicks through from the launcher screen,
 * following each started activity with follow(), until the game activity named in the app's
 * meta-data is running; start() then replays Unity calls from a file. The controller field is the
 * shared state: follow() replaces it on every start and uses it to destroy a finishing activity,
 * and start() uses it to tear down the game activity before relaunching. With neither launches nor
 * calls set, the run just starts the app once.
 */
package com.dormevo.sdk.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.dormevo.sdk.privateprotocol.BRMPrivateProtocolActivity;
import com.melrerix.dmmdzz.BRMHandlePlatformMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the app under Robolectric, the Android host, as a device would: BRMApplication, the
 * launcher's privacy-protocol screen (agreed when it shows), the splash and the game activity.
 * Then it does Unity's part: each line of the JSON-lines file named by -Dcalls goes to
 * BRMHandlePlatformMethod.PlatformMethodCall, and each return value is printed, as is every
 * message that Unity receives (printed by the UnityPlayer stand-in). With -Dlaunches=N the game is
 * left with Back and opened again from the launcher, N launches in one process, before the calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // A device has an Android ID; Robolectric's has none until it is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        Activity activity = launch();
        // launches defaults to 1, so the loop runs launches-1 times; for example, -Dlaunches=3
        // leaves and reopens the game twice, three launches in all.
        for (int i = 1; i < Integer.getInteger("launches", 1); i++) {
            activity.onBackPressed();
            // At this point controller belongs to the game activity, set by the last follow() in
            // launch().
            controller.pause().stop().destroy();
            System.out.println("left " + activity.getClass().getSimpleName() + " with Back");
            activity = launch();
        }
        String calls = System.getProperty("calls");
        if (calls == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // The printed value is what the call returns at once; results that arrive later reach
            // Unity and are printed as messages.
            System.out.println("< " + BRMHandlePlatformMethod.PlatformMethodCall(line));
            // Ten rounds of 100 ms of real sleep plus 100 ms of main-looper time give background
            // threads and posted work about a second to finish before the next call.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
    }

    /** From the launcher's privacy-protocol screen to the game activity, which it returns. */
    private Activity launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(BRMPrivateProtocolActivity.class, launch).setup();
        Activity activity = controller.get();
        System.out.println("started " + activity.getClass().getSimpleName());
        View agree = activity.findViewById(com.dormevo.sdk.privateprotocol.R.id.startBtn);
        // The button is absent when the protocol is not shown, and the flow goes straight on.
        if (agree != null) {
            System.out.println("privacy protocol shown, agreeing");
            agree.performClick();
        }
        activity = follow(activity);
        // Repeats until the running activity's class name equals the brm_game_activity meta-data;
        // if nothing more was started, follow() gives null and launch() returns null.
        while (activity != null && !activity.getClass().getName().equals(activity.getPackageManager()
                .getApplicationInfo(activity.getPackageName(), 128).metaData.getString("brm_game_activity"))) {
            // Two seconds of main-looper time let delayed activity starts fire.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            activity = follow(activity);
        }
        return activity;
    }

    /** The activity started last; a finished one is destroyed as the device would. */
    private ActivityController<? extends Activity> controller;

    private Activity follow(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so each start is followed once.
        Intent next = Shadows.shadowOf(from.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            if (from.isFinishing()) {
                // Only a finishing activity is destroyed; one still running stays created under
                // its old controller, which is no longer referenced.
                controller.pause().stop().destroy();
            }
            controller = Robolectric.buildActivity(type, next).setup();
            System.out.println("started " + type.getSimpleName());
            return controller.get();
        } catch (ClassNotFoundException e) {
            // A started class that is not on the classpath fails the run.
            throw new IllegalStateException(e);
        }
    }
}
