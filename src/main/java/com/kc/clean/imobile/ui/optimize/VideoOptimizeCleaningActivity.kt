/*
 * Holds the user on a cleaning screen for two seconds, then records the video clean time and opens
 * the result screen with the size passed in. It reads the size from the launching intent. The back
 * button and the toolbar back icon both open a confirm dialog. Confirming sets a stop flag so the
 * delayed message does nothing and the screen simply closes. The stored time feeds the fragment's
 * 600-second check for entry 3.
 */
package com.kc.clean.imobile.ui.optimize

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.TextView

import app.dialog.PhoneCleanConfirmDialog

import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil

import org.jetbrains.anko.internals.AnkoInternals

class VideoOptimizeCleaningActivity : BaseYHActivity() {

    /**
     * Size text passed in by the launcher; forwarded unchanged to the result screen, even when
     * null.
     */
    var cleanSize: String? = null
    /**
     * Set only when the user confirms leaving; it suppresses the delayed navigation.
     */
    private var isStop = false
    private var phoneCleanDialog: PhoneCleanConfirmDialog? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_video_optimize_cleaning
    }

    override fun initData() {
        // Message 1 is the only one the handler acts on; it arrives after 2000 ms.
        handler.sendEmptyMessageDelayed(1, 2000)
    }

    @SuppressLint("CheckResult")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.ll_video_optimize_cleaning_top))
        StatusBarUtil.darkMode(this, true)

        cleanSize = intent.getStringExtra("cleanSize")
        // Shows "0B" when no size was passed, but the field itself stays null.
        findViewById<TextView>(R.id.tv_video_cleansize).text = cleanSize ?: "0B"

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_video_optimize_cleaning_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showPhoneCleanDialog()
            }
        })
    }

    private fun showPhoneCleanDialog() {
        // Created once and reused; the listener is set again on each call, which replaces the
        // previous one.
        if (phoneCleanDialog == null) phoneCleanDialog = PhoneCleanConfirmDialog(this@VideoOptimizeCleaningActivity);
        phoneCleanDialog!!.setConfirmListener(object : PhoneCleanConfirmDialog.OnConfirmListener {
            override fun onClickSure() {
                isStop = true
                finish()
            }
        })
        // Skips showing while the activity is finishing, since a dialog cannot attach to a closing
        // window.
        if (!isFinishing) phoneCleanDialog!!.show()
    }

    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                if (!isStop) {
                    // Stored in seconds to match the fragment's comparison against the current
                    // time divided by 1000.
                    MmkvUtil.set("videoCleanTime", System.currentTimeMillis() / 1000)
                    AnkoInternals.internalStartActivity(
                            this@VideoOptimizeCleaningActivity,
                            PhoneCleanResultActivity::class.java, arrayOf("clean_type" to 3,
                            "cleanSize" to cleanSize)
                    )
                    finish()
                }
            }
        }
    }

    /**
     * Does not call super, so the back press never closes the screen directly; only confirming in
     * the dialog does.
     */
    override fun onBackPressed() {
        showPhoneCleanDialog()
    }
}
