/*
 * Picks a storage root, external storage if mounted and otherwise the data directory. It builds an
 * app cache path under that root, measures files or whole directory trees in bytes and formats
 * byte counts as short text with a unit.
 */
package app.clean.scan

import android.os.Environment
import java.io.File
import java.text.DecimalFormat

object StorageUtils {
    fun getStorageRoot() = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        Environment.getExternalStorageDirectory()
    } else {
        Environment.getDataDirectory()
    }

    fun formatSize(size: Long): String {
        if (size <= 0) {
            return "0B"
        }

        val dsize = size.toDouble()
        // The base-1024 logarithm picks the unit. For example, 1536 gives log10(1536)/log10(1024)
        // ≈ 1.06, truncated to 1, so the result is KB.
        var digitGroups = (Math.log10(dsize) / Math.log10(1024.0)).toInt()
        val unit = arrayOf("B", "KB", "MB", "GB", "T")

        // 1536 / 1024^1 = 1.5, and "#,##0.##" keeps at most two decimals with grouping, so the
        // result is "1.5KB".
        return DecimalFormat("#,##0.##").format(dsize / Math.pow(1024.0, digitGroups.toDouble())) + unit[digitGroups]
    }

    @JvmStatic
    fun getFileSize(file: File): Long {
        var size: Long = 0
        try {
            // Directories are summed recursively. If listFiles returns null, that directory adds
            // nothing.
            if (file.isDirectory) {
                val list = file.listFiles()
                list?.forEachIndexed { index, it ->
                    if (it.isDirectory) {
                        size += getFileSize(list[index])
                    } else {
                        size += list[index].length()
                    }
                }
            } else {
                size = file.length()
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }

        return size
    }

    fun getStorageRootPath() = getStorageRoot().absolutePath
    @JvmStatic
    fun getAppCachePath(packageName: String) = "${getStorageRootPath()}${File.separator}Android${File.separator}data${File.separator}${packageName}${File.separator}cache"
}
