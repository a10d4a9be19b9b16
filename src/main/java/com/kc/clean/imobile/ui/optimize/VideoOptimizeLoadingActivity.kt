/*
 * initData schedules message 1 on a main-looper Handler; when it arrives, handleMessage opens the
 * cleaner and finishes unless isStop is set. Confirming the leave dialog both removes pending
 * messages and sets isStop, so the delayed start cannot fire after the user chose to leave.
 */
package com.kc.clean.imobile.ui.optimize

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import android.widget.RelativeLayout
import app.dialog.PhoneCleanConfirmDialog
import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.ui.home.ICleanVideoPhotoActivity
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil

/**
 * describe: 短视频专清中转加载页. After 2 s it opens the short-video cleaner
 * (ICleanVideoPhotoActivity, file_type 4) unless the user confirmed leaving.
 */
class VideoOptimizeLoadingActivity : BaseYHActivity() {
    private var isStop = false
    private var phoneCleanDialog: PhoneCleanConfirmDialog? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_video_optimize_loading
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ll_video_optimize_loading_top))
        StatusBarUtil.darkMode(this, true)
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_video_optimize_loading_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showPhoneCleanDialog()
            }
        })
    }

    override fun initData() {
        // Message what 1 is the only one handleMessage acts on, delivered after 2000 ms.
        handler.sendEmptyMessageDelayed(1, 2000)
    }

    /**
     * The property is initialised when the activity is constructed, so it already exists when
     * initData uses it, even though it is declared later.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1 && !isStop) {
                startActivity(Intent(this@VideoOptimizeLoadingActivity, ICleanVideoPhotoActivity::class.java).putExtra("file_type", 4))
                finish()
            }
        }
    }

    private fun showPhoneCleanDialog() {
        phoneCleanDialog = confirmLeave(phoneCleanDialog) {
            // Passing null removes every pending message and callback of this handler.
            handler.removeCallbacksAndMessages(null)
            isStop = true
            finish()
        }
    }

    /**
     * The system back key also asks for confirmation instead of closing at once.
     */
    override fun onBackPressed() {
        showPhoneCleanDialog()
    }
}
