/*
 * Reads this app's versionName from the package manager, through the application instance held by
 * YBastApp.
 */
package com.kc.clean.imobile.util

import android.content.pm.PackageManager
import com.talrevo.base.ybase.YBastApp

object AppUtils {
    /** versionName of this app, "" when the package manager does not know it. */
    @JvmStatic
    fun getAppVersionName(): String {
        val app = YBastApp.instance
        return try {
            // A versionName missing from the manifest also yields the empty string.
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
