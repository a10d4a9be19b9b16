/*
 * Builds and posts one notification through NotificationManagerCompat, creating its channel first
 * on Android 8.0 and later, where a notification posted to a channel that does not exist is not
 * shown. The tap action is a PendingIntent around the package's launch intent. Because every call
 * uses the same NOTIFICATION_ID, a repeat call updates the entry rather than adding a second one.
 */
package com.kc.clean.imobile.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.kc.clean.imobile.R

/**
 * The app's resident notification: one ongoing entry on its own low-importance channel that opens
 * the app's launcher screen when tapped. Posting it again replaces it (same id).
 */
object FronthNotify {
    const val CHANNEL_ID = "fronth_notify"
    const val NOTIFICATION_ID = 1001

    fun showNotification(ctx: Context) {
        // The application context is used for the manager and the PendingIntent, falling back to
        // ctx when there is no application context.
        val context = ctx.applicationContext ?: ctx
        val manager = NotificationManagerCompat.from(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so
            // IMPORTANCE_LOW takes effect only when the channel is first created.
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.fronth_notify_channel),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // refreshes its intent; FLAG_IMMUTABLE is added only on API 23 and later.
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or PendingIntent.FLAG_IMMUTABLE
        // Tapping opens the launcher activity (brought to front if the task exists).
        val contentIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            PendingIntent.getActivity(context, 0, it, flags)
        }
        // setOngoing keeps the entry from being swiped away; when the package has no launch
        // activity, contentIntent is null and the entry has no tap action.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_fronth_notify)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.fronth_notify_text))
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }
}
