// Stand-in for SoulPermission's com.qw.soul.permission.SoulPermission (served from JCenter, not
// Maven Central): only checkSinglePermission, as WifiOptimizeActivity calls it. Like the library,
// it needs no init call from the app: it finds the running Application itself.
package com.qw.soul.permission;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;

public class SoulPermission {
    private static volatile SoulPermission instance;

    private final Context context;

    private SoulPermission(Context context) {
        this.context = context;
    }

    public static SoulPermission getInstance() {
        if (instance == null) {
            synchronized (SoulPermission.class) {
                if (instance == null) {
                    instance = new SoulPermission(currentApplication());
                }
            }
        }
        return instance;
    }

    /** Whether [permission] is granted to the app right now. */
    public Permission checkSinglePermission(String permission) {
        boolean granted = ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
        return new Permission(permission, granted);
    }

    private static Application currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
            if (app instanceof Application) {
                return (Application) app;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("SoulPermission cannot find the running Application", e);
        }
        throw new IllegalStateException("SoulPermission used before the Application was created");
    }
}
