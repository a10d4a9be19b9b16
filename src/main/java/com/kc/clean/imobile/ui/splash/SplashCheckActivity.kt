/*
 * Shows a rotating animation and a four-second countdown label, then opens
 * `CheckOptimizationActivity` once. That happens either when the countdown ends or when the user
 * taps the start image. The image's selected state records the tap so the timer does not navigate
 * a second time, and Back is ignored.
 */
package com.kc.clean.imobile.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.util.StringUtils

class SplashCheckActivity : BaseYHActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_splash_check
    }
    private var mAnimation: Animation? = null
    private var countDownTimer: CountDownTimer? = null
    override fun initView(savedInstanceState: Bundle?) {
        // Selected state means the user already tapped and navigation has started; it begins false
        // on each creation.
        findViewById<ImageView>(R.id.iv_start_optimization)!!.isSelected = false
        StatusBarUtil.setMargin(this, findViewById<TextView>(R.id.tv_title))
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_check_rotate)
        findViewById<ImageView>(R.id.iv_splash_chekc_anim)!!
            .startAnimation(mAnimation)
        findViewById<TextView>(R.id.tv_optimization_number)!!.setText(StringUtils.getAmoutSmallText("10分", 16))
        countDownTimer = object : CountDownTimer(4 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds come from integer division, so 2500 ms left shows "2s".
                findViewById<TextView>(R.id.tv_optimization_time)!!.text = StringUtils.getAmoutSmallText((millisUntilFinished / 1000).toString() + "s", 12)
            }

            override fun onFinish() {
                // The tap handler sets selected before navigating, so this skips a second launch.
                if (!findViewById<ImageView>(R.id.iv_start_optimization)!!.isSelected) {
                    toCheckOptimization()
                }
            }
        }
        countDownTimer!!.start()
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_start_optimization), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Marks the tap before navigating so the timer's `onFinish` stays out.
                findViewById<ImageView>(R.id.iv_start_optimization)!!.isSelected = true
                toCheckOptimization()
            }
        })
    }

    private fun toCheckOptimization() {
        startActivity(
            Intent(
                this,
                CheckOptimizationActivity::class.java
            )
        )
        // Finishing removes this screen from the back stack after it hands off.
        finish()
    }

    override fun initData() {

    }

    override fun onDestroy() {
        // Cancelling the timer prevents `onFinish` from starting an activity after this one is
        // destroyed.
        super.onDestroy()
        if (mAnimation != null) {
            mAnimation!!.cancel()
            mAnimation = null
        }
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    /**
     * The empty override ignores Back while the check screen is shown.
     */
    override fun onBackPressed() {}
}
