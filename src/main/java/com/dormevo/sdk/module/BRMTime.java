/*
 * Records and reads timing values through the wrapper for module type 7. Calls run synchronously
 * on the caller's thread, so results can be returned directly. Unsupported calls log a warning and
 * return a default value.
 */
package com.dormevo.sdk.module;

import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.wrapper.ITime;

public class BRMTime extends BRMModule<ITime>{
    public static final String METHOD_NAME_SET_ENTER_INTRO_TIME = "setEnterIntroTime";
    public static final String METHOD_NAME_GET_ENTER_INTRO_TIME = "getEnterIntroTime";
    public static final String METHOD_NAME_GET_START_UP_TIME = "getStartUpTime";
    private static volatile BRMTime mInstance;

    public static BRMTime getInstance() {
        if (mInstance == null) {
            synchronized (BRMTime.class) {
                if (mInstance == null) {
                    mInstance = new BRMTime();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected int getSdkType() {
        return 7;
    }

    /**
     * Takes no input; what value is recorded is decided by the wrapper.
     */
    public void setEnterIntroTime() {
        if (check(METHOD_NAME_SET_ENTER_INTRO_TIME)) {
            mWrapper.setEnterIntroTime();
        }else {
            BRMLog.w(TAG,"not support setEnterIntroTime");
        }
    }

    /**
     * Returns 0 both when unsupported and before init(), so a zero result may mean no data was
     * available.
     */
    public long getEnterIntroTime() {
        if (check(METHOD_NAME_GET_ENTER_INTRO_TIME)) {
            return mWrapper.getEnterIntroTime();
        }else {
            BRMLog.w(TAG,"not support getEnterIntroTime");
            return 0;
        }
    }

    /**
     * Returns null when unsupported or before init(), so callers must null-check the result before
     * use.
     */
    public BRMSdkInfo getStartUpTime(final BRMSdkInfo params) {
        if (check(METHOD_NAME_GET_START_UP_TIME)) {
            return mWrapper.getStartUpTime(params);
        }else {
            BRMLog.w(TAG,"not support getStartUpTime");
            return null;
        }
    }
}
