/*
 * Confirmation dialog drawn from dialog_phone_clean_confirm at a width ratio of 0.8f with no
 * animators. Both buttons close it, and one of them first calls the OnConfirmListener if one is
 * registered.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.ui.view.setClickListener
import com.kc.clean.imobile.R

class PhoneCleanConfirmDialog(context: Context) :   BaseDialog(context) {
    override fun initView() {
        setClickListener(findViewById<TextView>(R.id.dialog_phone_clean_cancel)) {
            if (null != confirmListener) {
                confirmListener!!.onClickSure()
            }
            dismiss()
        }

        setClickListener(findViewById<TextView>(R.id.dialog_phone_clean_sure)) { dismiss() }

    }

    override fun getLayoutId(): Int
        = R.layout.dialog_phone_clean_confirm

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    /**
     * Stays null until a setter runs; the click handler checks it before calling, so an unset
     * listener just skips the callback and the dialog still closes.
     */
    private var confirmListener: OnConfirmListener? = null

    fun setOnConfirmListener(onClickListen: OnConfirmListener) {
        confirmListener = onClickListen
    }

    /**
     * Same as setOnConfirmListener; a later call through either name replaces the earlier
     * listener.
     */
    fun setConfirmListener(onClickListen: OnConfirmListener) = setOnConfirmListener(onClickListen)

    interface OnConfirmListener {
        fun onClickSure()
    }
}
