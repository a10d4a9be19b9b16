/*
 * A static debug gate: log writes to logcat only after setEnabled(true), and the volatile flag
 * starts false and is shared across threads.
 */
package sdk.core.config.log;

import android.util.Log;

/**
 * Debug log of the config code. Silent unless the host's YConfigs says debug.
 */
public final class Logger {
    private static final String TAG = "YConfig";
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }
}
