/*
 * An IPush with only isSupport, which always returns false.
 */
package com.dormevo.sdk.wrapper;

public class BRMDefaultPush implements IPush {

    @Override
    public boolean isSupport(String proxyName) {
        return false;
    }
}
