/*
 * Receives one request's outcome: false when any reported permission is denied.
 */
package com.dormevo.sdk.permission;

public interface IBRMPermissionListener {
    void permissionCallback(boolean result);
}
