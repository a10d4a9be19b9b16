// Stand-in for SoulPermission's com.qw.soul.permission.bean.Permission (SoulPermission was served
// from JCenter, not Maven Central): one permission's state, read by the app as `.isGranted`.
package com.qw.soul.permission.bean;

public class Permission {
    public final String permissionName;
    /**
     * Unlike the library's Permission, holds no rationale flag.
     */
    private final boolean granted;

    public Permission(String permissionName, boolean granted) {
        this.permissionName = permissionName;
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
