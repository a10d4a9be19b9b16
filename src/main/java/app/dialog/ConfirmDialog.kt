/*
 * Two-button confirm dialog whose title, message and button labels are passed in. initView sets
 * the four texts and sends each button tap to the Listener. Neither button closes the dialog, and
 * BaseDialog makes it non-cancelable, so the listener has to dismiss it.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.ui.view.CommonUtils
import com.kc.clean.imobile.R

class ConfirmDialog(
    mContext: Context,
    private val title: String,
    private val content: String,
    private val commitText: String,
    private val cancelText: String
) : BaseDialog(mContext) {
    private var listener: Listener? = null

    override fun initView() {
        CommonUtils.setClickListener(
            findViewById<TextView>(R.id.tv_sure)
        ) {
            // Without a listener, a tap does nothing and the dialog stays open.
            if (listener != null) {
                listener!!.onClickAgree()
            }
        }
        CommonUtils.setClickListener(
            findViewById<TextView>(R.id.tv_cancel)
        ) {
            if (listener != null) {
                // Cancel is also only passed on; closing the dialog is left to the listener.
                listener!!.onClickCancel()
            }
        }
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.tv_sure).text = commitText
        findViewById<TextView>(R.id.tv_cancel).text = cancelText
    }

    interface Listener {
        fun onClickAgree()

        fun onClickCancel()
    }

    fun setListener(onClickListen: Listener) {
        listener = onClickListen
    }

    fun getListener(): Listener? {
        return listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_confirm
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    /**
     * 80% of the screen width, with no animations.
     */
    override fun getWidthRatio(): Float {
        return 0.80f
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }
}
