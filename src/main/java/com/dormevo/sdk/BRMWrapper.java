/*
 * Keeps a process-wide registry from integer SDK codes to class names, plus a list of proxy
 * application entries. parseConfig must run first to fill both from BRMConfig; initWrapper then
 * turns a code into a new instance by reflection.
 */
package com.dormevo.sdk;

import android.util.SparseArray;

import com.dormevo.sdk.config.BRMConfig;
import com.dormevo.sdk.util.BRMLog;

import java.util.ArrayList;
import java.util.List;

/**
 * BRMWrapper
 */
public class BRMWrapper {

    public static final String TAG = BRMWrapper.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile BRMWrapper mInstance;
    private final SparseArray<String> mWrapper = new SparseArray<>();
    private final List<String> mApplication = new ArrayList<>();

    public static BRMWrapper getInstance() {
        if (mInstance == null) {
            synchronized (BRMWrapper.class) {
                if (mInstance == null) {
                    mInstance = new BRMWrapper();
                }
            }
        }
        return mInstance;
    }

    private BRMWrapper() {
    }

    /**
     * Returns the internal list itself, so callers see entries added by later parseConfig calls.
     */
    public List<String> getProxyApplication() {
        return mApplication;
    }

    /**
     * parse channel config
     */
    public void parseConfig() {
        BRMConfig.setChannelConfig();
        SparseArray<String> config = BRMConfig.getChannelConfig();
        for (int i = 0; i < config.size(); i++) {
            int key = config.keyAt(i);
            String value = config.valueAt(i);
            mWrapper.put(key, value);
            BRMLog.d(TAG, "support sdk: " + key + "-" + value);
        }
        // put overwrites an existing key, while addAll appends, so a second parseConfig call
        // repeats every proxy application entry.
        List<String> application = BRMConfig.getProxyApplication();
        mApplication.addAll(application);
    }

    /**
     * init channel wrapper
     * @param sdkCode sdk id
     * @return object
     */
    public Object initWrapper(int sdkCode) {
        if (mWrapper.indexOfKey(sdkCode) < 0) {
            BRMLog.w(TAG, "not support sdk:" + sdkCode);
            return null;
        }
        try {
            String className = mWrapper.get(sdkCode);
            // Needs an accessible no-argument constructor; any Exception here gives a logged null,
            // the same result as an unknown code.
            Class<?> clazz = Class.forName(className);
            return clazz.newInstance();
        } catch (Exception e) {
            BRMLog.e(TAG, "initWrapper exception:" + e.getMessage());
        }
        return null;
    }

}
