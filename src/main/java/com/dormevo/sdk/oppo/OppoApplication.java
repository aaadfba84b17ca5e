/*
 * When the application is created in its main process, reports the launch scene through OppoSdk.
 * Other processes of the same app skip the report.
 */
package com.dormevo.sdk.oppo;

import android.app.Application;

import com.dormevo.sdk.listen.BRMDefaultApplicationListener;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMUtil;

public class OppoApplication extends BRMDefaultApplicationListener {
    private static final String TAG = "BRM.Oppo";

    @Override
    public void onCreate(Application application) {
        boolean isMainProcess = BRMUtil.isMainProcess(application);
        if (isMainProcess) {
            BRMLog.d(TAG, "OppoApplication onCreate sendGameInfo");
            OppoSdk.getInstance().sendGameInfoBySdk(OppoSdk.SCENE_LAUNCH_APP);
        }
    }
}
