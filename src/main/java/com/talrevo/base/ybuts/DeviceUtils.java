package com.talrevo.base.ybuts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.talrevo.base.ybase.YBastApp;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device facts for request parameters.
 */
public class DeviceUtils {
    private static final String PREFS = "device_utils";
    private static final String KEY_UDID = "udid";

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        String model = Build.MODEL;
        return model == null ? "" : model.trim().replaceAll("\\s*", "");
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    /** The wlan0 hardware address as "aa:bb:..", or "" when the device gives none. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) continue;
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * An id that stays the same for this install: built from ANDROID_ID when the device has one,
     * else a random UUID, and kept in the app's preferences.
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getUniqueDeviceId() {
        android.content.SharedPreferences sp = YBastApp.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UDID, null);
        if (id != null) return id;
        String androidId = Settings.Secure.getString(YBastApp.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty() && !"9774d56d682e549c".equals(androidId)) {
            id = "2" + UUID.nameUUIDFromBytes(androidId.getBytes()).toString().replace("-", "");
        } else {
            id = "9" + UUID.randomUUID().toString().replace("-", "");
        }
        sp.edit().putString(KEY_UDID, id).apply();
        return id;
    }
}
