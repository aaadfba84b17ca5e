/*
 * Gives every IBRMSdkListener result callback an empty body, so a listener subclasses it and
 * overrides just the results it cares about. When a method is added to the interface, it needs a
 * body here to keep those subclasses compiling. Every callback has the same code, message and
 * sdkInfo shape, and an override that reads sdkInfo should allow for null, as BRMGameListener
 * does.
 */
package com.dormevo.sdk.listen;

import com.dormevo.sdk.util.BRMSdkInfo;

/**
 * Does nothing on each result; a listener overrides those it needs.
 */
public class BRMDefaultSdkListener implements IBRMSdkListener {

    /**
     * A subclass that overrides only this callback drops every other result without notice.
     */
    @Override
    public void loginCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void switchAccountCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void logoutCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void realNameCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void exitCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void payCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void switchPayTypeCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void adCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void permissionCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void imageCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void shareCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void updateCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void screenCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void screenCapturerCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void processDetectCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void locationCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void errorMessageCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void messageCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void uploadLogCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }

    @Override
    public void scanVideoCallback(int code, String message, BRMSdkInfo sdkInfo) {
    }
}
