/*
 * Gathers UI helpers: phone-number validation, runtime-permission checks and requests, typed click
 * listeners, color lookup and theme attribute resolution. The permission flow starts in
 * hasPermissions, which checks each permission against the application context. It falls back to
 * an RxPermissions request only when something is missing. In the delete dialog, the agree button
 * passes through loadGGVideo before the caller's callback runs. The top-level setClickListener and
 * singleClick sit outside the object, so they can be called without the CommonUtils prefix.
 */
package app.ui.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.dialog.DeleteConfirmDialog
import app.dialog.PermissionTipDialog
import com.kc.clean.imobile.app.MyYHApplication
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.regex.Pattern

object CommonUtils {
fun isMobileNumber(phone: String?): Boolean {
    return try {
        // Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. For example,
        // 13812345678 passes, while 12812345678 and 1381234567 fail. A null phone makes matcher
        // throw, and the catch turns that into false.
        val pattern = Pattern.compile("^1[3-9]\\d{9}$")
        val matcher = pattern.matcher(phone)
        matcher.matches()
    } catch (e: Exception) {
        false
    }
}


/**
 * Runs listener at once if everything is already granted; otherwise it runs once the user grants
 * them all, else PermissionTipDialog is shown.
 */
fun checkPermission(
    context: FragmentActivity,
    vararg permissions: String,
    listener: (() -> Unit)?
) {
    // The grant check comes first, so no request or dialog appears when nothing is missing.
    if (hasPermissions(*permissions)) {
        listener?.invoke()
    } else {
        // requestEachCombined emits one combined result whose granted flag is true only when every
        // requested permission was granted, so a single denial leads to the tip dialog.
        RxPermissions(context)
            .requestEachCombined(*permissions)
            .subscribe {
                if (it.granted) {
                    listener?.invoke()
                } else {
                    PermissionTipDialog(context, 0).show()
                }
            }
    }
}

fun <T : View> T.setClickListener(block: T.() -> Unit) {
    // setOnClickListener hands the lambda a plain View, and that view is this receiver, so the
    // cast back to T holds.
    setOnClickListener { (it as T).block() }
}

/** The view is handed in; a null view gets no listener. */
@JvmName("setViewClickListener")
fun <T : View> setClickListener(view: T?, block: T.() -> Unit) {
    view?.setClickListener(block)
}

/**
 * ContextCompat uses the theme-aware getColor on API 23 and above and the Resources lookup below
 * that.
 */
fun Context.color(@ColorRes resId: Int): Int {
    return ContextCompat.getColor(this, resId)
}

fun View.getViewColor(@ColorRes resId: Int): Int {
    return context.color(resId)
}

/**
 * Both storage permissions, in the array form that callers spread into checkPermission or
 * hasPermissions.
 */
fun getStoragePermissions(): Array<String> = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

fun showDeleteFileDialog(
    activity: Activity,
    fileCount: Int,
    confirmListener: (() -> Unit)?
) {
    // confirmListener runs only after the agree button is tapped, and only through loadGGVideo.
    val dialog = DeleteConfirmDialog(activity, fileCount)
    dialog.setListener(object : DeleteConfirmDialog.Listener {
        override fun onClickAgree() {
            loadGGVideo(activity) {
                confirmListener?.invoke()
            }
        }
    })
    dialog.show()
}

/**
 * An empty list returns true. Each entry is forced non-null with !!, so a null entry throws
 * NullPointerException instead of returning false.
 */
fun hasPermissions(vararg permissions: String?): Boolean {
    for (permission in permissions) {
        if (!isPermissionGranted(permission!!)) {
            return false
        }
    }
    return true
}

private fun isPermissionGranted(permission: String): Boolean {
    // Below API 23 permissions are granted at install time, so this reports true there. On API 23
    // and above it checks against the application-wide context, not an activity.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(
        MyYHApplication.CONTEXT,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

fun loadGGDialog(
    activity: Activity,
    confirmListener: (() -> Unit)?
) {
    // Invokes confirmListener at once, if one is given.
    confirmListener?.invoke()
}

fun loadGGVideo(
    activity: Activity,
    confirmListener: (() -> Unit)?
) {
    // Invokes confirmListener at once, if one is given, which is what lets the delete dialog's
    // callback run right after agree.
    confirmListener?.invoke()
}

fun resolveResourceId(value: TypedValue, attrRes: Int, theme: Resources.Theme): Int {
    // The true flag follows attribute references to the final resource, whose id is then read from
    // the caller-supplied value.
    theme.resolveAttribute(attrRes, value, true)
    return value.resourceId
}
}

/** CommonUtils.setClickListener, for callers that import it by name. */
fun <T : View> setClickListener(view: T?, block: T.() -> Unit) {
    CommonUtils.setClickListener(view, block)
}

/**
 * A click guard: a tap within 500 ms of the last one that went through is dropped. The block gets
 * this view.
 */
fun <T : View> T.singleClick(block: (T) -> Unit) {
    // lastClick and clicked are captured by this listener, so each view keeps its own guard state
    // until singleClick is called on it again.
    var lastClick = 0L
    var clicked = false
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // The first tap always passes because clicked is false. With lastClick at 1000 ms, a tap
        // at 1400 ms is dropped, while one at 1500 ms goes through and moves lastClick to 1500.
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the gap.
        if (clicked && now - lastClick < 500L) return@setOnClickListener
        clicked = true
        lastClick = now
        @Suppress("UNCHECKED_CAST")
        block(it as T)
    }
}
