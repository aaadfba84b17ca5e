/*
 * Keeps the current role id in one lazily created, process-wide instance.
 */
package com.dormevo.sdk.user;

import android.text.TextUtils;

import java.util.Objects;

public class BRMUserInfo {
    /**
     * Volatile, so double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile BRMUserInfo mBRMUserInfo;

    private String mRoleId;

    public static BRMUserInfo getInstance() {
        if (mBRMUserInfo == null) {
            synchronized (BRMUserInfo.class) {
                if (mBRMUserInfo == null) {
                    mBRMUserInfo = new BRMUserInfo();
                }
            }
        }
        return mBRMUserInfo;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        // Null, empty or unchanged ids are ignored, so once set, the role id can never be cleared.
        if (!TextUtils.isEmpty(roleId) && !Objects.equals(roleId, mRoleId)) {
            mRoleId = roleId;
        }
    }
}
