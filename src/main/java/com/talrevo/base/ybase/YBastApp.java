package com.talrevo.base.ybase;

import android.app.Application;
import android.content.Context;

/**
 * Base Application of the talrevo module: holds the process's Application for code that has no
 * Context of its own.
 */
public class YBastApp extends Application {
    public static Application instance;
    /** The same Application, as the Context DeviceParams reads. */
    public static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
    }
}
