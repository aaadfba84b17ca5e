/*
 * Robolectric test of location event 600 and stop event 601, walking through the codes the SDK
 * sends back to Unity as permission, provider state, timeouts and a cached fix change. The start
 * helper clears the captured Unity messages before each call, so TestApp.unity(600) sees only the
 * reply to that call.
 */
package com.dormevo.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.dormevo.sdk.TestApp;
import com.dormevo.sdk.unity.BRMGameActivity;
import com.melrerix.dmmdzz.BRMHandlePlatformMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Returns the code from the reply to 600, or 0 when nothing has been sent yet, which is what
     * happens while a request is still waiting for a fix.
     */
    private static int start() throws Exception {
        TestApp.UNITY.clear();
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":600}");
        String message = TestApp.unity(600);
        return message == null ? 0 : new JSONObject(message).getInt("code");
    }

    @Test
    public void locationFromPermissionProvidersAndLastKnownFix() throws Exception {
        BRMGameActivity activity = TestApp.game();
        Shadows.shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With fine location denied, the call fails at once with 40002.
        assertEquals(40002, start());

        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locationManager = Shadows.shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        // With all three providers off, the call gives 40003 and also opens the system location
        // settings screen.
        assertEquals(40003, start());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Shadows.shadowOf(activity).getNextStartedActivity().getAction());

        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS on and no last-known fix the request waits, so start returns 0, and after 3 s
        // one update listener is registered.
        assertEquals(0, start());
        TestApp.idle(3000);
        assertEquals(1, locationManager.getLocationUpdateListeners().size());
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":601}");
        // Stop (601) removes the listener, and the stopped request never replies: 5 s later
        // nothing has been sent for 600.
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
        TestApp.idle(5000);
        assertNull(TestApp.unity(600));
        assertEquals(0, start());
        TestApp.idle(7000);
        // Left running with no fix, a request answers 40001 within 7 s and unregisters its
        // listener.
        assertEquals(40001, new JSONObject(TestApp.unity(600)).getInt("code"));
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setAltitude(4);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Once GPS has a last-known location, the call answers 40000 at once with latitude,
        // longitude and altitude copied from that fix.
        assertEquals(40000, start());
        JSONObject data = new JSONObject(TestApp.unity(600)).getJSONObject("data");
        assertEquals(31.2, data.getDouble("latitude"), 0);
        assertEquals(121.5, data.getDouble("longitude"), 0);
        assertEquals(4, data.getDouble("altitude"), 0);
    }
}
