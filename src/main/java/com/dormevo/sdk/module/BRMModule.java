/*
 * Holds the wrapper for one module type: init() loads it by getSdkType(), and check gates every
 * call on it.
 */
package com.dormevo.sdk.module;

import com.dormevo.sdk.BRMWrapper;
import com.dormevo.sdk.wrapper.IWrapper;

public abstract class BRMModule<T extends IWrapper> {
    public static final String TAG = "BRMModule";
    T mWrapper;

    public void init() {
        mWrapper = (T) BRMWrapper.getInstance().initWrapper(getSdkType());
    }

    /**
     * 获取模块类型
     */
    protected abstract int getSdkType();

    public boolean check(final String methodName) {
        // This is false before init() has run, or when initWrapper returned null.
        return mWrapper != null && mWrapper.isSupport(methodName);
    }
}
