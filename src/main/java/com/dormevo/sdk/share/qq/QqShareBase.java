/*
 * Sets up the Tencent client shared by QqShare and QZoneShare, and provides empty share and result
 * hooks for the subclasses to override.
 */
package com.dormevo.sdk.share.qq;

import android.app.Activity;
import android.content.Intent;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.share.IShare;
import com.dormevo.sdk.share.ShareUtil;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.tencent.tauth.Tencent;

public class QqShareBase implements IShare {
    /**
     * Static, so each init of either subclass replaces the instance that both of them use.
     */
    public static Tencent mTencent;

    @Override
    public void init() {
        // The game activity must already be set, because it is dereferenced for the context and
        // the package name.
        Activity activity = BRMSdk.getInstance().getGameActivity();
        mTencent = Tencent.createInstance(ShareUtil.getQqAppId(),
                activity.getApplicationContext(), activity.getPackageName() + ".fileprovider");
        Tencent.setIsPermissionGranted(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void share(BRMSdkInfo sdkInfo) {
    }
}
