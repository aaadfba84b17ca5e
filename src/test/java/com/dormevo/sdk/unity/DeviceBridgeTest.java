/*
 * Exercises the device and app getters and the system actions that Unity reaches through
 * BRMHandlePlatformMethod. Each is chosen by eSdkEventKey and answered either in the returned JSON
 * or in a Unity message. Tests first set device state through Robolectric shadows, then call the
 * event and compare the matching key. Further tests cover the battery-temperature broadcast, the
 * clipboard freeze after resume, process quit and restart, the cheat-package scan on its own
 * timer, and binding a socket to a requested network through ConnectivityManager callbacks.
 * Several values live in static or singleton fields, so tests reset them or restore the process id
 * before ending.
 */
package com.dormevo.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.TestApp;
import com.dormevo.sdk.activity.TemporaryActivity;
import com.dormevo.sdk.broadcast.BRMBroadcastReceiver;
import com.dormevo.sdk.privateprotocol.BRMPrivateProtocolActivity;
import com.dormevo.sdk.socket.BRMSocketSDK;
import com.dormevo.sdk.socket.binder.NetBinderListener;
import com.dormevo.sdk.util.BRMDeviceUtil;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSPUtil;
import com.melrerix.dmmdzz.BRMHandlePlatformMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {

    /**
     * For events that answer synchronously, PlatformMethodCall returns their JSON as a string,
     * which this parses.
     */
    private static JSONObject get(int eventId) throws Exception {
        return new JSONObject(BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":" + eventId + "}"));
    }

    @Test
    public void deviceAndAppGettersFillTheirKeys() throws Exception {
        // The brand is set before the restart so the SDK can read it at start, and the environment
        // type 2 from the config comes back on event 2 below.
        ShadowBuild.setBrand("OPPO");
        TestApp.restart("brm_environment_type=2\nbrm_logcat_level=0\n");
        BRMGameActivity activity = Robolectric.buildActivity(BRMGameActivity.class).setup().get();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(telephony).setNetworkOperatorName("CMCC");
        Shadows.shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        Shadows.shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 77);

        assertEquals(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID), get(800).getString("androidId"));
        Shadows.shadowOf(telephony).setDeviceId("860000000000001");
        // Without READ_PHONE_STATE the IMEI comes back as an empty string; with it, the shadow's
        // device id comes back.
        Shadows.shadowOf(telephony).setReadPhoneStatePermission(false);
        assertEquals("", get(801).getString("imei"));
        Shadows.shadowOf(telephony).setReadPhoneStatePermission(true);
        assertEquals("860000000000001", get(801).getString("imei"));
        // The uuid stays the same across calls.
        assertEquals(get(802).getString("uuid"), get(802).getString("uuid"));
        assertEquals("OPPO", get(803).getString("brand"));
        assertTrue(get(804).has("alienScreenEdgeLength"));
        assertEquals("CMCC", get(805).getString("networkOperatorName"));
        assertTrue(get(806).has("networkInterfaceName"));
        assertEquals(77, get(807).getInt("batteryLevel"));
        assertEquals(60, get(808).getInt("frameRate"));
        assertEquals(TelephonyManager.SIM_STATE_READY, get(811).getInt("simState"));
        // cpuIndex -1 is echoed back, with no cpuTimeInState entry.
        JSONObject cpu = new JSONObject(BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":852,\"cpuIndex\":-1}"));
        assertEquals(-1, cpu.getInt("cpuIndex"));
        assertFalse(cpu.toString(), cpu.has("cpuTimeInState"));
        // With processorCount 2, the chosen index stays below 2.
        assertTrue(new JSONObject(BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":853,\"processorCount\":2}")).getInt("highestFrequencyCpuIndex") < 2);
        assertTrue(get(22).has("debugPss"));
        assertFalse(get(23).getBoolean("isProxyOrVpn"));
        // The ShadowStatFs arguments are total, free and available blocks. The reported size is
        // available blocks times the 4096-byte block size: 40 × 4096 = 163840.
        ShadowStatFs.registerStats(activity.getExternalFilesDir(""), 100, 50, 40);
        assertEquals(40L * 4096, get(17).getLong("size"));
        assertEquals(activity.getFilesDir().getPath(), get(18).getString("internalFilePath"));

        // A three-byte signature is attached to the app's own package info, and signatureMd5 is
        // its MD5 written as sixteen upper-case hex pairs joined by colons.
        SigningInfo signing = new SigningInfo();
        Shadows.shadowOf(signing).setSignatures(new Signature[]{new Signature(new byte[]{1, 2, 3})});
        Shadows.shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signingInfo = signing;
        JSONObject packageInfo = get(900);
        assertEquals("com.melrerix.dmmdzz.nearme.gamecenter", packageInfo.getString("packageName"));
        assertEquals("52:89:DF:73:7D:F5:73:26:FC:DD:22:59:7A:FB:1F:AC", packageInfo.getString("signatureMd5"));
        assertEquals(29, packageInfo.getInt("targetSdkVersion"));
        // launchMode must match the game activity's manifest value.
        assertEquals(activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode, packageInfo.getInt("launchMode"));
        assertEquals(83300000, get(901).getInt("versionCode"));
        assertEquals("35", get(902).getString("apiLevel"));
        assertEquals(2, get(2).getInt("environmentType"));

        // The libraries that this process has loaded, as /proc/<pid>/maps lists them.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":904}");
        ShadowProcess.setPid(0);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BRMSystemInfoUtil")) {
            logged.add(item.msg);
        }
        // The first log line states the count, which must equal the number of lines logged after
        // it; one of those lines is the JVM library.
        assertEquals("library size:" + (logged.size() - 1), logged.get(0));
        assertTrue(logged.toString(), logged.stream().anyMatch(lib -> lib.endsWith("/libjvm.so")));
    }

    @Test
    public void batteryTemperatureIsReadOnceFromTheBroadcast() throws Exception {
        // temperature is a static field, so it is zeroed before the test.
        Field temperature = BRMBroadcastReceiver.class.getDeclaredField("temperature");
        temperature.setAccessible(true);
        temperature.setFloat(null, 0);
        BRMGameActivity activity = TestApp.game();
        assertEquals(0, get(809).getDouble("temperature"), 0);
        // Two event-810 calls still register only one receiver for battery changes.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":810}");
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":810}");
        assertEquals(1, Shadows.shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
        // The extra is in tenths of a degree, so 325 becomes 32.5, and the receiver unregisters
        // itself after that single broadcast.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 325));
        TestApp.idle(0);
        assertEquals(32.5, get(809).getDouble("temperature"), 0.001);
        assertTrue(Shadows.shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void clipboardAndUnityReadFrozenForASecondAfterResume() throws Exception {
        BRMGameActivity activity = TestApp.game();
        // Event 14 writes the clipboard and event 13 reads it.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":14,\"text\":\"invite-123\"}");
        assertEquals("invite-123", get(13).getString("text"));
        // The Unity player view is the first child of the content frame. Its clipboard read stays
        // empty just after resume and returns the text once more than a second of looper time has
        // passed.
        BRMUnityPlayer player = (BRMUnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("", player.getClipboardText());
        TestApp.idle(1100);
        assertEquals("invite-123", player.getClipboardText());
    }

    @Test
    public void systemCallsFlagsAndScreen() throws Exception {
        BRMGameActivity activity = TestApp.game();
        // Event 20 opens the given url, and event 4 opens this app's details page in Settings.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":20,\"url\":\"https://game.example/news\"}");
        assertEquals("https://game.example/news", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":4}");
        Intent details = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + activity.getPackageName(), details.getDataString());

        // secureFlag false sets FLAG_SECURE on the window, and true clears it.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":903,\"secureFlag\":false}");
        TestApp.idle(0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":903,\"secureFlag\":true}");
        TestApp.idle(0);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        // At logcat level 4, event 640 leaves the SDK in debug mode.
        BRMLog.setLogcatLevel(4);
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":640}");
        assertTrue(BRMSdk.getInstance().isDebug());
        // Event 19 stores 1 in shared preferences under the device id, and event 25 withdraws
        // agreement.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":19}");
        assertEquals(1, BRMSPUtil.getInstance().getInt(BRMDeviceUtil.getDeviceId(), 0));
        BRMSdk.getInstance().setAgree();
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":25}");
        assertFalse(BRMSdk.getInstance().isAgree());

        TestApp.UNITY.clear();
        // Changing the qualifiers and passing the new configuration makes the activity send event
        // 24 to Unity with the current window bounds.
        RuntimeEnvironment.setQualifiers("w800dp-h400dp");
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        JSONObject screen = new JSONObject(TestApp.unity(24)).getJSONObject("data");
        assertEquals(activity.getWindowManager().getCurrentWindowMetrics().getBounds().width(), screen.getInt("width"));
        assertEquals(activity.getWindowManager().getCurrentWindowMetrics().getBounds().height(), screen.getInt("height"));
    }

    @Test
    public void quitAndRestartEndTheProcess() throws Exception {
        // A fixed pid lets wasKilled check each kill; the killed list is cleared between steps,
        // and the pid is set back to 0 at the end.
        ShadowProcess.setPid(4321);
        ShadowProcess.clearKilledProcesses();
        BRMGameActivity activity = TestApp.game();
        // Event 21 starts TemporaryActivity naming the privacy activity as the one to launch, then
        // finishes the game and kills the process.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":21}");
        TestApp.idle(0);
        Intent restart = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(TemporaryActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(BRMPrivateProtocolActivity.class.getName(), restart.getStringExtra(TemporaryActivity.UNITY_ACTIVITY_NAME));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(4321));

        ShadowProcess.clearKilledProcesses();
        TemporaryActivity temporary = Robolectric.buildActivity(TemporaryActivity.class, restart).setup().get();
        Intent launcher = null;
        // TemporaryActivity starts the named activity after a delay, so this polls up to 40 times
        // at 50 ms each, about 2 s.
        for (int i = 0; i < 40 && launcher == null; i++) {
            Thread.sleep(50);
            TestApp.idle(0);
            launcher = Shadows.shadowOf(temporary).getNextStartedActivity();
        }
        assertEquals(BRMPrivateProtocolActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(temporary.isFinishing());
        assertTrue(ShadowProcess.wasKilled(4321));

        ShadowProcess.clearKilledProcesses();
        activity = TestApp.game();
        // Event 12 finishes the game and kills the process.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":12}");
        TestApp.idle(0);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(4321));
        ShadowProcess.setPid(0);
    }

    /**
     * Polls the event-10 Unity message every 50 ms for up to 220 tries, returning null if none
     * arrives.
     */
    private static String detectReport() throws InterruptedException {
        String report = null;
        // Up to one scan period, ten seconds, and a little more.
        for (int i = 0; i < 220 && report == null; i++) {
            Thread.sleep(50);
            report = TestApp.unity(10);
        }
        return report;
    }

    @Test
    public void processDetectReportsFirstInstalledCheatUntilStopped() throws Exception {
        TestApp.game();
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.cheat.speed";
        cheat.applicationInfo = new ApplicationInfo();
        cheat.applicationInfo.packageName = cheat.packageName;
        cheat.applicationInfo.nonLocalizedLabel = "Speed Tool";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cheat);
        // The list arrives as JSON inside a JSON string: onOff 1 turns detection on, and each
        // cheat_list entry names a package. Only the second entry is installed, so its label is
        // what gets reported.
        String detect = "{\"eSdkEventKey\":10,\"cheatList\":\"{\\\"onOff\\\":1,\\\"cheat_list\\\":[{\\\"list\\\":\\\"com.absent\\\"},{\\\"list\\\":\\\"com.cheat.speed\\\"}]}\"}";
        // The same long list again while the first scan goes through it: that scan still reports.
        String longDetect = detect.replace("[{", "[" + "{\\\"list\\\":\\\"com.absent\\\"},".repeat(6000) + "{");
        // 6000 extra absent entries make one pass long enough that the second call arrives while
        // that pass is still running.
        BRMHandlePlatformMethod.PlatformMethodCall(longDetect);
        Thread.sleep(50);
        BRMHandlePlatformMethod.PlatformMethodCall(longDetect);
        assertEquals("Speed Tool", new JSONObject(detectReport()).getJSONObject("data").getString("applicationLabel"));

        // A stop and at once a new list: the scan goes on and reports again at its next tick.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":11}");
        BRMHandlePlatformMethod.PlatformMethodCall(detect);
        // Cleared after the new list, so only a report made after the stop and restart is
        // accepted.
        TestApp.UNITY.clear();
        assertNotNull(detectReport());

        // After a list that turns detection off, the next scan reports nothing and ends; a new list
        // then starts scanning again.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":10,\"cheatList\":\"{\\\"onOff\\\":0}\"}");
        TestApp.UNITY.clear();
        // More than one 10 s scan period passes with nothing reported.
        Thread.sleep(10_500);
        assertNull(TestApp.unity(10));
        BRMHandlePlatformMethod.PlatformMethodCall(detect);
        assertNotNull(detectReport());
        // Stops the scan so that it does not keep reporting into later tests.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":11}");
    }

    /** Keeps the network requests that the app makes; Robolectric's own shadow drops them. */
    @Implements(ConnectivityManager.class)
    public static class RequestsShadow extends ShadowConnectivityManager {
        /**
         * Static, so the test clears it before use; super still registers the callback, so
         * getNetworkCallbacks keeps seeing it.
         */
        static final List<NetworkRequest> REQUESTS = new ArrayList<>();

        @Implementation
        @Override
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
            REQUESTS.add(request);
            super.requestNetwork(request, callback);
        }
    }

    @Test
    @Config(shadows = RequestsShadow.class)
    public void socketIsBoundToRequestedNetworkAndLossReported() throws Exception {
        BRMGameActivity activity = TestApp.game();
        // Synchronized, since network callbacks and the listener may be called off the test
        // thread.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        BRMSocketSDK.setDataReceiveListener(new NetBinderListener() {
            @Override
            public void OnNetworkLost(int netType) {
                events.add("lost " + netType);
            }

            @Override
            public void OnCapabilitiesChanged(int transportType, boolean isAvailable) {
                events.add("caps " + transportType + " " + isAvailable);
            }

            @Override
            public void OnBindSocket(int netType, long networkId, int sockFd, int errorCode, String errorMessage) {
                events.add("bind " + netType + " " + networkId + " " + sockFd);
                events.add(errorCode + " " + errorMessage);
            }
        });
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        RequestsShadow.REQUESTS.clear();
        // netType 1 requests a Wi-Fi network with the internet capability and no cellular
        // transport, with 57 as the socket descriptor.
        BRMSocketSDK.bindSocketToNetwork(1, 57);
        NetworkRequest wifiRequest = RequestsShadow.REQUESTS.get(0);
        assertTrue(wifiRequest.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && !wifiRequest.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
        assertTrue(wifiRequest.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
        assertEquals(1, Shadows.shadowOf(connectivity).getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback callback = Shadows.shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        Network wifi = ShadowNetwork.newInstance(7);
        // When the network becomes available, the listener gets the net type, the network handle
        // and the descriptor. The error code and message from the same bind call sit at index 1.
        callback.onAvailable(wifi);
        assertEquals("bind 1 " + wifi.getNetworkHandle() + " 57", events.get(0));

        // Losing the network reports its type and unregisters the callback.
        callback.onLost(wifi);
        assertEquals("lost 1", events.get(2));
        assertTrue(Shadows.shadowOf(connectivity).getNetworkCallbacks().isEmpty());

        // netType 0 requests cellular. When it is unavailable, the bind report carries network id
        // -1 and error -1 with its message, and the callback is dropped.
        BRMSocketSDK.bindSocketToNetwork(0, 58);
        assertTrue(RequestsShadow.REQUESTS.get(1).hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
        Shadows.shadowOf(connectivity).getNetworkCallbacks().iterator().next().onUnavailable();
        assertEquals("[bind 0 -1 58, -1 network is unavailable]", events.subList(3, 5).toString());
        assertTrue(Shadows.shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        // unregisterNetworkCallback(0) removes a pending cellular request before any answer
        // arrives.
        BRMSocketSDK.bindSocketToNetwork(0, 59);
        BRMSocketSDK.unregisterNetworkCallback(0);
        assertTrue(Shadows.shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }
}
