package app.clean.scan

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

object AppInfoUtils {

    /**
     * Returns null instead of throwing when the package is not installed.
     */
    fun getAppIcon(context: Context, packageName: String?): Drawable? {
        try {
            val pm = context.packageManager
            return pm.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
    }

    @SuppressLint("WrongConstant")
    fun getAppLabel(context: Context, packageName: String?): String? {
        val pm = context.packageManager
        return try {
            val ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            pm.getApplicationLabel(ai).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
