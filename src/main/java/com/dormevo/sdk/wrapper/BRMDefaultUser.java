package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

/**
 * No-op IUser: every account, role and game call is ignored, so no login, exit or switch-account
 * result is ever produced. isSupport returns false for any proxy name.
 */
public class BRMDefaultUser implements IUser{
    @Override
    public void login(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void logout(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void uploadRoleInfo(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void realNameVerify(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void getRealName(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void exit(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void switchAccount(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void switchAccountResult(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void channelShare(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void sendGameInfo(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void openGameForum(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public boolean isSupport(String proxyName) {
        return false;
    }
}
