/*
 * Reads the saved per-category clean amounts once in initData and formats them with FileSizeUtils.
 * The auto-clean settings are read from MmkvUtil in showTime. showTime runs at start and again
 * from the dialog's agree callback, so the time label always reflects what is currently stored.
 */
package com.kc.clean.imobile.ui.home

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.dialog.AutoCleanTimeDialog
import com.kc.clean.imobile.R
import com.kc.clean.imobile.fileutils.FileSizeUtils
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.CleanNumberSaveLocalUtils
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.util.StatusBarUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 自动清理: the totals of the last clean saved by CleanNumberSaveLocalUtils (MainActivity's
 * auto clean opens this screen when it is done) and the auto-clean time, which the user sets
 * through AutoCleanTimeDialog (it stores "autoCleanTime" in seconds and "autoCleanIsOpen").
 */
class AutomaticCleanActivity : BaseYHActivity() {

    override fun setLayoutId(): Int = R.layout.activity_automatic_clean

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_auto_top))
        findViewById<ImageView>(R.id.iv_auto_back).setOnClickListener { finish() }
        // The dialog stores the settings itself; the callback redraws the label from storage
        // rather than from timerMill.
        findViewById<TextView>(R.id.tv_auto_set).setOnClickListener {
            val dialog = AutoCleanTimeDialog(this)
            dialog.setListener(object : AutoCleanTimeDialog.OnTimeAgreeListener {
                override fun onClickAgree(timerMill: Long) {
                    showTime()
                }
            })
            dialog.show()
        }
    }

    override fun initData() {
        val system = CleanNumberSaveLocalUtils.getSystemNumber()
        val apk = CleanNumberSaveLocalUtils.getApkNumber()
        val memory = CleanNumberSaveLocalUtils.getMemoryNumber()
        // The total is the sum of the three stored amounts; each row below prefixes its own
        // formatted amount with its category label.
        findViewById<TextView>(R.id.tv_auto_total).text = FileSizeUtils.formatSize(system + apk + memory)
        findViewById<TextView>(R.id.tv_auto_system).text = "系统垃圾" + FileSizeUtils.formatSize(system)
        findViewById<TextView>(R.id.tv_auto_apk).text = "安装包" + FileSizeUtils.formatSize(apk)
        findViewById<TextView>(R.id.tv_auto_memory).text = "内存加速" + FileSizeUtils.formatSize(memory)
        showTime()
    }

    /** The stored auto-clean time (seconds) and whether auto clean is on. */
    private fun showTime() {
        // A stored value of zero or less shows the not-set text.
        val time = MmkvUtil.getLong("autoCleanTime")
        findViewById<TextView>(R.id.tv_auto_time).text = if (time <= 0) {
            "未设置"
        } else {
            // Seconds are multiplied by 1000 for Date, and the pattern has no year: a stored time
            // at 08:30 on 5 March shows "03-05 08:30" followed by the on or off suffix.
            SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(time * 1000)) +
                    if (MmkvUtil.getBoolean("autoCleanIsOpen")) " 已开启" else " 已关闭"
        }
    }
}
