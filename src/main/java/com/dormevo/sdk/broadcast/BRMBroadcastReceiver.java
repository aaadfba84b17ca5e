/*
 * Reads the battery temperature once. startBatteryListening registers a receiver for
 * battery-change broadcasts on the game activity. The first matching broadcast stores the reading
 * and unregisters the receiver, and getTemperature returns the last stored value.
 */
package com.dormevo.sdk.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMLog;

/**
 * 广播
 */
public class BRMBroadcastReceiver {

    public static final String TAG = BRMBroadcastReceiver.class.getSimpleName();

    /**
     * Doubles as the registered flag: set before registering, cleared on failure or after
     * unregistering, and checked so a second start call does nothing.
     */
    private static BroadcastReceiver mBroadcastReceiver;
    public static final String ACTION_NAME = Intent.ACTION_BATTERY_CHANGED;
    /**
     * Degrees Celsius; stays 0 until a broadcast has been read.
     */
    private static float temperature;

    public static void startBatteryListening() {
        if (null != mBroadcastReceiver) {
            return;
        }
        try {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }

                    if (ACTION_NAME.equals(action)) {
                        int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                        // The extra is in tenths of a degree, so 325 becomes 32.5; a missing extra
                        // gives 0.
                        temperature = temp / 10.0f;
                        BRMLog.d(TAG, "temperature:" + temperature);
                        stopBatteryListening();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_NAME);
            Activity activity = BRMSdk.getInstance().getGameActivity();
            activity.registerReceiver(mBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the field lets a later start call try again.
            mBroadcastReceiver = null;
        }
    }

    private static void stopBatteryListening() {
        if (null == mBroadcastReceiver) {
            return;
        }
        Activity activity = BRMSdk.getInstance().getGameActivity();
        activity.unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;
    }

    public static float getTemperature() {
        return temperature;
    }

}
