/*
 * Shows a 1-to-100 number animation over two seconds, then routes the user onward when a
 * three-second timer ends. initView reads isSpash from the intent, defaulting to true, and stores
 * the current time in seconds under speedTime. On the splash path, non-VIP users with a token see
 * either VipDialog or VipOpenConfirmActivity, depending on YSky.getYIsShow(), and everyone else
 * goes to MainActivity. Off the splash path, it opens CleaningCompleteActivity with type 4.
 * onDestroy cancels the timer, and onBackPressed does nothing, so the back key cannot leave the
 * screen during the wait.
 */
package com.kc.clean.imobile.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import app.dialog.VipDialog
import app.push.settings.PushSettings
import com.talrevo.base.YSky
import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.MainActivity
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.ui.home.CleaningCompleteActivity
import com.kc.clean.imobile.ui.vip.VipOpenConfirmActivity
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.view.NumberAnimTextView

class CheckOptimizationActivity : BaseYHActivity() {
    private var countDownTimer: CountDownTimer? = null
    private var isSpash = true
    override fun setLayoutId(): Int {
        return R.layout.activity_check_optimization
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (intent != null) {
            isSpash = intent.getBooleanExtra("isSpash", true)
        }
        MmkvUtil.set("speedTime", System.currentTimeMillis() / 1000)
        findViewById<NumberAnimTextView>(R.id.tv_number_progress).setDuration(2000)
        findViewById<NumberAnimTextView>(R.id.tv_number_progress).setNumberString("1", "100")
        // onTick is empty; with a 3000 ms span and a 1000 ms interval, only onFinish matters, and
        // it fires about one second after the 2000 ms animation ends.
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                if (isSpash && YSky.getYIsShow() && PushSettings.getInstance().tokenBean != null && PushSettings.getInstance().tokenBean!!.isVip == 0) {
                    showVipTipDialog()
                } else if (isSpash && !YSky.getYIsShow() && PushSettings.getInstance().tokenBean != null && PushSettings.getInstance().tokenBean!!.isVip == 0) {
                    startActivity(Intent(this@CheckOptimizationActivity, VipOpenConfirmActivity::class.java))
                    finish()
                } else if (isSpash) {
                    startActivity(Intent(this@CheckOptimizationActivity, MainActivity::class.java))
                    finish()
                } else {
                    startActivity(Intent(this@CheckOptimizationActivity, CleaningCompleteActivity::class.java).putExtra("type", 4))
                    finish()
                }
            }
        }.start()
    }

    private fun showVipTipDialog() {
        val vipTipDialog = VipDialog(this)
        vipTipDialog.setOnDismisslistener(object : VipDialog.OnVipDismissListener {
            override fun onDismiss() {
                // The condition that led to this dialog is checked again when it closes. If the
                // token or VIP state changed in the meantime, the user goes to MainActivity
                // instead.
                if (isSpash && YSky.getYIsShow() && PushSettings.getInstance().tokenBean != null && (PushSettings.getInstance().tokenBean!!.isVip == 0)) {
                    startActivity(Intent(this@CheckOptimizationActivity, VipOpenConfirmActivity::class.java))
                } else {
                    startActivity(Intent(this@CheckOptimizationActivity, MainActivity::class.java))
                }
                finish()
            }
        })
        vipTipDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = null
    }

    override fun initData() {}

    override fun onBackPressed() {}
}
