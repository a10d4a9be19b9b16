/*
 * Reads the type and amount from the intent in initView, then runs a 2.5 s CountDownTimer in
 * initData. Its ticks fill the progress bar, and its finish hands off to the next screen. The
 * timer is kept in a field so onDestroy can cancel it; leaving early therefore posts no event and
 * opens no completion page.
 */
package com.kc.clean.imobile.ui.home

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ProgressBar
import android.widget.TextView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.MessageEvent
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import java.text.DecimalFormat

/**
 * The cleaning animation after the files were deleted ("type" 1 deep clean, 2 large files,
 * 3 install packages). It shows the amount cleaned, then tells the home tab ("clear_complate"),
 * opens CleaningCompleteActivity of the same type with the amount as a number, and closes.
 */
class CleaningActivity : BaseYHActivity() {
    private var type = 1
    private var rubbishNumber = 0.0
    private var timer: CountDownTimer? = null

    override fun setLayoutId(): Int = R.layout.activity_cleaning

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<TextView>(R.id.tv_cleaning_title))
        type = intent.getIntExtra("type", 1)
        // DeepCleanActivity sends the amount as text with its unit ("1.5MB"), the large-file
        // screen as the number in its unit (1.5): both give the number 1.5.
        val amount = intent.extras?.get("rubbishNumber")
        // Any other extra type, or no extra at all, gives 0.0; a string without a leading number,
        // such as "MB", also gives 0.0.
        rubbishNumber = when (amount) {
            is Number -> amount.toDouble()
            is String -> Regex("^\\d+(\\.\\d+)?").find(amount.trim())?.value?.toDouble() ?: 0.0
            else -> 0.0
        }
        // A string amount is shown exactly as sent, unit included; a number is shown with at most
        // two decimals, so 2.0 appears as "2" and 1.234 as "1.23".
        findViewById<TextView>(R.id.tv_cleaning_number).text =
            amount as? String ?: DecimalFormat("0.##").format(rubbishNumber)
    }

    override fun initData() {
        val progressBar = findViewById<ProgressBar>(R.id.pb_cleaning)
        timer = object : CountDownTimer(CLEAN_TIME, 50) {
            override fun onTick(millisUntilFinished: Long) {
                // This is the percent of time elapsed: 1000 ms left of 2500 gives 1500 * 100 /
                // 2500 = 60.
                progressBar.progress = ((CLEAN_TIME - millisUntilFinished) * 100 / CLEAN_TIME).toInt()
            }

            override fun onFinish() {
                progressBar.progress = 100
                // The event is posted before the next screen starts; rubbishNumber is always
                // passed on as a Double, whatever type arrived.
                EventBus.getDefault().post(MessageEvent(event = "clear_complate"))
                startActivity<CleaningCompleteActivity>("type" to type, "rubbishNumber" to rubbishNumber)
                finish()
            }
        }.start()
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    companion object {
        private const val CLEAN_TIME = 2500L
    }
}
