/*
 * Carries only a code and a message, with no BRMSdkInfo data.
 */
package com.dormevo.sdk.listen;

/**
 * Set by Unity to receive BRMSdk.onUnityCallback.
 */
public interface IBRMUnityListener {

    void brmCallback(int code, String message);
}
