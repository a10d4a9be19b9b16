/*
 * Asks the user to agree to the privacy terms while showing the app icon passed in. Tapping
 * tv_sure calls the OnAgreeListener, if one is set, and then dismisses; tapping tv_cancel only
 * dismisses.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.ui.view.setClickListener
import com.kc.clean.imobile.R

class PrivacyAgreeDialog(mContext: Context, val icon: Drawable?) : BaseDialog(mContext) {
    override fun initView() {

        setClickListener(findViewById<TextView>(R.id.tv_sure)) {
            if(null!= agreeListener){
            agreeListener!!.onClickAgree()}
            dismiss()
        }
        setClickListener(findViewById<TextView>(R.id.tv_cancel)) { dismiss() }
        // A null icon goes straight to setImageDrawable, which leaves the image view empty rather
        // than failing.
        findViewById<AppCompatImageView>(R.id.im_app_icon).setImageDrawable(icon)
    }

    override fun getLayoutId(): Int
        = R.layout.dialog_privacy_agree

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
     * Declared after initView but read only inside the click lambda, so setting it any time before
     * the tap is enough.
     */
    private var agreeListener: OnAgreeListener? = null

    fun setAgreeListener(onClickListen: OnAgreeListener) {
        agreeListener = onClickListen
    }


    interface OnAgreeListener {
        fun onClickAgree()
    }
}
