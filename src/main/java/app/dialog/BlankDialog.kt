/*
 * Fills BaseDialog's hooks with a blank layout, empty view setup, null enter and exit animators
 * and a width ratio of 0.0f, adding no behaviour.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import com.kc.clean.imobile.R

class BlankDialog(mcontext: Context) : BaseDialog(mcontext) {
    override fun getLayoutId(): Int
        = R.layout.dialog_blank

    override fun initView() {}

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 0.0f
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }
}
