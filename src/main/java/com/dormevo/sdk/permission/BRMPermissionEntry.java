/*
 * Holds when a permission was last denied; BRMPermissionHelper stores a Gson-serialized list of
 * these under "permissionInfo".
 */
package com.dormevo.sdk.permission;

public class BRMPermissionEntry {
    private String permissionName;
    /**
     * Epoch milliseconds supplied by the caller of savePermission.
     */
    private long rejectTime;

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public long getRejectTime() {
        return rejectTime;
    }

    public void setRejectTime(long rejectTime) {
        this.rejectTime = rejectTime;
    }
}
