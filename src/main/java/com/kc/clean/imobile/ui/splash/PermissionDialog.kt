/*
 * Full-screen dialog on a translucent dark background that explains why a permission is requested,
 * chosen by code: "0" for the device permission and "1" for storage. show displays the dialog and
 * fills in its title and text only if that code has not been dismissed before. dismiss records the
 * code as dismissed, so an instance cannot be shown again once it has been dismissed. A null or
 * unknown code makes show do nothing.
 */
package com.kc.clean.imobile.ui.splash

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView
import com.kc.clean.imobile.R

class PermissionDialog(context: Context, private var code: String?) : Dialog(context) {
    private var isDeviceDismissed = false
    private var isStorageDismissed = false
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    private fun initView() {
        // This runs after super.show(), when onCreate has already set the layout and the views can
        // be found.
        if (code != null) when (code) {
            "0" -> {
                val title = findViewById<TextView>(R.id.tv_permission_name)
                title.text = "设备权限"
                val content = findViewById<TextView>(R.id.tv_permission_content)
                content.text = "用于识别设备，进行设备安全保障等功能"
            }
            "1" -> {
                val title = findViewById<TextView>(R.id.tv_permission_name)
                title.text = "存储权限"
                val content = findViewById<TextView>(R.id.tv_permission_content)
                content.text = "用于缓存图片，存储相关必要信息"
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ownerActivity != null) {
                ownerActivity!!.finish()
            }
        }
        // Every key is consumed; back finishes the owner activity, if one was set, rather than
        // closing the dialog.
        return true
    }

    override fun show() {
        Log.e("Permissdialog", "show:" + System.currentTimeMillis() + " code = " + code)
        if (code != null) when (code) {
            "0" -> if (!isDeviceDismissed) {
                super.show()
                initView()
            }
            "1" -> if (!isStorageDismissed) {
                super.show()
                initView()
            }
        }
    }

    override fun dismiss() {
        Log.e("Permissdialog", "dismiss:" + System.currentTimeMillis() + " code = " + code)
        if (code != null) when (code) {
            "0" -> isDeviceDismissed = true
            "1" -> isStorageDismissed = true
        }
        super.dismiss()
    }
}
