/*
 * Asks the user to confirm revoking consent to the privacy policy. Tapping tv_sure calls the
 * OnSureListener, if one is set, and then dismisses; tapping tv_cancel only dismisses. initView
 * also fills tv_content with the explanatory text.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.ui.view.setClickListener
import com.kc.clean.imobile.R
import com.kc.clean.imobile.util.SpanUtils

class RevokePrivacyDialog(context: Context) : BaseDialog(context) {
    override fun initView() {
        setClickListener(findViewById<TextView>(R.id.tv_sure)) {
            if (null != sureListener) {
                sureListener!!.onClickSure()
            }
            dismiss()
        }

        setClickListener(findViewById<TextView>(R.id.tv_cancel)) {  dismiss() }

        // SpanUtils joins fixed Chinese sentences with the app_name string at three points, so the
        // app name comes from the resource rather than the fixed text, and create() finishes the
        // build for tv_content.
        SpanUtils.with(findViewById<TextView>(R.id.tv_content))
                .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
                .append(context.getString(R.string.app_name))
                .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
                .append(context.getString(R.string.app_name))
                .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
                .append(context.getString(R.string.app_name))
                .append("的服务。确定撤销?")
                .create()

    }

    override fun getLayoutId(): Int
        = R.layout.dialog_revoke_privacy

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
     * Public, so it can be set directly or through setmSureListener; either way, only the value
     * present when tv_sure is tapped gets called.
     */
    var sureListener: OnSureListener? = null

    fun setmSureListener(onClickListen: OnSureListener) {
        sureListener = onClickListen
    }

    interface OnSureListener{
        fun onClickSure()

    }
}
