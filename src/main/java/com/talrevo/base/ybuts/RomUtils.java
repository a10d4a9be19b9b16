package com.talrevo.base.ybuts;

import android.os.Build;

/**
 * Which maker's ROM the phone runs.
 */
public class RomUtils {
    /** True on Huawei phones (by maker or brand). */
    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND);
    }
}
