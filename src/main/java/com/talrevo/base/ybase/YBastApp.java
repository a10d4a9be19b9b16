package com.talrevo.base.ybase;

import android.app.Application;
import android.content.Context;

/**
 * Base Application of the talrevo module: holds the process's Application for code that has no
 * Context of its own.
 */
public class YBastApp extends Application {
    public static Application instance;
    /** The same Application, under the name DeviceParams reads. */
    public static Context ぁ;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        ぁ = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ぁ = this;
    }
}
