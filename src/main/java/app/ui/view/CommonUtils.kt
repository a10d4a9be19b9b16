package app.ui.view

import OooO0oo.OooOOO.OooO00o.o0OO00O
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.dialog.DeleteConfirmDialog
import app.dialog.PermissionTipDialog
import com.kc.clean.imobile.app.MyYHApplication
import java.util.regex.Pattern

/**
 * True only for 11 digits starting with 1 then 3-9, e.g. "13812345678"; null makes matcher throw,
 * which is caught and gives false.
 */
fun useCool(phone: String?): Boolean {
    return try {
        val pattern = Pattern.compile("^1[3-9]\\d{9}$")
        val matcher = pattern.matcher(phone)
        matcher.matches()
    } catch (e: Exception) {
        false
    }
}


/**
 * Runs listener at once if everything is already granted; otherwise the o0OO00O callback runs it
 * only when OooO0O0 is true, else shows PermissionTipDialog.
 */
fun checkPermission(
    context: FragmentActivity,
    permissions: Array<String>,
    listener: (() -> Unit)?
) {
    if (hasPermissions(*permissions)) {
        listener?.invoke()
    } else {
        o0OO00O(context)
            .OooOOO(*permissions)
            .OooOo0o {
                if (it.OooO0O0) {
                    listener?.invoke()
                } else {
                    PermissionTipDialog(context, 0).show()
                }
            }
    }
}

fun <T : View> T.setClickListener(block: T.() -> Unit) {
    // The unchecked cast holds because the listener is attached to this same view.
    setOnClickListener { (it as T).block() }
}

fun Context.color(@ColorRes resId: Int): Int {
    return ContextCompat.getColor(this, resId)
}

fun View.getViewColor(@ColorRes resId: Int): Int {
    return context.color(resId)
}

val storagePermissions: Array<String> = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

/**
 * On agree, confirmListener runs from inside loadGGVideo's callback, not directly.
 */
fun showDeleteFileDialog(
    activity: Activity,
    simpleCount: Int,
    confirmListener: (() -> Unit)?
) {
    val dialog = DeleteConfirmDialog(activity, simpleCount)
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
 * An empty list returns true; a null entry throws at the !!.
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
    // Below API 23 permissions come with install, so no runtime check is made.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(
        MyYHApplication.CONTEXT,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

fun loadGGDialog(
    activity: Activity,
    confirmListener: (() -> Unit)?
) {
    confirmListener?.invoke()
}

fun loadGGVideo(
    activity: Activity,
    confirmListener: (() -> Unit)?
) {
    confirmListener?.invoke()
}

fun resolveResourceId(value: TypedValue, attrRes: Int, theme: Resources.Theme): Int {
    // Follows references to the final resource; value is overwritten as the output.
    theme.resolveAttribute(attrRes, value, true)
    return value.resourceId
}
