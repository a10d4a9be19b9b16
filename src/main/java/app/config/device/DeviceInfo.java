/*
 * Reads the device's IMEI through TelephonyManager on the application instance, turning every
 * failure into null.
 */
package app.config.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.talrevo.base.ybase.YBastApp;

/**
 * Phone identifiers.
 */
public final class DeviceInfo {
    /**
     * The IMEI, or null when the phone gives none (no permission, no telephony, or Android 10+
     * where apps may no longer read it).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) YBastApp.instance.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) return null;
            // API 26 and later use getImei; older releases fall back to getDeviceId.
            return Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }
}
