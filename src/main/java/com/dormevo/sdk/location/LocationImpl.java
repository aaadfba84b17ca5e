/*
 * Exposes starting and stopping a location lookup by forwarding both to the LocationSdk singleton,
 * and answers isSupport from the two names listed in SUPPORT_METHODS.
 */
package com.dormevo.sdk.location;

import com.dormevo.sdk.util.BRMUtil;
import com.dormevo.sdk.wrapper.BRMDefaultLocayion;

public class LocationImpl extends BRMDefaultLocayion {

    public static final String[] SUPPORT_METHODS = {
            "startLocation", "stopLocation"
    };

    @Override
    public void startLocation() {
        LocationSdk.getInstance().startLocation();
    }

    @Override
    public void stopLocation() {
        LocationSdk.getInstance().stopLocation();
    }

    @Override
    public boolean isSupport(String name) {
        return BRMUtil.isSupportMethod(SUPPORT_METHODS, name);
    }

}
