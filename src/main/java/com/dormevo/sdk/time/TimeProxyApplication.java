/*
 * Hooks the process's activity lifecycle to feed TimeSdk timestamps and to warn when the game goes
 * to the background. onCreate initialises TimeSdk and notes the start time, then registers
 * callbacks that record Create, Start, Pause and Destroy for each activity. Started and stopped
 * activities are counted. When the count drops to zero at least ten seconds after onCreate, and
 * the activity just stopped is a BRMGameActivity, a toast with the brm_time_tip string is shown.
 */
package com.dormevo.sdk.time;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dormevo.sdk.listen.BRMDefaultApplicationListener;
import com.dormevo.sdk.unity.BRMGameActivity;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMResourceUtil;
import com.dormevo.sdk.util.BRMUtil;

public class TimeProxyApplication extends BRMDefaultApplicationListener {
    private static final String TAG = "BRM.Time";

    // app启动后10s之内不会出现退到后台的提示
    private static final long RUN_TIME = 10 * 1000;
    /**
     * Wall-clock millis taken in onCreate, measured against RUN_TIME to hold back the toast early
     * in the run.
     */
    private long mStartTime;
    //app可见的页面个数
    private int mAppCount = 0;

    @Override
    public void onCreate(Application application) {
        // init returns at once once it has run, so the init inside each later setTime call changes
        // nothing.
        TimeSdk.getInstance().init();
        mStartTime = System.currentTimeMillis();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                TimeSdk.getInstance().setTime(activity, TimeSdk.CREATE);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counts activities between onStart and onStop; zero means none is visible.
                mAppCount++;
                BRMLog.d(TAG, "onActivityStarted count:" + mAppCount +", " + activity.getLocalClassName());
                TimeSdk.getInstance().setTime(activity, TimeSdk.START);
            }

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {
                TimeSdk.getInstance().setTime(activity, TimeSdk.PAUSE);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mAppCount--;
                BRMLog.d(TAG, "onActivityStopped count:" + mAppCount + ", " + activity.getLocalClassName());
                // A new activity is started before the one it covers is stopped, so opening a page
                // over the game goes 1 to 2 and back to 1 with no toast; only the stop that
                // reaches 0 can show it.
                if (mAppCount == 0) {
                    boolean showToast = activity instanceof BRMGameActivity;
                    // Example: a stop 9,500 ms after onCreate is below 10,000, so no toast; at
                    // 10,000 ms or later the toast shows.
                    if (System.currentTimeMillis() - mStartTime < RUN_TIME) {
                        showToast = false;
                    }
                    BRMLog.d(TAG, "showToast:" + showToast);
                    if (showToast) {
                        BRMUtil.showToast(BRMResourceUtil.getStringById(R.string.brm_time_tip));
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {
                TimeSdk.getInstance().setTime(activity, TimeSdk.DESTROY);
            }
        });
    }
}
