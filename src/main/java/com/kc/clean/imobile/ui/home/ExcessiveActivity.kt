/*
 * A 2 s CountDownTimer ticking every 50 ms drives both the bar and the percent label. Its onFinish
 * picks the next screen from type, which initView read from the intent. The timer is held in a
 * field so onDestroy can stop it.
 */
package com.kc.clean.imobile.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.StatusBarUtil

/**
 * The scan screen in front of deep clean ("type" 1, also when no type is given) and the phone
 * speed-up ("type" 4). When its progress reaches 100% it opens DeepCleanActivity or
 * PhoneSpeedActivity with the extras it was started with, and closes.
 */
class ExcessiveActivity : BaseYHActivity() {
    private var type = 1
    private var timer: CountDownTimer? = null

    override fun setLayoutId(): Int = R.layout.activity_excessive

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_excessive_top))
        // Any type other than 4 shows the deep-clean texts and leads to DeepCleanActivity.
        type = intent.getIntExtra("type", 1)
        findViewById<TextView>(R.id.tv_excessive_title).text = if (type == 4) "一键加速" else "深度清理"
        findViewById<TextView>(R.id.tv_excessive_tip).text =
            if (type == 4) "正在扫描后台运行的应用" else "正在扫描手机垃圾"
        // Back takes the normal path, which finishes the activity; onDestroy then cancels the
        // timer.
        findViewById<ImageView>(R.id.iv_excessive_back).setOnClickListener { onBackPressed() }
    }

    override fun initData() {
        val progressBar = findViewById<ProgressBar>(R.id.pb_excessive)
        val progressText = findViewById<TextView>(R.id.tv_excessive_progress)
        timer = object : CountDownTimer(SCAN_TIME, 50) {
            override fun onTick(millisUntilFinished: Long) {
                // With 500 ms left, this gives 1500 * 100 / 2000 = 75.
                val progress = ((SCAN_TIME - millisUntilFinished) * 100 / SCAN_TIME).toInt()
                progressBar.progress = progress
                progressText.text = "$progress%"
            }

            override fun onFinish() {
                // The value is set to 100 explicitly because the last tick can arrive before the
                // full time has passed, leaving a lower value on screen.
                progressBar.progress = 100
                progressText.text = "100%"
                val next = Intent(
                    this@ExcessiveActivity,
                    if (type == 4) PhoneSpeedActivity::class.java else DeepCleanActivity::class.java
                )
                // All extras, type included, are copied so the next screen sees what this one was
                // started with; intent here is the activity's own.
                intent.extras?.let { next.putExtras(it) }
                startActivity(next)
                finish()
            }
        }.start()
    }

    override fun onDestroy() {
        // Leaving during the scan opens nothing.
        timer?.cancel()
        super.onDestroy()
    }

    companion object {
        private const val SCAN_TIME = 2000L
    }
}
