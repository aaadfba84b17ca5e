/*
 * Reads the app's own package data through PackageManager: version, signing certificate, target
 * SDK, launch mode, launcher activity and manifest meta-data, plus OS level strings from Build.
 * Most methods go through getPackageInfo, which returns null when the package lookup fails. Each
 * caller turns that null into its own fallback, such as an empty string, 0 or -1. Methods that
 * take no Context get one from the BRMSdk singleton, either the application or the game activity.
 */
package com.dormevo.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.dormevo.sdk.BRMSdk;

public class BRMPackageInfoUtil {
    public static final String TAG = "BRMPackageInfoUtil";

    public static PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Looks up the calling app's own package with the given flags; a NameNotFoundException is
     * printed and null is returned.
     */
    public static PackageInfo getPackageInfo(Context context, int flag) {
        try {
            return getPackageManager(context).getPackageInfo(getPackageName(context), flag);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PackageInfo getPackageInfo(Context context) {
        return getPackageInfo(context, 0);
    }

    /**
     * The package info is fetched twice, once for the null check and once for the value.
     */
    public static String getVersionName(Context context) {
        if (getPackageInfo(context) == null) {
            return "";
        }
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        if (getPackageInfo(context) == null) {
            return 0;
        }
        return getPackageInfo(context).versionCode;
    }

    public static Signature[] getSignature(Context context) {
        // From API 28 the signers come from signingInfo, requested with GET_SIGNING_CERTIFICATES.
        // Earlier versions use the signatures array requested with GET_SIGNATURES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = getPackageInfo(context, PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo != null) {
                return packageInfo.signingInfo.getApkContentsSigners();
            }
        } else {
            PackageInfo packageInfo = getPackageInfo(context, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                return packageInfo.signatures;
            }
        }
        return null;
    }

    public static String getCertificate(Context context) {
        Signature[] signature = getSignature(context);
        if (signature != null && signature.length > 0) {
            // Only the first signer is used, formatted by byte2Md5 as uppercase colon-separated
            // hex.
            return BRMEncrptyUtil.byte2Md5(signature[0].toByteArray());
        }
        return "";
    }

    public static int getTargetSdkVersion(Context context) {
        PackageInfo packageInfo = BRMPackageInfoUtil.getPackageInfo(context);
        if (packageInfo != null) {
            return packageInfo.applicationInfo.targetSdkVersion;
        }
        return 0;
    }

    public static int getLaunchMode(Context context) {
        try {
            // Reads the manifest entry of the current game activity and returns -1 when it isn't
            // found.
            ActivityInfo activityInfo = BRMPackageInfoUtil.getPackageManager(context).getActivityInfo(BRMSdk.getInstance().getGameActivity().getComponentName(), 0);
            if (activityInfo != null) {
                return activityInfo.launchMode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getApiLevel(){
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getAndroidLevel(){
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取启动Activity 名
     *
     * @return 启动Activity 名
     */
    public static String getLauncherActivityName() {
        String launcherActivityName;
        Activity gameActivity = BRMSdk.getInstance().getGameActivity();
        try {
            PackageManager pm = gameActivity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(gameActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
            /**
             * 获取mainIntent
             */
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setPackage(info.packageName);

            // Takes the first activity in this package that answers MAIN with the LAUNCHER
            // category. If the package lookup fails, the game activity's class name is returned
            // instead.
            launcherActivityName = pm.queryIntentActivities(mainIntent, 0).iterator().next().activityInfo.name;
        } catch (PackageManager.NameNotFoundException e) {
            launcherActivityName = gameActivity.getClass().getName();
            BRMLog.e(TAG, "getLauncherActivityName exception:" + e.getMessage());

        }
        return launcherActivityName;
    }

    /**
     * GET_META_DATA is requested so that metaData is filled in; null is returned when the lookup
     * fails.
     */
    private static ApplicationInfo getApplicationInfo(){
        try {
            Context context = BRMSdk.getInstance().getApplication();
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMetaDataString(String key){
        ApplicationInfo applicationInfo = getApplicationInfo();
        if(null == applicationInfo){
            return "";
        }
        if(null == applicationInfo.metaData){
            return "";
        }
        // Bundle.getString yields null for a missing key, so this can return null even though the
        // cases with no info or no meta-data return an empty string.
        return applicationInfo.metaData.getString(key);
    }

    public static Integer getMetaDataInteger(String key){
        ApplicationInfo applicationInfo = getApplicationInfo();
        if(null == applicationInfo){
            return null;
        }
        if(null == applicationInfo.metaData){
            return null;
        }
        // Bundle.getInt yields 0 for a missing or non-integer key. A null result therefore means
        // no application info or no meta-data, while 0 can mean the key is absent.
        return applicationInfo.metaData.getInt(key);
    }


}
