/*
 * Lets the user pick an hour and minute for the automatic clean and turn it on or off. initView
 * wires the confirm button and the switch, then initPickers loads today's date and the current
 * time into the fields and keeps hour and minute in step with the two PickerViews. On confirm,
 * toTimestamp turns the fields into epoch seconds, and the time moves to the next day if it is not
 * in the future. The time and switch state are then saved to MmkvUtil, AutoCleanData is posted on
 * EventBus, the listener is called and the dialog closes. The switch saves its own state on each
 * tap, apart from confirm.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.ui.view.CommonUtils
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.AutoCleanData
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.util.datapicker.PickerView
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus

class AutoCleanTimeDialog(mContext: Context) : BaseDialog(mContext) {
    /**
     * Optional callback that receives the chosen time in epoch seconds.
     */
    private var listener: OnTimeAgreeListener? = null
    /**
     * Year, month and day are set once from today in initPickers and only hour and minute follow
     * the pickers. Month is kept 1-based, which matches what toTimestamp expects.
     */
    private var year: Int = 0
    private var month = 0
    private var day = 0
    private var hour = 0
    private var minute = 0
    private var autoCleanIsOpen = false

    override fun initView() {
        CommonUtils.setClickListener(
            findViewById<TextView>(R.id.tv_sure)
        ) {
            var timeLong = toTimestamp(year, month, day, hour, minute)
            // A time already past today means that time tomorrow: the next occurrence.
            if (timeLong <= System.currentTimeMillis() / 1000) {
                // Calendar is lenient by default, so day + 1 rolls over past the month end: 31
                // January plus one becomes 1 February.
                timeLong = toTimestamp(year, month, day + 1, hour, minute)
            }
            // MainActivity reads both keys at start and restarts its timer on AutoCleanData.
            MmkvUtil.set("autoCleanTime", timeLong)
            MmkvUtil.set("autoCleanIsOpen", autoCleanIsOpen)
            EventBus.getDefault().post(AutoCleanData(timeLong))
            if (listener != null) {
                listener!!.onClickAgree(timeLong)
            }
            dismiss()
        }
        // Reads the saved state first, so the switch icon and later toggles start from what was
        // stored.
        autoCleanIsOpen = MmkvUtil.getBoolean("autoCleanIsOpen")
        findViewById<AppCompatImageView>(R.id.im_open).setImageResource(
            if (autoCleanIsOpen) {
                R.mipmap.auto_clean_switch_on
            } else {
                R.mipmap.auto_clean_switch_off
            }
        )
        println("当前的开关是否开启${autoCleanIsOpen}")
        CommonUtils.setClickListener(
            findViewById<AppCompatImageView>(R.id.im_open)
        ) {
            // Each tap flips the state and saves it at once, so the switch is stored even if
            // confirm is never pressed.
            autoCleanIsOpen = !autoCleanIsOpen
            findViewById<AppCompatImageView>(R.id.im_open).setImageResource(
                if (autoCleanIsOpen) {
                    R.mipmap.auto_clean_switch_on
                } else {
                    R.mipmap.auto_clean_switch_off
                }
            )
            MmkvUtil.set("autoCleanIsOpen", autoCleanIsOpen)
        }
        initPickers()
    }

    private fun initPickers() {
        val calendar = Calendar.getInstance()
        // 年
        year = Calendar.getInstance().get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12; toTimestamp subtracts it
        // again.
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)
        // 使用系统时间的时和分
        hour = calendar.get(Calendar.HOUR_OF_DAY)
        // The items are "00" to "23". The selection uses the same two-digit format so that it
        // matches an item: hour 7 selects "07".
        findViewById<PickerView>(R.id.pv_hour).setItems(buildItems(24, 0))
        findViewById<PickerView>(R.id.pv_hour).setSelectedItem(hour.formatTwoDigits(2))
        minute = calendar.get(Calendar.MINUTE)
        findViewById<PickerView>(R.id.pv_minute).setItems(buildItems(60, 0))
        findViewById<PickerView>(R.id.pv_minute).setSelectedItem(minute.formatTwoDigits(2))
        // item.toInt() turns a two-digit label back into a number, so "07" becomes 7.
        findViewById<PickerView>(R.id.pv_hour).setOnSelect { v, item -> hour = item.toInt() }
        findViewById<PickerView>(R.id.pv_minute).setOnSelect { v, item -> minute = item.toInt() }
    }

    /**
     * Returns count consecutive numbers starting at start, each padded to two digits;
     * buildItems(60, 0) gives "00" through "59".
     */
    private fun buildItems(count: Int, start: Int): List<String> {
        val list = mutableListOf<String>()
        for (i in 0 until count) {
            list += ((start + i).formatTwoDigits(2))
        }
        return list
    }

    /**
     * Only pads and never cuts, so 5 becomes "05" and 123 stays "123".
     */
    private fun Int.formatTwoDigits(width: Int): String =
        this.toString().padStart(width, '0')

    /**
     * @param year   年份
     * @param month  月（1-12）
     * @param day    日（1-31）
     * @param hour   小时（0-23）
     * @param minute 分钟（0-59）
     * @return 对应的秒级时间戳
     */
    private fun toTimestamp(
        year: Int?,
        month: Int?,
        day: Int?,
        hour: Int?,
        minute: Int?
    ): Long {
        // After clear(), seconds and milliseconds stay at zero, so the result falls exactly on the
        // chosen minute in the default time zone. A null argument leaves that field unset.
        val cal = Calendar.getInstance().apply {
            clear()                         // 先清空，避免脏字段
            year?.let { set(Calendar.YEAR, it) }
            month?.let { set(Calendar.MONTH, it - 1) }   // 注意 0 基
            day?.let { set(Calendar.DAY_OF_MONTH, it) }
            hour?.let { set(Calendar.HOUR_OF_DAY, it) }
            minute?.let { set(Calendar.MINUTE, it) }
        }
        // Calendar → 毫秒值 → 秒值
        return cal.timeInMillis.let { Date(it).time / 1000 }
    }

    /**
     * The value passed is in seconds, the same as the one saved under autoCleanTime.
     */
    interface OnTimeAgreeListener {
        fun onClickAgree(timerMill: Long)
    }

    fun setListener(onClickListen: OnTimeAgreeListener) {
        listener = onClickListen
    }

    fun getListener(): OnTimeAgreeListener? {
        return listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_auto_clean_time
    }

    /**
     * Returning null animators makes BaseDialog show and close this dialog without animation.
     */
    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    /**
     * The dialog takes 80% of the screen width.
     */
    override fun getWidthRatio(): Float {
        return 0.80f
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }
}
