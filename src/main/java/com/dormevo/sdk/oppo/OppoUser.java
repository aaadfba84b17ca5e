/*
 * Adapts the wrapper's user calls to OppoSdk. Constructing an instance registers the OppoSdk
 * listeners, and most overrides run the BRMDefaultUser behaviour first and then delegate to the
 * OppoSdk singleton.
 */
package com.dormevo.sdk.oppo;

import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMUtil;
import com.dormevo.sdk.wrapper.BRMDefaultUser;

/**
 * OPPO 用户操作处理
 */
public class OppoUser extends BRMDefaultUser {

    /**
     * isSupport checks method names against these six entries through BRMUtil.isSupportMethod.
     */
    public static final String[] SUPPORT_METHODS = {"login", "uploadRoleInfo",
            "getRealName", "openGameForum", "exit", "sendGameInfo"};

    /**
     * Every OppoUser instance calls registerLifecycle again on the same singleton.
     */
    public OppoUser() {
        // 注册用户生命周期回调
        OppoSdk.getInstance().registerLifecycle();
    }

    @Override
    public void login(BRMSdkInfo sdkInfo) {
        super.login(sdkInfo);

        OppoSdk.getInstance().login();
    }

    @Override
    public void exit(BRMSdkInfo sdkInfo) {
        super.exit(sdkInfo);

        OppoSdk.getInstance().exit();
    }

    @Override
    public void getRealName(BRMSdkInfo sdkInfo) {
        super.getRealName(sdkInfo);

        OppoSdk.getInstance().getRealName();
    }

    @Override
    public void uploadRoleInfo(BRMSdkInfo sdkInfo) {
        super.uploadRoleInfo(sdkInfo);

        OppoSdk.getInstance().uploadInfo(sdkInfo);
    }

    @Override
    public void openGameForum(BRMSdkInfo sdkInfo) {
        super.openGameForum(sdkInfo);

        OppoSdk.getInstance().openForum(sdkInfo);
    }

    /**
     * Unlike the other overrides, this one skips the superclass call and passes sdkInfo straight
     * to OppoSdk.
     */
    @Override
    public void sendGameInfo(BRMSdkInfo sdkInfo) {
        OppoSdk.getInstance().sendGameInfo(sdkInfo);
    }

    @Override
    public boolean isSupport(String method) {
        return BRMUtil.isSupportMethod(SUPPORT_METHODS, method);
    }
}
