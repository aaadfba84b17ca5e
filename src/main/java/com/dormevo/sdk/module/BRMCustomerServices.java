/*
 * Opens a service centre and disconnects the current user through the wrapper for module type 3.
 * Both methods return early with a logged warning when check fails. Otherwise they post the
 * wrapper call to the main thread, so each method returns before the wrapper runs.
 */
package com.dormevo.sdk.module;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.wrapper.ICustomerService;

public class BRMCustomerServices extends BRMModule<ICustomerService>{
    private static volatile BRMCustomerServices mInstance;

    public static BRMCustomerServices getInstance() {
        if (mInstance == null) {
            synchronized (BRMCustomerServices.class) {
                if (mInstance == null) {
                    mInstance = new BRMCustomerServices();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected int getSdkType() {
        return 3;
    }

    public void openServiceCenter(final BRMSdkInfo params) {
        // This is a guard-clause form of the support check used by the other modules; no callback
        // fires on failure.
        if (!check(METHOD_NAME_OPEN_SERVICES_CENTER)) {
            BRMLog.w(TAG,"not support openServiceCenter");
            return;
        }
        BRMSdk.getInstance().runOnMainThread(() -> mWrapper.openServiceCenter(params));
    }

    public void disconnectCurrentUser(final BRMSdkInfo params) {
        if (!check(METHOD_NAME_DISCONNECT_CURRENT_USER)) {
            BRMLog.w(TAG,"not support disconnectCurrentUser");
            return;
        }
        // The lambda captures params and reads mWrapper only when the main thread runs it.
        BRMSdk.getInstance().runOnMainThread(() -> mWrapper.disconnectCurrentUser(params));
    }

    public static final String METHOD_NAME_OPEN_SERVICES_CENTER = "openServiceCenter";
    public static final String METHOD_NAME_DISCONNECT_CURRENT_USER = "disconnectCurrentUser";
}
