/*
 * Exposes the launch-timing calls of the BRMDefaultTime wrapper by forwarding each one to the
 * shared TimeSdk singleton. Constructing it gives BRMSdk TimeSdk's one activity listener, whose
 * onCreate callback resets the app start time.
 */
package com.dormevo.sdk.time;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMUtil;
import com.dormevo.sdk.wrapper.BRMDefaultTime;

public class TimeImpl extends BRMDefaultTime {
    /**
     * Names the methods isSupport answers for; BRMUtil.isSupportMethod checks the asked name
     * against this list.
     */
    public static final String[] SUPPORT_METHODS = new String[] {
       "setEnterIntroTime",
       "getEnterIntroTime",
       "getStartUpTime"
    };

    public TimeImpl() {
        TimeSdk.getInstance().setActivity();
    }

    @Override
    public void setEnterIntroTime() {
        TimeSdk.getInstance().setEnterIntroTime();
    }

    @Override
    public long getEnterIntroTime() {
        // The simple class name is the key TimeSdk.setTime used when it recorded this activity's
        // lifecycle times, so the lookup finds the game page's entry.
        String className = BRMSdk.getInstance().getGameActivity().getClass().getSimpleName();
        return TimeSdk.getInstance().getIntroTime(className);
    }

    @Override
    public BRMSdkInfo getStartUpTime(BRMSdkInfo info) {
        return TimeSdk.getInstance().getStartUpTime(info);
    }

    @Override
    public boolean isSupport(String methodName) {
        return BRMUtil.isSupportMethod(SUPPORT_METHODS, methodName);
    }
}
