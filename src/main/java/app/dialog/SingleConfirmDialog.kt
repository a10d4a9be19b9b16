/*
 * One-button notice dialog whose text comes from its layout. A tap on the button calls the
 * optional listener and then closes the dialog, so the listener runs while the dialog is still
 * showing.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.ui.view.CommonUtils
import com.kc.clean.imobile.R

class SingleConfirmDialog : BaseDialog {
    private var listener: Listener? = null

    constructor(mContext: Context) : super(mContext)

    override fun initView() {
        CommonUtils.setClickListener(
            findViewById<TextView>(R.id.tv_sure)
        ) {
            if (listener != null) {
                listener!!.onClickAgree()
            }
            // The dialog closes whether or not a listener is set.
            dismiss()
        }
    }

    interface Listener {
        fun onClickAgree()
    }

    fun getListener(): Listener? {
        return listener
    }

    fun setListener(onClickListen: Listener) {
        listener = onClickListen
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_single_confirm
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 0.80f
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }
}
