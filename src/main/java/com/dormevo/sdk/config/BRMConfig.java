/*
 * Holds, in static state, the channel's table from each module's sdk type to a wrapper class name,
 * and the list of proxy application class names. setChannelConfig must run before the getters are
 * read, or both come back empty.
 */
package com.dormevo.sdk.config;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel config of the oppo flavour: the wrapper class of each module's sdk type, and the proxy
 * applications that receive the Application callbacks.
 */
public class BRMConfig {

    /**
     * Keys 1, 2 and 4 to 11 only; there is no entry for 3, so SparseArray.get(3) gives null.
     */
    private static final SparseArray<String> mChannelConfig = new SparseArray<>();
    private static final List<String> mProxyApplication = new ArrayList<>();

    public static void setChannelConfig() {
        mChannelConfig.put(1, "com.dormevo.sdk.oppo.OppoUser");
        mChannelConfig.put(2, "com.dormevo.sdk.oppo.OppoPay");
        mChannelConfig.put(4, "com.dormevo.sdk.oppo.OppoAd");
        mChannelConfig.put(5, "com.dormevo.sdk.share.ShareImpl");
        mChannelConfig.put(6, "com.dormevo.sdk.update.UpdateImpl");
        mChannelConfig.put(7, "com.dormevo.sdk.time.TimeImpl");
        mChannelConfig.put(8, "com.dormevo.sdk.bugly.pro.BuglyImpl");
        mChannelConfig.put(9, "com.dormevo.sdk.location.LocationImpl");
        mChannelConfig.put(10, "com.dormevo.sdk.notification.NotificationImpl");
        mChannelConfig.put(11, "com.dormevo.sdk.oppo.push.OppoPush");
        // Cleared first so that a second call does not add the three names again; the map needs no
        // clear because put replaces the value of an existing key.
        mProxyApplication.clear();
        mProxyApplication.add("com.dormevo.sdk.oppo.OppoApplication");
        mProxyApplication.add("com.dormevo.sdk.time.TimeProxyApplication");
        mProxyApplication.add("com.dormevo.sdk.bugly.pro.BuglyProxyApplication");
    }

    /**
     * Both getters hand out the live collections, not copies, so a change a caller makes is seen
     * by every later reader.
     */
    public static SparseArray<String> getChannelConfig() {
        return mChannelConfig;
    }

    public static List<String> getProxyApplication() {
        return mProxyApplication;
    }
}
