/*
 * Static entry points that turn a request into the JSON shape BRMPermissionUtil parses. Each call
 * hands that JSON to a new BRMPermissionUtil instance.
 */
package com.dormevo.sdk.permission;

import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class BRMPermission {
    private static final String TAG = BRMPermission.class.getSimpleName();

    public static void requestPermission(BRMSdkInfo sdkInfo) {
        // A null listener makes BRMPermissionUtil report through BRMSdk.permissionCallback
        // instead.
        requestPermission(sdkInfo, null);
    }

    public static void requestPermission(int key, int expireTime, IBRMPermissionListener listener) {
        BRMSdkInfo info = new BRMSdkInfo();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("ePermissionKey", key);
            obj.put("expireTime", expireTime);
            jsonArray.put(obj);
            // Builds {"Permissions":[{"ePermissionKey":key,"expireTime":expireTime}]}; if building
            // throws, the error is logged and the request still goes ahead with whatever info
            // holds.
            info.put("Permissions", jsonArray);
        } catch (Exception e) {
            BRMLog.e(TAG, "requestPermission exception:" + e.getMessage());
        }

        requestPermission(info, listener);
    }

    public static void requestPermission(BRMSdkInfo info, IBRMPermissionListener listener) {
        BRMPermissionUtil requestPermission = new BRMPermissionUtil();
        requestPermission.request(info, listener);
    }
}
