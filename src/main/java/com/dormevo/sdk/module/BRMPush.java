/*
 * Declares module type 11 only; it has no methods of its own, so it just inherits init() and
 * check, which load the wrapper without exposing calls on it.
 */
package com.dormevo.sdk.module;

import com.dormevo.sdk.wrapper.IPush;

public class BRMPush extends BRMModule<IPush>{
    private static volatile BRMPush mInstance;

    public static BRMPush getInstance() {
        if (mInstance == null) {

            synchronized (BRMPush.class) {
                if (mInstance == null) {
                    mInstance = new BRMPush();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected int getSdkType() {
        return 11;
    }
}
