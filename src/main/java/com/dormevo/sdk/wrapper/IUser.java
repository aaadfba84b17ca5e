/*
 * Account and game calls a user wrapper provides; all eleven take one BRMSdkInfo and return
 * nothing, with isSupport inherited from IWrapper.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public interface IUser extends IWrapper{
    void login(BRMSdkInfo param);
    void logout(BRMSdkInfo param);
    void uploadRoleInfo(BRMSdkInfo param);
    void realNameVerify(BRMSdkInfo param);
    void getRealName(BRMSdkInfo param);
    void exit(BRMSdkInfo param);
    void switchAccount(BRMSdkInfo param);
    void switchAccountResult(BRMSdkInfo param);
    void channelShare(BRMSdkInfo param);
    void sendGameInfo(BRMSdkInfo param);
    void openGameForum(BRMSdkInfo param);
}
