/*
 * Requests the installed-apps permission for PermissionKey.GetInstalledApps, but only when the
 * device declares it as a dangerous permission owned by a system package and it is not yet
 * granted. Any lookup failure is caught and logged as a warning, and the outcome of the request is
 * only logged.
 */
package com.dormevo.sdk.permission;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.content.PermissionChecker;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;

public class BRMPermissionApi {
    private static final String TAG = BRMPermissionApi.class.getSimpleName();

    public static void requestPermissionGetInstalledApps(BRMSdkInfo sdkInfo) {
        try {
            Activity activity = BRMSdk.getInstance().getGameActivity();
            int permission = BRMPermissionConstant.PermissionKey.GetInstalledApps.value;
            String permissionStr = BRMPermissionConstant.sPermissionsMap.get(permission);
            PackageManager packageManager = activity.getPackageManager();
            // getPermissionInfo throws NameNotFoundException when no package declares this
            // permission, which ends in the catch below, so devices without it are skipped.
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permissionStr, 0);
            String packageName = permissionInfo.packageName;
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            // Only a dangerous permission declared by a system package is requested
            if (permissionInfo == null
                    || (permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) != PermissionInfo.PROTECTION_DANGEROUS
                    || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                return;
            }

            if (permissionStr == null
                    || PermissionChecker.checkCallingOrSelfPermission(activity, permissionStr)
                        == PackageManager.PERMISSION_GRANTED) {
                BRMLog.d(TAG, "not support permission:" + permissionStr);
                return;
            }

            // expireTime is in hours; 0, the default when the key is absent, skips the reject-time
            // gate in BRMPermissionUtil.addPermission.
            int expireTime = sdkInfo.getInt("expireTime",0);
            BRMLog.d(TAG, "request permission:" + permissionStr
                    + ", expireTime:" + expireTime);

            // This listener only logs, and because it is non-null the result never reaches
            // BRMSdk.permissionCallback.
            BRMPermission.requestPermission(permission, expireTime, new IBRMPermissionListener() {
                @Override
                public void permissionCallback(boolean result) {
                    BRMLog.d(TAG, "requestAppListPermission callback, granted:" + result);
                }
            });
        } catch (Exception e) {
            BRMLog.w(TAG, "request permission exception: " + e.getMessage());
        }
    }
}
