/*
 * Shows a loading screen for two seconds, then opens WeixinOptimizeCacheActivity and closes
 * itself. initData starts a thread whose only job is to post message 1 to handler with a 2000 ms
 * delay, and handler runs handleMessage on the looper it was bound to when the activity was
 * constructed. The back arrow and the system back key both open a confirm dialog. Confirming it
 * clears handler's queue and sets isStop, so the delayed message can no longer start the next
 * screen.
 */
package com.kc.clean.imobile.ui.optimize

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.RelativeLayout
import app.dialog.PhoneCleanConfirmDialog
import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil

/**
 * describe: 微信处理缓存中转加载页
 */


class WeixinOptimizeLoadingActivity : BaseYHActivity() {
    /**
     * Set once the user confirms leaving. handleMessage checks it as a second guard, alongside the
     * removal of pending messages.
     */
    private var isStop = false
    override fun setLayoutId(): Int {
        return R.layout.activity_weixin_optimize_loading
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ll_weixin_optimize_loading_top))
        StatusBarUtil.darkMode(this, true)
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_wexin_optimize_loading_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showPhoneCleanDialog()
            }
        })
    }

    override fun initData() {
        Thread(Runnable {
            handler.sendEmptyMessageDelayed(1, 2000)
        }).start()
    }

    var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1 && !isStop) {
                val intent = Intent(this@WeixinOptimizeLoadingActivity, WeixinOptimizeCacheActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    private var phoneCleanDialog: PhoneCleanConfirmDialog? = null
    private fun showPhoneCleanDialog() {
        if (phoneCleanDialog == null) {
            phoneCleanDialog = PhoneCleanConfirmDialog(this)
        }
        // The dialog is created once and reused, but this listener is registered again on every
        // call.
        phoneCleanDialog!!.setOnConfirmListener(object : PhoneCleanConfirmDialog.OnConfirmListener {
            override fun onClickSure() {
                handler.removeCallbacksAndMessages(null)
                isStop = true
                finish()
            }
        })
        if (!isFinishing) {
            phoneCleanDialog!!.show()
        }
    }

    override fun onBackPressed() {
        showPhoneCleanDialog()
    }
}
