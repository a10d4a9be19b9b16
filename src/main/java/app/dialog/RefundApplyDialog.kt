/*
 * Collects a phone number and a refund reason. The confirm button hands the work to
 * RefundSubmitHandler, which validates and sends the form and then closes this dialog.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.util.RxUtils

class RefundApplyDialog(mContext: Context) : BaseDialog(mContext) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_refund_apply
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_confrim), RefundSubmitHandler(this))
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    /**
     * Both fields are emptied before closing, so this instance shows blank inputs if shown again,
     * whether it was closed by the icon or after a reply.
     */
    override fun dismiss() {
        findViewById<EditText>(R.id.et_phone).setText("")
        findViewById<EditText>(R.id.et_content).setText("")
        super.dismiss()
    }
}
