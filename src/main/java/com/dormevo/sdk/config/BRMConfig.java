package com.dormevo.sdk.config;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel config of the oppo flavour: the wrapper class of each module's sdk type, and the proxy
 * applications that receive the Application callbacks.
 */
public class BRMConfig {

    private static final SparseArray<String> mChannelConfig = new SparseArray<>();
    private static final List<String> mProxyApplication = new ArrayList<>();

    public static void setChannelConfig() {
        mProxyApplication.clear();
    }

    public static SparseArray<String> getChannelConfig() {
        return mChannelConfig;
    }

    public static List<String> getProxyApplication() {
        return mProxyApplication;
    }
}
