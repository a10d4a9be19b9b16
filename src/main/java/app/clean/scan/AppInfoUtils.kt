/*
 * Looks up an installed app's icon and display label through PackageManager by package name. Both
 * methods turn a missing package name or an unknown package into null, so callers must handle a
 * null result.
 */
package app.clean.scan

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

object AppInfoUtils {

    /**
     * Returns null instead of throwing when the package is not installed or none is given.
     */
    @JvmStatic
    fun getAppIcon(context: Context, packageName: String?): Drawable? {
        try {
            val pm = context.packageManager
            // A null name exits before PackageManager is queried.
            return pm.getApplicationIcon(packageName ?: return null)
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
    }

    @SuppressLint("WrongConstant")
    @JvmStatic
    fun getAppLabel(context: Context, packageName: String?): String? {
        val pm = context.packageManager
        return try {
            // A null name returns null before the lookup, and if the package is not installed,
            // getApplicationInfo throws NameNotFoundException, which becomes null.
            val ai = pm.getApplicationInfo(packageName ?: return null, PackageManager.GET_META_DATA)
            pm.getApplicationLabel(ai).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
