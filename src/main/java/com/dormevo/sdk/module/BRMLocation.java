/*
 * Starts and stops location updates through the wrapper for module type 9, calling it directly on
 * the caller's thread. When unsupported, both methods report code -1 through
 * BRMSdk.locationCallback with null data.
 */
package com.dormevo.sdk.module;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.wrapper.ILocation;

public class BRMLocation extends BRMModule<ILocation>{
    public static final String METHOD_NAME_START_LOCATION = "startLocation";
    public static final String METHOD_NAME_STOP_LOCATION = "stopLocation";
    private static volatile BRMLocation mInstance;

    public static BRMLocation getInstance() {
        if (mInstance == null) {
            synchronized (BRMLocation.class) {
                if (mInstance == null) {
                    mInstance = new BRMLocation();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected int getSdkType() {
        return 9;
    }

    public void startLocation() {
        if (check(METHOD_NAME_START_LOCATION)) {
            // Nothing is posted to the main thread here, so the thread the wrapper runs on is
            // whichever thread called this method.
            mWrapper.startLocation();
        }else {
            BRMSdk.getInstance().locationCallback(-1, "not support startLocation", null);
        }
    }

    public void stopLocation() {
        if (check(METHOD_NAME_STOP_LOCATION)) {
            mWrapper.stopLocation();
        }else {
            // A stop failure uses the same locationCallback and code as a start failure; only the
            // message distinguishes them.
            BRMSdk.getInstance().locationCallback(-1, "not support stopLocation", null);
        }
    }
}
