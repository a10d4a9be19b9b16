/*
 * A membership prompt closed by either its close icon or its tv_vip button. Both clicks only
 * dismiss, and the overridden dismiss notifies an optional OnVipDismissListener first, so the
 * caller learns of the close but not which control caused it.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.util.RxUtils

class VipDialog(mContext: Context) : BaseDialog(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_vip
    }

    override fun initView() {
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_close), object : RxUtils.OnEvent {
            override fun onEventClick() {
                dismiss()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_vip), object : RxUtils.OnEvent {
            override fun onEventClick() {
                dismiss()
            }
        })
    }

    private var dismissListener: OnVipDismissListener? = null

    fun setOnDismisslistener(listener: OnVipDismissListener) {
        dismissListener = listener
    }

    interface OnVipDismissListener {
        fun onDismiss()
    }

    /**
     * Notifies on every dismiss call before super.dismiss(), including repeated calls.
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
