/*
 * Resets and drives the app for Robolectric tests. restart() clears the SDK singletons and
 * FileProvider's cache and replays the application start, and launch(), open() and game() bring up
 * the activities. catchUnity() swaps System.out so every printed UnitySendMessage line is kept in
 * UNITY, which unity() and count() search after running due main-looper work. server() and url()
 * give a local HTTP endpoint that records each request, and waitFor() polls a list filled by other
 * threads. UNITY and the System.out wrapper are static and shared by every test in the process.
 */
package com.dormevo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.dormevo.sdk.privateprotocol.BRMPrivateProtocolActivity;
import com.dormevo.sdk.privateprotocol.R;
import com.dormevo.sdk.unity.BRMGameActivity;
import com.dormevo.sdk.unity.BRMUnityApi;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: starts the app afresh (Robolectric keeps the SDK's singletons between tests),
 * catches what Unity receives, serves HTTP on this machine.
 */
public final class TestApp {

    /**
     * The JSON of each Unity message, from its first '{', in arrival order; cleared by each
     * restart.
     */
    public static final List<String> UNITY = new CopyOnWriteArrayList<>();
    /**
     * The System.out in place before the first catchUnity; set only once, so later restarts do not
     * wrap the wrapper.
     */
    private static PrintStream original;

    private TestApp() {
    }

    /**
     * The application's start again with new SDK singletons; debugIni, when not null, is written
     * to brm_debug.ini first.
     */
    public static Application restart(String debugIni) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        File ini = new File(app.getExternalFilesDir(null), "brm_debug.ini");
        // Written before the application start below runs; null deletes any file an earlier test
        // left.
        if (debugIni != null) {
            try (OutputStream out = new FileOutputStream(ini)) {
                out.write(debugIni.getBytes(StandardCharsets.UTF_8));
            }
        } else {
            ini.delete();
        }
        // FileProvider keeps the roots it resolved; each test has its own files dirs.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Setting mInstance to null drops the instances an earlier test built.
        for (String name : new String[]{"com.dormevo.sdk.BRMSdk", "com.dormevo.sdk.BRMWrapper"}) {
            Field field = Class.forName(name).getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // attachBaseContext first, then onCreate, the order Android calls them in.
        BRMUnityApi.onAttachBaseContext(app, app.getBaseContext());
        BRMUnityApi.onCreate(app);
        // Called after the start, so messages the start sent are cleared and each test counts only
        // its own.
        catchUnity();
        return app;
    }

    /**
     * A fresh start up to the game activity, created and resumed.
     */
    public static BRMGameActivity game() throws Exception {
        restart(null);
        // Builds the game activity directly, skipping the privacy-protocol screen.
        return Robolectric.buildActivity(BRMGameActivity.class).setup().get();
    }

    /** The launcher's privacy-protocol screen, agreed to when it shows. */
    public static void launch() {
        View agree = Robolectric.buildActivity(BRMPrivateProtocolActivity.class).setup().get().findViewById(R.id.startBtn);
        if (agree != null) {
            agree.performClick();
        }
    }

    /** Opened from the launcher: the privacy protocol, then the game activity, created and resumed. */
    public static ActivityController<BRMGameActivity> open() {
        launch();
        // The game activity is built directly rather than followed from the intent the protocol
        // screen started.
        return Robolectric.buildActivity(BRMGameActivity.class).setup();
    }

    private static void catchUnity() {
        UNITY.clear();
        if (original == null) {
            original = System.out;
            System.setOut(new PrintStream(new ByteArrayOutputStream(), true) {
                @Override
                public void println(String line) {
                    // Only println(String) is intercepted: a line "UnitySendMessage obj method
                    // {json}" keeps "{json}". Every such line is still echoed, and output written
                    // by other methods goes to the in-memory buffer.
                    if (line != null && line.startsWith("UnitySendMessage ")) {
                        UNITY.add(line.substring(line.indexOf('{')));
                    }
                    original.println(line);
                }
            });
        }
    }

    /**
     * The last message Unity received for that event id, or null.
     */
    public static String unity(int eventId) {
        // idle(0) first runs main-looper tasks that are already due, so messages posted but not
        // yet run are found.
        idle(0);
        // Searched from the end so that the newest match wins.
        for (int i = UNITY.size() - 1; i >= 0; i--) {
            if (isEvent(UNITY.get(i), eventId)) {
                return UNITY.get(i);
            }
        }
        return null;
    }

    /**
     * How many messages Unity received for that event id.
     */
    public static long count(int eventId) {
        idle(0);
        return UNITY.stream().filter(message -> isEvent(message, eventId)).count();
    }

    private static boolean isEvent(String message, int eventId) {
        // The id must be followed by ',' or end the JSON with '}', so id 9 does not match
        // "eSdkEventKey":90 or 900.
        return message.contains("\"eSdkEventKey\":" + eventId + ",") || message.endsWith("\"eSdkEventKey\":" + eventId + "}");
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs what falls due; 0 runs only what is
        // due now.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The started activity that the given one asked for, created and resumed.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the started queue; a missing intent or a different class fails with
        // AssertionError.
        Intent intent = Shadows.shadowOf(from.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * An HTTP server on 127.0.0.1 answering every path with body; the requests land in seen.
     */
    public static HttpServer server(byte[] body, List<String> seen) throws Exception {
        // Port 0 binds any free port, which url() reads back; a backlog of 0 takes the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // Each request is recorded as method, URI and body separated by spaces; for a POST
                // the body is the form-encoded fields.
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Every path gets 200 and the same body, sent with its exact length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void waitFor(List<?> list, int size) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, and returns quietly if the size is never
        // reached, so the caller must assert the size itself.
        for (int i = 0; i < 100 && list.size() < size; i++) {
            Thread.sleep(50);
        }
    }
}
