// Stand-in for RxPermissions 2's com.tbruyelle.rxpermissions2.Permission (served on JitPack
// only, not on Maven Central): one permission's answer, read by the app as `result.granted`.
package com.tbruyelle.rxpermissions2;

/**
 * Unlike the library's Permission, this has no equals or hashCode, so two identical answers do not
 * compare equal.
 */
public class Permission {
    /** The permission name; for a combined answer, the names joined by ", ". */
    public final String name;
    public final boolean granted;
    /** True when denied and the system would still show the request again. */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
