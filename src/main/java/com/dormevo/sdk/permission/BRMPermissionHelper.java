/*
 * Keeps two kinds of permission history in BRMSPUtil: each permission's denial time as a JSON list
 * under "permissionInfo", and a '#'-joined list of names under "permissionName".
 * canRequestPermission reads the denial time to decide whether an expiry window has passed.
 * containPermissionName tells BRMPermissionUtil whether a permission has been reported before.
 * Each save reads the whole stored list, changes it in memory and writes it back.
 */
package com.dormevo.sdk.permission;

import android.text.TextUtils;

import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BRMPermissionHelper {
    private static final String TAG = BRMPermissionHelper.class.getSimpleName();

    public static void savePermission(String permissionName, long rejectTime) {
        BRMLog.d(TAG, "savePermission permissionName:" + permissionName
                + ", rejectTime:" + rejectTime);
        modifyOrInsertPermissionInfo(getAllPermissionInfo(), permissionName, rejectTime);
    }

    /**
     * Updates the first entry whose name matches, or appends a new one, then rewrites the whole
     * list; permissionName must be non-null because equals is called on it.
     */
    private static void modifyOrInsertPermissionInfo(List<BRMPermissionEntry> list,
            String permissionName, long rejectTime) {
        if (list == null) {
            return;
        }

        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            BRMPermissionEntry entry = list.get(i);
            String name = entry.getPermissionName();
            if (permissionName.equals(name)) {
                BRMLog.d(TAG, "modifyOrInsertPermissionInfo name:" + name
                        + ", rejectTime before:" + entry.getRejectTime());

                entry.setRejectTime(rejectTime);

                BRMLog.d(TAG, "modifyOrInsertPermissionInfo name:" + name
                        + ", rejectTime after:" + entry.getRejectTime());
                found = true;
                break;
            }
        }

        if (!found) {
            BRMPermissionEntry entry = new BRMPermissionEntry();
            entry.setPermissionName(permissionName);
            entry.setRejectTime(rejectTime);
            list.add(entry);
        }

        saveInfos(list);
    }

    /**
     * Gson returns null for an empty stored string, and that becomes an empty list so callers can
     * add to it.
     */
    private static List<BRMPermissionEntry> getAllPermissionInfo() {
        String permissionInfoJson = BRMSPUtil.getInstance().getString("permissionInfo", "");
        Gson gson = new Gson();
        List<BRMPermissionEntry> list = gson.fromJson(permissionInfoJson,
                new TypeToken<List<BRMPermissionEntry>>(){}.getType());
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    private static void saveInfos(List<BRMPermissionEntry> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        BRMSPUtil.getInstance().putString("permissionInfo", json);
    }

    /**
     * Returns -1 when nothing is stored or the name has no entry, which isOverExpireHours treats
     * as never denied.
     */
    private static long getRejectTime(String permissionName) {
        BRMLog.d(TAG, "getRejectTime permissionName:" + permissionName);
        String permissionInfoJson = BRMSPUtil.getInstance().getString("permissionInfo", "");
        if (!TextUtils.isEmpty(permissionInfoJson)) {
            List<BRMPermissionEntry> list = getAllPermissionInfo();
            for (int i = 0; i < list.size(); i++) {
                BRMPermissionEntry entry = list.get(i);
                String name = entry.getPermissionName();
                if (permissionName.equals(name)) {
                    return entry.getRejectTime();
                }
            }
        }
        return -1;
    }

    /**
     * Elapsed time is cut to whole hours by integer division. With expireTime 48, a denial 47.9
     * hours ago gives 47 and still blocks, while one 48.0 hours ago gives 48 and allows. A
     * negative rejectTime always allows.
     */
    private static boolean isOverExpireHours(long rejectTime, int expireTime) {
        BRMLog.d(TAG, "isOverExpireHours rejectTime:" + rejectTime + ", expireTime:" + expireTime);
        if (rejectTime < 0) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        // 1000 * 60 * 60 is 3,600,000 ms per hour; it fits in an int and is widened to long for
        // the division.
        long hours = (currentTime - rejectTime) / (1000 * 60 * 60);
        BRMLog.d(TAG, "isOverExpireHours currentTime:" + currentTime + ", hoursDifference:" + hours);
        if (hours < expireTime) {
            return false;
        }

        return true;
    }

    public static boolean canRequestPermission(String permissionName, int expireTime) {
        BRMLog.d(TAG, "canRequestPermission permissionName:" + permissionName
                + ", expireTime:" + expireTime);
        long rejectTime = getRejectTime(permissionName);
        boolean result = isOverExpireHours(rejectTime, expireTime);
        BRMLog.d(TAG, "canRequestPermission rejectTime:" + rejectTime + ", canRequest:" + result);
        return result;
    }

    /**
     * Appends "#name" to the stored string, so starting from empty it becomes "#A", then "#A#B"; a
     * name already present is not added again.
     */
    public static void savePermissionName(String permissionName) {
        BRMLog.d(TAG, "savePermissionName:" + permissionName);
        if (!containPermissionName(permissionName)) {
            String origin = getPermissionName();
            BRMSPUtil.getInstance().putString("permissionName", origin + "#" + permissionName);
        }
    }

    private static String getPermissionName() {
        String permissionName = BRMSPUtil.getInstance().getString("permissionName", "");
        BRMLog.d(TAG, "getPermissionName:" + permissionName);
        return permissionName;
    }

    public static boolean containPermissionName(String permissionName) {
        String permissionNames = getPermissionName();
        // The leading '#' gives an empty first element, which matches only an empty name.
        String[] permissonNameArr = permissionNames.split("#");
        boolean contain = false;
        for (String name : permissonNameArr) {
            if (name.equals(permissionName)) {
                contain = true;
                break;
            }
        }

        BRMLog.d(TAG, "containPermissionName:" + permissionName + "," + contain);
        return contain;
    }
}
