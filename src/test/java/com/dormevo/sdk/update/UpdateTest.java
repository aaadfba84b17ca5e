/*
 * Exercises the SDK's in-app update flow end to end under Robolectric. A local HTTP server serves
 * a fixed 50,000-byte payload and records each request's Range header. Each test sets the active
 * network through the shadow ConnectivityManager and sends an update request through
 * BRMHandlePlatformMethod. It then presses dialog buttons and checks the started intents, the
 * downloaded files, the Range headers the server saw and the messages collected in TestApp.UNITY.
 * Downloads run off the main thread, so tests alternate TestApp.idle with sleeps. The server
 * started by serve is stopped after every test.
 */
package com.dormevo.sdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.dormevo.sdk.TestApp;
import com.dormevo.sdk.unity.BRMGameActivity;
import com.melrerix.dmmdzz.BRMHandlePlatformMethod;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Filled in the static block with (byte)(i * 31), so neighbouring bytes differ and an md5
     * comparison catches truncation or a wrong resume offset; for example, index 9 gives 279,
     * stored as 23.
     */
    private static final byte[] APK = new byte[50_000];
    /**
     * Holds one entry per request, including 404s, with "null" when no Range header was sent. It
     * is a CopyOnWriteArrayList because the server thread appends while the test thread reads it.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private BRMGameActivity activity;

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i * 31);
        }
    }

    /** Serves APK at /app.apk, honouring Range when rangeSupport; 404 elsewhere. */
    private String serve(boolean rangeSupport) throws Exception {
        // Port 0 lets the OS choose a free port, which is read back when building the returned
        // base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            if (!exchange.getRequestURI().getPath().equals("/app.apk")) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else if (rangeSupport && range != null) {
                // Only the open-ended form is handled: "bytes=20000-" becomes 20000, and the reply
                // is a 206 carrying the last 30,000 bytes.
                int from = Integer.parseInt(range.replace("bytes=", "").replace("-", ""));
                exchange.sendResponseHeaders(206, APK.length - from);
                exchange.getResponseBody().write(APK, from, APK.length - from);
            } else {
                exchange.sendResponseHeaders(200, APK.length);
                exchange.getResponseBody().write(APK);
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Before
    public void mountStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers fixed block counts for the external storage directory, so storage-space
        // queries made by the update code get defined values.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network, simulating no connectivity.
        Shadows.shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, giving 32 characters in the same form
        // as configMd5.
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void update(String json) {
        TestApp.UNITY.clear();
        ShadowDialog.reset();
        // UNITY and the shadow dialogs are cleared first, so later assertions see only what this
        // request produced. The call must return "true", and the following idle runs the UI work
        // it posted.
        assertEquals("true", BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":520,\"serverCode\":83300001," + json + "}"));
        TestApp.idle(0);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private Intent waitForStarted() throws InterruptedException {
        // Polls for up to 400 × 50 ms, about 20 seconds, for a background download to start an
        // activity, and returns null on timeout.
        for (int i = 0; i < 400; i++) {
            TestApp.idle(0);
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static String unityCodes() {
        StringBuilder codes = new StringBuilder();
        // Keeps the "code" of each message whose eSdkEventKey is 520, space-separated, for example
        // "30000 30001". A message that fails to parse fails the test.
        for (String message : TestApp.UNITY) {
            try {
                JSONObject json = new JSONObject(message);
                if (json.getInt("eSdkEventKey") == 520) {
                    codes.append(json.getInt("code")).append(' ');
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return codes.toString().trim();
    }

    @Test
    public void sameVersionDoesNothingAndTipsDownloadInstallOrExit() throws Exception {
        activity = TestApp.game();
        String host = serve(false);
        ShadowDialog.reset();
        // With serverCode 83300000 no dialog appears, while update() always sends 83300001.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":520,\"serverCode\":83300000,\"url\":\"" + host + "/app.apk\"}");
        TestApp.idle(0);
        assertNull(ShadowDialog.getLatestDialog());

        // On a mobile network, the prompt ends with the not-wifi tip. Confirming shows a
        // ProgressDialog and then fires an install intent for the file saved as
        // download/<package>, whose bytes must match the payload.
        network(ConnectivityManager.TYPE_MOBILE);
        update("\"url\":\"" + host + "/app.apk\",\"openUrl\":\"https://store.example/app\"");
        assertTrue(Shadows.shadowOf(dialog()).getMessage().toString().endsWith(activity.getString(com.dormevo.sdk.privateprotocol.R.string.dmm_update_tips_not_wifi)));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Intent install = waitForStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.melrerix.dmmdzz.nearme.gamecenter.updatefileprovider/update_download/com.melrerix.dmmdzz.nearme.gamecenter",
                install.getDataString());
        File apk = new File(activity.getExternalFilesDir(""), "download/" + activity.getPackageName());
        assertEquals(md5(APK), md5(Files.readAllBytes(apk.toPath())));
        assertEquals("30000 30001", unityCodes());

        // On wifi the not-wifi tip is absent. The negative button kills the process once 300 ms of
        // delayed tasks have run, and the pid is reset afterwards.
        network(ConnectivityManager.TYPE_WIFI);
        update("\"url\":\"" + host + "/app.apk\"");
        assertFalse(Shadows.shadowOf(dialog()).getMessage().toString().endsWith(activity.getString(com.dormevo.sdk.privateprotocol.R.string.dmm_update_tips_not_wifi)));
        ShadowProcess.setPid(777);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle(300);
        assertTrue(ShadowProcess.wasKilled(777));
        ShadowProcess.setPid(0);
    }

    @Test
    public void tipsUrlFailuresAndMissingUrls() throws Exception {
        activity = TestApp.game();
        String host = serve(false);
        // A url starting with "tips:" shows only the rest of the text, and confirming opens
        // openUrl directly.
        update("\"url\":\"tips:Please update in the store\",\"openUrl\":\"https://store.example/app\"");
        assertEquals("Please update in the store", Shadows.shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        assertEquals("https://store.example/app", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        activity = TestApp.game();
        network(ConnectivityManager.TYPE_WIFI);
        // A 404 on wifi ends with openUrl being started once the download fails.
        update("\"url\":\"" + host + "/missing.apk\",\"openUrl\":\"https://store.example/app\"");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        assertEquals("https://store.example/app", waitForStarted().getDataString());

        activity = TestApp.game();
        // With no network, confirming still reaches the server. The test waits until at least two
        // requests arrive, then checks that nothing was launched.
        network(-1);
        update("\"url\":\"" + host + "/missing.apk\",\"openUrl\":\"https://store.example/app\"");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        for (int i = 0; i < 400 && ranges.size() < 2; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        // Empty url and openUrl produce a toast and a report under event 646. The report carries
        // the recorded attempt details, including the last failing url.
        update("\"url\":\"\",\"openUrl\":\"\"");
        String report = TestApp.unity(646);
        assertNotNull(report);
        JSONObject data = new JSONObject(report).getJSONObject("data");
        assertEquals("3_2", data.getString("message3"));
        assertTrue(data.getString("message4"), data.getString("message4").startsWith("[last]" + host + "/missing.apk download exception"));
        assertEquals(activity.getString(com.dormevo.sdk.privateprotocol.R.string.dmm_update_fail_open_url_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkedDownloadResumesWhereTheServerAllows() throws Exception {
        activity = TestApp.game();
        String host = serve(true);
        network(ConnectivityManager.TYPE_WIFI);
        File dir = new File(activity.getExternalFilesDir(""), "download2");
        dir.mkdirs();
        String url = host + "/app.apk";
        // Pre-creates a 20,000-byte partial file and its rangeInfo sidecar, where each field value
        // is wrapped in %...%, so the checked download can resume from the existing bytes.
        Files.write(new File(dir, activity.getPackageName() + ".dl.apk").toPath(), java.util.Arrays.copyOf(APK, 20_000));
        Files.write(new File(dir, activity.getPackageName() + ".dl.apk.rangeInfo").toPath(),
                ("url=%" + url + "%\nmd5=%" + md5(APK) + "%\nsize=%" + APK.length + "%").getBytes());
        update("\"url\":\"" + url + "\",\"openUrl\":\"https://store.example/app\",\"configFileSize\":" + APK.length + ",\"configMd5\":\"" + md5(APK) + "\"");
        // No button is pressed here, yet the install intent still starts.
        Intent install = waitForStarted();
        assertEquals("content://com.melrerix.dmmdzz.nearme.gamecenter.updatefileprovider/update_download2/com.melrerix.dmmdzz.nearme.gamecenter.apk",
                install.getDataString());
        // Exactly one request with "bytes=20000-" shows that the download resumed instead of
        // starting over. The finished file is renamed to <package>.apk.
        assertEquals("[bytes=20000-]", ranges.toString());
        assertEquals(md5(APK), md5(Files.readAllBytes(new File(dir, activity.getPackageName() + ".apk").toPath())));
        TestApp.idle(0);
        assertEquals("30000 30001", unityCodes());
    }

    @Test
    public void checkedDownloadFailureDialogRetryStoreAndExit() throws Exception {
        activity = TestApp.game();
        String host = serve(false);
        network(ConnectivityManager.TYPE_WIFI);
        // The configured md5 never matches the payload. The loop waits until a non-progress dialog
        // is showing.
        update("\"url\":\"" + host + "/app.apk\",\"openUrl\":\"https://store.example/app\",\"configFileSize\":" + APK.length + ",\"configMd5\":\"0123456789abcdef0123456789abcdef\"");
        for (int i = 0; i < 400 && !(dialog() != null && !(dialog() instanceof ProgressDialog) && dialog().isShowing()); i++) {
            Thread.sleep(50);
            TestApp.idle(0);
        }
        // Three requests mean the download is retried before the failure dialog is shown.
        assertEquals(3, ranges.size());
        AlertDialog failure = dialog();
        assertEquals(activity.getString(com.dormevo.sdk.privateprotocol.R.string.dmm_update_download_fail), Shadows.shadowOf(failure).getMessage().toString());

        // On the failure dialog, the negative button opens openUrl.
        failure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle(0);
        assertEquals("https://store.example/app", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        activity = TestApp.game();
        // With no network and an unparseable url, confirming yields a net-not-available dialog and
        // code 30003.
        network(-1);
        update("\"url\":\"not a url\",\"openUrl\":\"https://store.example/app\",\"configFileSize\":10,\"configMd5\":\"0123456789abcdef0123456789abcdef\"");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        assertTrue(Shadows.shadowOf(dialog()).getMessage().toString().endsWith(
                activity.getString(com.dormevo.sdk.privateprotocol.R.string.dmm_update_fail_net_not_available)));
        assertEquals("30003", unityCodes());
        AlertDialog failed = dialog();
        // Retrying replaces the dialog with a new one and reports 30003 again. The neutral button
        // then kills the process.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        assertNotSame(failed, dialog());
        assertTrue(dialog().isShowing());
        assertTrue(Shadows.shadowOf(dialog()).getMessage().toString().endsWith(
                activity.getString(com.dormevo.sdk.privateprotocol.R.string.dmm_update_fail_net_not_available)));
        assertEquals("30003 30003", unityCodes());
        ShadowProcess.setPid(778);
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestApp.idle(0);
        assertTrue(ShadowProcess.wasKilled(778));
        ShadowProcess.setPid(0);
    }

    @Test
    public void gameStartDeletesLeftoverApks() throws Exception {
        activity = TestApp.game();
        // Leftovers are planted before the next game start. The file in download/ is deleted at
        // once, while download2/<package>.apk survives two starts while its bytes differ from the
        // installed package.
        File download = new File(activity.getExternalFilesDir(""), "download/" + activity.getPackageName());
        download.getParentFile().mkdirs();
        Files.write(download.toPath(), APK);
        File download2 = new File(activity.getExternalFilesDir(""), "download2/" + activity.getPackageName() + ".apk");
        download2.getParentFile().mkdirs();
        Files.write(download2.toPath(), APK);
        byte[] installed = Files.readAllBytes(new File(activity.getPackageCodePath()).toPath());

        activity = TestApp.game();
        assertFalse(download.exists());
        assertTrue(download2.exists());
        activity = TestApp.game();
        assertTrue(download2.exists());
        // Once the file holds the installed package's own bytes, the next start deletes it.
        Files.write(download2.toPath(), installed);
        activity = TestApp.game();
        assertFalse(download2.exists());
    }
}
