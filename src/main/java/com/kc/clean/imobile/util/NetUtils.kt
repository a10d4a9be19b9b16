/*
 * Holds two top-level helpers for network code: one wraps a suspending backend call into a result
 * type, the other checks connectivity through the application instance.
 */
package com.kc.clean.imobile.util

import android.content.Context
import android.net.ConnectivityManager
import com.kc.clean.imobile.bean.base.ResulthData
import com.talrevo.base.ybase.YBastApp
import kotlinx.coroutines.CancellationException

/**
 * Runs a backend call; any exception it throws (no network, HTTP error, bad JSON, ...) becomes a
 * ResulthData.Error. Cancellation still cancels.
 */
suspend fun <T> safeApiCall(call: suspend () -> ResulthData<T>): ResulthData<T> {
    return try {
        call()
    } catch (e: CancellationException) {
        // Rethrown because catching it would let a cancelled coroutine carry on as if it had
        // merely failed.
        throw e
    } catch (e: Exception) {
        ResulthData.Error(e)
    }
}

/**
 * Whether the device has a connected network right now.
 */
@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    // No application instance, or no ConnectivityManager, reads as offline.
    val cm = YBastApp.instance?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ?: return false
    return cm.activeNetworkInfo?.isConnected == true
}
