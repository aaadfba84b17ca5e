/*
 * Static entry points that log each call and forward it to the `NetBinder` singleton. Binding and
 * unregistering only run on Android M (API 23) or later.
 */
package com.dormevo.sdk.socket;

import android.os.Build;

import com.dormevo.sdk.socket.binder.NetBinder;
import com.dormevo.sdk.socket.binder.NetBinderListener;
import com.dormevo.sdk.util.BRMLog;

public class BRMSocketSDK {

    private static final String TAG = "BRM.BRMSocketSDK";

    public static void setDataReceiveListener(NetBinderListener listener) {
        BRMLog.i(TAG, "setDataReceiveListener");
        NetBinder.getInstance().setDataReceiveListener(listener);
    }

    public static void bindSocketToNetwork(int targetNetType, int sockFd) {
        BRMLog.i(TAG, "bindSocketToNetwork netType:" + targetNetType + ", sockFd:" + sockFd);
        // Below API 23 the call is logged and then does nothing, so no listener result follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetBinder.getInstance().bindSocketToNetwork(targetNetType, sockFd);
        }
    }

    public static void unregisterNetworkCallback(int targetNetType) {
        BRMLog.i(TAG, "unregisterNetworkCallback netType:" + targetNetType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetBinder.getInstance().unregisterNetType(targetNetType);
        }
    }
}
