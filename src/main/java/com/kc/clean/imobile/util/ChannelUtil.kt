/*
 * Reads the channel name from the manifest meta-data once and keeps it in memory for the rest of
 * the process.
 */
package com.kc.clean.imobile.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The distribution channel of this build: the manifest meta-data UMENG_CHANNEL when the package
 * sets it, else [DEFAULT_CHANNEL].
 */
object ChannelUtil {
    private const val CHANNEL_KEY = "UMENG_CHANNEL"
    const val DEFAULT_CHANNEL = "official"

    private var channel: String? = null

    @JvmStatic
    fun getChannel(context: Context): String {
        channel?.let { return it }
        val value = try {
            // get rather than getString, so a channel written as a number in the manifest still
            // comes back as text.
            context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(CHANNEL_KEY)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        // A blank value counts as unset.
        val result = if (value.isNullOrBlank()) DEFAULT_CHANNEL else value
        channel = result
        return result
    }
}
