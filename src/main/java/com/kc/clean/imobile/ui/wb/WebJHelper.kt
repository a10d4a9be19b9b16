/*
 * Starts the in-app page screen for a web address, given directly or read from MMKV by key.
 * showStoredWeb checks the stored address and hands it to showWeb, which packs the address, title
 * and type into the Intent extras.
 */
package com.kc.clean.imobile.ui.wb

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.util.ToastUtils

/** Opens web pages (the agreements) in the app's own page screen, WebActivity. */
object WebJHelper {

    /**
     * Opens the page whose address the splash stored under [mmkvKey] (privacy_agreement,
     * user_agreement, sdk_list_agreement, detailed_list_agreement). [type] goes to the page screen
     * as its "type" extra: 1 when opened from the first-start agreement dialog.
     */
    fun showStoredWeb(context: Context, mmkvKey: String, title: String, type: Int = 0) {
        val url = MmkvUtil.getString(mmkvKey, null)
        if (url.isNullOrEmpty()) {
            // The addresses come from the server at start; without them there is nothing to open.
            ToastUtils.showShort("网络请求错误，请检查网络状态")
            return
        }
        showWeb(context, url, title, type)
    }

    fun showWeb(context: Context, url: String, title: String, type: Int = 0) {
        val intent = Intent(context, WebActivity::class.java)
            .putExtra(WebActivity.EXTRA_URL, url)
            .putExtra(WebActivity.EXTRA_TITLE, title)
            .putExtra(WebActivity.EXTRA_TYPE, type)
        // A non-Activity context such as the application has no task to start into, so
        // startActivity throws unless NEW_TASK is set.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
