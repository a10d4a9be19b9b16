/*
 * Reads the package manager's list of installed apps for two jobs: picking random user apps to
 * show as cache entries, and checking whether that list may be read on ROMs that guard it with an
 * extra permission. Both only query PackageManager and keep no state.
 */
package com.kc.clean.imobile.util

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Environment
import androidx.core.content.ContextCompat
import com.kc.clean.imobile.bean.CustomItemData
import java.io.File

object AppListUtils {
    /** Permission some ROMs put in front of the installed-apps list ("读取应用列表"). */
    private const val GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS"

    /**
     * Up to [count] installed user apps (no system apps, not this app) in random order, as
     * system-cache entries (type 2): the app's label and icon, its package, its external cache
     * folder as path and the size of its apk. Fewer when fewer are installed.
     */
    @JvmStatic
    fun getRandomApp(context: Context, count: Int): List<CustomItemData> {
        val pm = context.packageManager
        // Flags 0 asks for no extra data; an app counts as a user app only when its FLAG_SYSTEM
        // bit is clear.
        val apps = pm.getInstalledApplications(0).filter {
            it.flags and ApplicationInfo.FLAG_SYSTEM == 0 && it.packageName != context.packageName
        }
        val cacheRoot = File(Environment.getExternalStorageDirectory(), "Android/data")
        // A negative count becomes 0 and gives an empty list; shuffled works on a new list, so
        // each call picks a fresh random subset.
        return apps.shuffled().take(count.coerceAtLeast(0)).map { info ->
            CustomItemData(
                info.loadLabel(pm).toString(),
                File(cacheRoot, info.packageName + "/cache").absolutePath,
                info.sourceDir?.let { File(it).length() } ?: 0L,
                true,
                info.loadIcon(pm),
                2
            ).apply { packageName = info.packageName }
        }
    }

    /**
     * Whether the app may read the installed-apps list: on ROMs that define the
     * GET_INSTALLED_APPS permission it must be granted, elsewhere the list is always readable.
     */
    @JvmStatic
    fun isOpenGetAppListPermission(activity: Activity): Boolean {
        // getPermissionInfo throws NameNotFoundException when the ROM does not define the
        // permission; then nothing needs granting and the result is true.
        val defined = try {
            activity.packageManager.getPermissionInfo(GET_INSTALLED_APPS, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        return !defined ||
                ContextCompat.checkSelfPermission(activity, GET_INSTALLED_APPS) == PackageManager.PERMISSION_GRANTED
    }
}
