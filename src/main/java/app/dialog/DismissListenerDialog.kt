/*
 * An informational dialog closed by its close icon or its tv_know button. Both routes end in the
 * overridden dismiss, which tells an optional OnDismissListener before the dialog closes.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.util.RxUtils

class DismissListenerDialog(mcontext: Context) : BaseDialog(mcontext) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_dismiss_listener
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_know), object : RxUtils.OnEvent {
            override fun onEventClick() {
                dismiss()
            }
        })
    }

    private var dismissListener: OnDismissListener? = null

    fun setDismissListener(listener: OnDismissListener) {
        dismissListener = listener
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    /**
     * The listener runs on each call, before super.dismiss(). It fires once per dismiss call, with
     * no check that the dialog is still showing.
     */
    override fun dismiss() {
        if (dismissListener != null) dismissListener!!.onDismiss()
        super.dismiss()
    }

    /**
     * Both animator getters return null rather than an AnimatorSet.
     */
    override fun getEnterAnimator(): AnimatorSet? {
        return null
    } override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }
}
