/*
 * An ICrash whose three setters and reRegisterHandler all do nothing, with isSupport false for
 * every proxy name.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public class BRMDefaultCrash implements ICrash {
    @Override
    public void setCrashUserId(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void setCrashUserData(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void setCrashErrorLog(BRMSdkInfo param) {
   //do nothing!
    }

    /**
     * Has no effect however often it is called.
     */
    @Override
    public void reRegisterHandler() {
   //do nothing!
    }

    @Override
    public boolean isSupport(String proxyName) {
        return false;
    }
}
