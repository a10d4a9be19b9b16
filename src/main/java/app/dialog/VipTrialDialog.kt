/*
 * Announces a trial membership lasting the given number of hours. Its confirm button calls an
 * optional OnVipTrialListener and then closes the dialog.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.util.RxUtils

class VipTrialDialog(context: Context, private val time: String?) : BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_vip_trial
    }

    override fun initView() {
        // time is concatenated as is: "24" puts 24 into the sentence, while a null time is
        // inserted as the text null.
        findViewById<TextView>(R.id.tv_content).text = "恭喜您获得" + time + "小时免费试用会员的权限"
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_confrim), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The listener is read at click time, so it may be set after the dialog is shown;
                // without one, confirm only closes the dialog.
                if (onVipTrialListener != null) onVipTrialListener!!.onVipTrial()
                dismiss()
            }
        })
    }

    private var onVipTrialListener: OnVipTrialListener? = null

    fun setOnClickEvent(onClickEvent: OnVipTrialListener) {
        onVipTrialListener = onClickEvent
    }

    interface OnVipTrialListener {
        fun onVipTrial()
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    } override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }
}
