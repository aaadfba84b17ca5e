/*
 * Gathers device identifiers and device facts for the SDK, taking its context from the BRMSdk
 * singleton. The Android ID, device ID, IMEI and UUID are cached in static volatile fields that
 * start as empty strings, so a lookup that returns empty or null is simply tried again on the next
 * call. getDeviceId builds on getAndroidId and on makeCustomDeviceId, which reads the wlan0
 * hardware address from sysfs. The other methods query Build, TelephonyManager or the battery
 * afresh on every call.
 */
package com.dormevo.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dormevo.sdk.BRMSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

public class BRMDeviceUtil {
    public static final String TAG = "BRMDeviceUtil";
    private static volatile String mAndroidId = "";
    private static volatile String mDeviceId = "";
    private static volatile String mIMEI = "";
    private static volatile String mUUID = "";

    /**
     * Returns two MD5 hex digests joined together: the hash of the Android ID, then the hash of
     * the wlan0 address with its colons removed. When the address can't be read or is empty, the
     * Android ID hash is used twice, so the result has the same shape either way.
     */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }
        String androidId = BRMEncrptyUtil.string2Md5(getAndroidId());
        String appendExtra = makeCustomDeviceId();
        if (TextUtils.isEmpty(appendExtra)) {
            appendExtra = androidId;
        } else {
            appendExtra = BRMEncrptyUtil.string2Md5(appendExtra);
        }
        mDeviceId = androidId + appendExtra;
        return mDeviceId;
    }

    public static String getAndroidId() {
        if (TextUtils.isEmpty(mAndroidId)) {
            mAndroidId = Settings.Secure.getString(BRMSdk.getInstance().getApplication().getContentResolver(),Settings.Secure.ANDROID_ID);
        }
        return mAndroidId;
    }

    /**
     * Any exception while reading the file is logged and yields an empty string. A non-empty
     * address has its colons stripped, leaving bare hex.
     */
    private static String makeCustomDeviceId() {
        String customDeviceId = "";
        try {
            customDeviceId = loadWlanMessage();
        } catch (Exception e) {
            BRMLog.w(TAG, "makeCustomDeviceID exception: " + e.getMessage());
        }
        if (!TextUtils.isEmpty(customDeviceId)) {
            customDeviceId = customDeviceId.replace(":", "");
        }
        return customDeviceId;
    }

    private static String loadWlanMessage() throws Exception {
        StringBuilder stringBuilder = new StringBuilder(1000);

        BufferedReader bufferedReader= new BufferedReader(new FileReader("/sys/class/net/wlan0/address"));
        char[] buffer = new char[1024];
        int n = 0;
        while ((n = bufferedReader.read(buffer)) != -1) {
            stringBuilder.append(String.valueOf(buffer, 0, n));
        }
        bufferedReader.close();
        return stringBuilder.toString();
    }

    /**
     * TelephonyManager.getDeviceId can throw, for example a SecurityException when the phone-state
     * permission is missing. The exception is logged and the cached value, which may still be
     * empty, is returned.
     */
    public static String getIMEI() {
        try {
            if (TextUtils.isEmpty(mIMEI)) {
                TelephonyManager manager = (TelephonyManager) BRMSdk.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                mIMEI = manager.getDeviceId();
            }
        } catch (Exception e) {
            BRMLog.w(TAG, "getIMEI exception:" + e.getMessage());
        }
        return mIMEI;
    }

    /**
     * The UUID is random and kept only in memory, so each new process gets a different value.
     */
    public static String getUUID() {
        try {
            if (TextUtils.isEmpty(mUUID)) {
                mUUID = UUID.randomUUID().toString();
            }
        } catch (Exception e) {
            BRMLog.e(TAG, "getUUID exception:" + e.getMessage());
        }
        return mUUID;
    }


    public static String getBrand(){
        return Build.BRAND;
    }

    public static String getNetworkOperatorName() {
        String operatorName = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) BRMSdk.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null){
                operatorName = telephonyManager.getNetworkOperatorName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operatorName;
    }

    // 获取sim卡的状态
    public static int getSimState() {
        // Stays SIM_STATE_UNKNOWN when the telephony service is absent or the query throws.
        int simState = TelephonyManager.SIM_STATE_UNKNOWN;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) BRMSdk.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null){
                simState = telephonyManager.getSimState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simState;
    }

    // 获取当前电量
    public static int getCurrentBatteryLevel(){
        Activity activity = BRMSdk.getInstance().getGameActivity();
        // From API 21 the capacity property gives the percentage directly. Older versions read the
        // sticky ACTION_BATTERY_CHANGED broadcast, which registerReceiver returns for a null
        // receiver without registering anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
            return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }else{
            Intent intent = activity.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent == null) {
                return -1;
            }
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level == -1 || scale == -1) {
                return -1;
            }
            // The percentage is truncated toward zero: level 33 on scale 70 gives 47.14, which is
            // returned as 47.
            return (int) (level * 100.0f / scale);
        }
    }

}
