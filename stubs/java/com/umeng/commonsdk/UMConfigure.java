// Stand-in for Umeng's com.umeng.commonsdk.UMConfigure (Umeng common SDK, not on Maven Central).
// An analytics service is not rebuilt: this only keeps the configuration calls in memory.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile String appKey;
    private static volatile String channel;
    private static volatile int deviceType;
    private static volatile boolean preInitialized;
    private static volatile boolean initialized;
    private static volatile boolean processEvent;

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        preInitialized = true;
    }

    public static void init(Context context, String appKey, String channel, int deviceType,
            String pushSecret) {
        // context and pushSecret are ignored. Umeng's init starts its SDK with them, while here
        // only the values are kept.
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        initialized = true;
    }

    public static void setProcessEvent(boolean enable) {
        processEvent = enable;
    }

    public static boolean isPreInitialized() {
        return preInitialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static int getDeviceType() {
        return deviceType;
    }

    public static boolean isProcessEvent() {
        return processEvent;
    }
}
