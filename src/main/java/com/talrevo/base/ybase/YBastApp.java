package com.talrevo.base.ybase;

import android.app.Application;
import android.content.Context;

/**
 * Base Application of the talrevo module: holds the process's Application for code that has no
 * Context of its own.
 */
public class YBastApp extends Application {
    public static Application instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
