// Stand-in for the OPPO push SDK (a push service, not rebuilt here): only what the project calls.
// Register answers onRegister with a registration id that it makes itself.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    private static String sRegisterId;

    public static void init(Context context, boolean debug) {
    }

    /**
     * The key and secret are ignored here, whereas the real service checks them.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (sRegisterId == null) {
            sRegisterId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onRegister(0, sRegisterId, context.getPackageName(), "");
    }
}
