/*
 * An ILocation whose start and stop calls do nothing and whose isSupport is false for any name.
 */
package com.dormevo.sdk.wrapper;

public class BRMDefaultLocayion implements ILocation {
    @Override
    public void startLocation() {
    //do nothing!
    }

    @Override
    public void stopLocation() {
    //do nothing!
    }

    @Override
    public boolean isSupport(String proxyName) {
        return false;
    }
}
