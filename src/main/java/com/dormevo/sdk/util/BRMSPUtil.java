/*
 * Reads and writes typed values in the SDK's private SharedPreferences through one lazily created
 * instance. The preferences are fetched from BRMSdk's application on every call, so BRMSdk must
 * already hold its application before any get or put.
 */
package com.dormevo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.constant.BRMKey;

/**
 * SharedPreferences of the SDK, in the file named {@link BRMKey#BRM_SP_NAME}.
 */
public class BRMSPUtil {

    private static volatile BRMSPUtil mInstance;

    /**
     * Double-checked locking: volatile keeps another thread from seeing a half-built instance, and
     * the second null check stops two threads from both creating one.
     */
    public static BRMSPUtil getInstance() {
        if (mInstance == null) {
            synchronized (BRMSPUtil.class) {
                if (mInstance == null) {
                    mInstance = new BRMSPUtil();
                }
            }
        }
        return mInstance;
    }

    private SharedPreferences getSp() {
        return BRMSdk.getInstance().getApplication().getSharedPreferences(BRMKey.BRM_SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getSp().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but a get made right after it already sees the
        // new value.
        getSp().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return getSp().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return getSp().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
