/*
 * Quits the process, or opens the package installer on a downloaded apk, using the game activity
 * that BRMSdk holds.
 */
package com.dormevo.sdk.update.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMUnityUtil;

import java.io.File;

/**
 * Ends the app, or hands a downloaded apk to the package installer.
 */
public class UpdateUtils {

    private static final String TAG = "BRM.Update.UpdateUtils";

    public static void exit() {
        BRMUnityUtil.quitProcess();
    }

    /**
     * The file is shared through UpdateFileProvider, whose authority is "<package>.updatefileprovider".
     */
    public static void installApk(File apkFile) {
        Activity activity = BRMSdk.getInstance().getGameActivity();
        try {
            // The authority must match the provider's declared authority; otherwise getUriForFile
            // throws and the install does not start.
            Uri uri = UpdateFileProvider.getUriForFile(activity, activity.getPackageName() + ".updatefileprovider", apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets the installer start as a task of its own; the read grant lets it open
            // the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Failures are only logged; the caller is not told that the install did not start.
            BRMLog.e(TAG, "installApk exception:" + e.getMessage());
        }
    }
}
