/*
 * Shows an error message with a retry control. Tapping the retry view first checks connectivity.
 * When online, it calls the registered OnRetryListener and closes the dialog. When offline, it
 * toasts the same message and stays open. A null listener is skipped, but the dialog still
 * dismisses.
 */
package app.dialog

import android.content.Context
import android.widget.TextView
import android.widget.Toast
import com.kc.clean.imobile.R
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.isInternetAvailable

class ErrorRetryDialog(context: Context,val message: String) : BaseDialog(context) {
    private var retryListener: OnRetryListener? = null

    fun setRetryListener(listener: OnRetryListener?) {
        retryListener = listener
    }
    override fun initView() {
        findViewById<TextView>(R.id.tv_error).text = message

        val loadAgain = findViewById<TextView>(R.id.tv_load_again)
        RxUtils.doubleClick(loadAgain, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (isInternetAvailable()) {
                    retryListener?.request()
                    dismiss()
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

                }

            }
        })
    }

    override fun getLayoutId(): Int
        = R.layout.toast_error

    /**
     * Nothing? narrows the AnimatorSet? return type, so null is the only value this override can
     * ever return.
     */
    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 1.0f
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

    interface OnRetryListener {
        fun request()
    }
}
