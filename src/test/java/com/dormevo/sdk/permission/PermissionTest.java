/*
 * Drives the SDK's runtime-permission flow through the Unity bridge under Robolectric. It checks
 * which permissions the explanatory dialog lists, how the system's answer is reported back, and
 * when a denied permission is asked again. Each test sends a JSON call with event key 1 through
 * BRMHandlePlatformMethod, then idles the main looper so the dialog appears. It then clicks a
 * dialog button, feeds an answer to onRequestPermissionsResult and parses the Unity message for
 * event 1. The helpers share the activity built in start, and request must run before answer,
 * because answer reads the last permission request recorded on that activity.
 */
package com.dormevo.sdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.dormevo.sdk.R;
import com.dormevo.sdk.TestApp;
import com.dormevo.sdk.unity.BRMGameActivity;
import com.melrerix.dmmdzz.BRMHandlePlatformMethod;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private BRMGameActivity activity;

    /**
     * Each test starts from the game activity that TestApp.game returns, with no recorded dialog,
     * so getLatestDialog only sees dialogs raised within that test.
     */
    @Before
    public void start() throws Exception {
        activity = TestApp.game();
        ShadowDialog.reset();
    }

    /**
     * Returns the Unity message for event 1, or null while the SDK is still waiting on a dialog or
     * the system. Clearing the Unity record and the dialogs first means that a non-null result,
     * and any later dialog, can only come from this call.
     */
    private static String request(String permissions) {
        TestApp.UNITY.clear();
        ShadowDialog.reset();
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":1,\"Permissions\":" + permissions + "}");
        TestApp.idle(0);
        return TestApp.unity(1);
    }

    /** Key to 1/0 from the Unity callback. */
    private static JSONObject results(String message) throws Exception {
        // The callback nests the array as a string under data.Permissions, so it is parsed twice.
        // For example, [{"ePermissionKey":4,"Result":1}] becomes {"4":1}, and a repeated key would
        // keep its last result.
        JSONArray array = new JSONArray(new JSONObject(message).getJSONObject("data").getString("Permissions"));
        JSONObject byKey = new JSONObject();
        for (int i = 0; i < array.length(); i++) {
            byKey.put(String.valueOf(array.getJSONObject(i).getInt("ePermissionKey")), array.getJSONObject(i).getInt("Result"));
        }
        return byKey;
    }

    /**
     * Fails unless the activity asked the system for exactly these permissions in this order. It
     * then answers with the grant codes in the same order, under the request code the SDK itself
     * used.
     */
    private void answer(String[] permissions, int... grants) {
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertEquals(java.util.Arrays.asList(permissions), java.util.Arrays.asList(asked.requestedPermissions));
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, grants);
    }

    @Test
    public void dialogListsMissingPermissionsAndReportsSystemAnswer() throws Exception {
        // The permission behind key 3 is already granted while those behind keys 4 and 1 are
        // denied, so the dialog lists only the camera and phone-state texts after the lead-in, in
        // request order.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Shadows.shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // Null because the SDK shows its own dialog first and sends nothing to Unity until the
        // system has answered.
        assertNull(request("[{\"ePermissionKey\":4,\"expireTime\":0},{\"ePermissionKey\":1,\"expireTime\":0},{\"ePermissionKey\":3,\"expireTime\":0}]"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.app_need_request_permission) + activity.getString(R.string.permission_camera)
                + activity.getString(R.string.permission_read_phone_state), Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        answer(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE},
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // Only the two asked permissions appear. The granted camera gives 4→1, the denied phone
        // state gives 1→0, and the already granted key 3 is left out, so the length is 2.
        JSONObject result = results(TestApp.unity(1));
        assertEquals(1, result.getInt("4"));
        assertEquals(0, result.getInt("1"));
        assertEquals(2, result.length());

        // Key 10 maps to READ_EXTERNAL_STORAGE here; the negative button reports 0 at once,
        // without asking the system.
        Shadows.shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        request("[{\"ePermissionKey\":10,\"expireTime\":0}]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, results(TestApp.unity(1)).getInt("10"));
        // An interrupted request (empty arrays) is no grant; neither it nor the cancel stops asking.
        request("[{\"ePermissionKey\":10,\"expireTime\":0}]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        activity.onRequestPermissionsResult(BRMPermissionUtil.M_RESPONSE_CODE, new String[0], new int[0]);
        assertEquals(0, results(TestApp.unity(1)).getInt("10"));
        request("[{\"ePermissionKey\":10,\"expireTime\":0}]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        answer(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PackageManager.PERMISSION_GRANTED);
        // After the cleared record, the granting answer produces exactly one event-1 message.
        assertEquals(1, TestApp.count(1));

        // With both CAMERA and the key-3 permission granted, the request is answered at once with
        // no dialog, so request itself returns the message.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(1, results(request("[{\"ePermissionKey\":4,\"expireTime\":0},{\"ePermissionKey\":3,\"expireTime\":0}]")).getInt("3"));
    }

    @Test
    public void deniedWithExpiryIsNotAskedAgainAndReportedNameNeedsRationale() throws Exception {
        Shadows.shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // A denial under a nonzero expireTime is remembered: the next identical request reports 0
        // straight away and shows no dialog.
        request("[{\"ePermissionKey\":4,\"expireTime\":48}]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        answer(new String[]{Manifest.permission.CAMERA}, PackageManager.PERMISSION_DENIED);
        assertEquals(0, results(request("[{\"ePermissionKey\":4,\"expireTime\":48}]")).getInt("4"));
        assertNull(ShadowDialog.getLatestDialog());

        // With expireTime 0, the denied camera is still not asked while the system says no
        // rationale is needed. Once it says one is, the dialog shows again and no callback is sent
        // yet.
        assertEquals(0, results(request("[{\"ePermissionKey\":4,\"expireTime\":0}]")).getInt("4"));
        assertNull(ShadowDialog.getLatestDialog());
        Shadows.shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertNull(request("[{\"ePermissionKey\":4,\"expireTime\":0}]"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void installedAppsAskedOnlyWhenDangerousSystemPermission() throws Exception {
        // Event 26 asks for this permission only when an installed system package defines it as
        // dangerous; with no such definition nothing is shown.
        String name = "com.android.permission.GET_INSTALLED_APPS";
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":26}");
        TestApp.idle(0);
        assertNull(ShadowDialog.getLatestDialog());

        // The defining package carries FLAG_SYSTEM, and the PermissionInfo names it as owner with
        // PROTECTION_DANGEROUS; together, while the permission is denied, these make the SDK show
        // its dialog.
        PackageInfo system = new PackageInfo();
        system.packageName = "com.android.systemui.permissions";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        Shadows.shadowOf(activity.getPackageManager()).installPackage(system);
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.packageName = system.packageName;
        info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        Shadows.shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        Shadows.shadowOf(activity.getApplication()).denyPermissions(name);
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":26}");
        TestApp.idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Shadows.shadowOf(dialog).getMessage().toString().endsWith(activity.getString(R.string.permission_get_install_app)));

        // Once the permission is granted, the same call raises no dialog.
        ShadowDialog.reset();
        Shadows.shadowOf(activity.getApplication()).grantPermissions(name);
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":26}");
        TestApp.idle(0);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
