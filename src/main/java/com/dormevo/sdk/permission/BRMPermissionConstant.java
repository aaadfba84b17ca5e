/*
 * Shared tables map the integer permission keys exchanged as "ePermissionKey" to Android
 * permission strings, and those strings to the text shown in the request dialog. Both maps are
 * filled once when the class initializes. BRMPermissionUtil, BRMPermissionApi and the two lookups
 * at the end read them.
 */
package com.dormevo.sdk.permission;

import android.Manifest;

import com.dormevo.sdk.R;
import com.dormevo.sdk.util.BRMResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class BRMPermissionConstant {

    /**
     * Hours a denial blocks re-asking when passed as expireTime; BRMPermissionHelper compares
     * whole elapsed hours against it.
     */
    public static final int EXPIRE_TIME_48 = 48;

    // Cancel the previous rejection option.
    public static final int EXPIRE_TIME_DEFAULT = 0;

    /**
     * The value of each key, not its ordinal, is what travels in JSON and indexes sPermissionsMap.
     */
    public enum PermissionKey {
        /**
         * WrongKey has no entry in sPermissionsMap, so it stands for an unrecognized permission
         * string.
         */
        WrongKey(0),
        ReadPhoneState(1),
        WriteExternalStorage(2),
        RecordAudio(3),
        Camera(4),
        ReadContacts(5),
        AccessFineLocation(6),
        ReadCalendar(7),
        ReadSms(8),
        BodySensors(9),
        ReadExternalStorage(10),
        GetInstalledApps(11),
        AccessCoarseLocation(12)
    ;

        public final int value;

        PermissionKey(int value) {
            this.value = value;
        }
    }

    /**
     * Keys missing here, such as WrongKey, are dropped by BRMPermissionUtil.addPermission because
     * the lookup yields null.
     */
    public static HashMap<Integer, String> sPermissionsMap = new HashMap<Integer, String>() {
        {
            put(PermissionKey.ReadPhoneState.value, Manifest.permission.READ_PHONE_STATE);
            put(PermissionKey.WriteExternalStorage.value, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            put(PermissionKey.RecordAudio.value, Manifest.permission.RECORD_AUDIO);
            put(PermissionKey.Camera.value, Manifest.permission.CAMERA);
            put(PermissionKey.ReadContacts.value, Manifest.permission.READ_CONTACTS);
            put(PermissionKey.AccessFineLocation.value, Manifest.permission.ACCESS_FINE_LOCATION);
            put(PermissionKey.ReadCalendar.value, Manifest.permission.READ_CALENDAR);
            put(PermissionKey.ReadSms.value, Manifest.permission.READ_SMS);
            put(PermissionKey.BodySensors.value, Manifest.permission.BODY_SENSORS);
            put(PermissionKey.ReadExternalStorage.value, Manifest.permission.READ_EXTERNAL_STORAGE);
            put(PermissionKey.AccessCoarseLocation.value, Manifest.permission.ACCESS_COARSE_LOCATION);
            put(PermissionKey.GetInstalledApps.value, "com.android.permission.GET_INSTALLED_APPS");
        }
    };

    /**
     * Only some permissions have text here: READ_CONTACTS, READ_CALENDAR, READ_SMS and
     * BODY_SENSORS have none, so a dialog listing only those gets an empty message. The strings
     * are resolved once, when the class initializes.
     */
    public static Map<String, String> sPermissionDescriptions = new HashMap<String, String>() {
        {
            put(Manifest.permission.READ_PHONE_STATE, BRMResourceUtil.getStringById(R.string.permission_read_phone_state));
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE, BRMResourceUtil.getStringById(R.string.permission_write_external_storage));
            put(Manifest.permission.READ_EXTERNAL_STORAGE, BRMResourceUtil.getStringById(R.string.permission_read_external_storage));
            put(Manifest.permission.RECORD_AUDIO, BRMResourceUtil.getStringById(R.string.permission_record_audio));
            put(Manifest.permission.CAMERA, BRMResourceUtil.getStringById(R.string.permission_camera));
            put(Manifest.permission.ACCESS_FINE_LOCATION, BRMResourceUtil.getStringById(R.string.permission_access_fine_location));
            put(Manifest.permission.ACCESS_COARSE_LOCATION, BRMResourceUtil.getStringById(R.string.permission_access_coarse_location));
            put("com.android.permission.GET_INSTALLED_APPS", BRMResourceUtil.getStringById(R.string.permission_get_install_app));
        }
    };

    /**
     * Reverse lookup by a linear scan of sPermissionsMap; an unmapped or null string gives
     * WrongKey.value, which is 0.
     */
    public static int permissionsValue2Key(String value) {
        for (Map.Entry<Integer, String> entry : sPermissionsMap.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return BRMPermissionConstant.PermissionKey.WrongKey.value;
    }

    /**
     * Returns null for keys with no mapping, including 0.
     */
    public static String permissionsKey2Value(int key) {
        return sPermissionsMap.get(key);
    }

}
