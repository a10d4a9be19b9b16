/*
 * Base for the app's dialogs. Subclasses supply a layout, a width ratio and optional enter and
 * exit animators, and fill in their views in initView. onCreate sets the content with no title bar
 * and a transparent, non-cancelable window, keeps the display metrics and then calls initView.
 * onAttachedToWindow sizes the window width from the ratio and starts the enter animation. dismiss
 * plays the exit animator when there is one and closes the dialog when it ends or is cancelled.
 */
package app.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Window
import android.view.WindowManager
import com.kc.clean.imobile.R

abstract class BaseDialog : Dialog {

    private var enterAnimator: AnimatorSet? = null
    private var exitAnimator: AnimatorSet? = null
    private var windowWidth: Int = 0
    private var widthRatio = 1.0f
    /**
     * Set in onCreate and read in onAttachedToWindow, so onCreate must run before the window is
     * attached.
     */
    private lateinit var displayMetrics: DisplayMetrics
    private val context: Context

    constructor(context: Context) : super(context, R.style.DialogTheme) {
        this.context = context
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun getEnterAnimator(): AnimatorSet?

    protected abstract fun getWidthRatio(): Float

    protected abstract fun getExitAnimator(): AnimatorSet?

    fun getHostContext(): Context = context

    protected abstract fun initView()

    /**
     * Calls Dialog.dismiss directly, which skips the exit animation. The animator callbacks use it
     * so that dismiss does not start the animation again.
     */
    fun dismissImmediately() {
        super.dismiss()
    }

    override fun dismiss() {
        // The animator is requested again on each dismiss, and a listener is added to whatever the
        // subclass returns.
        exitAnimator = getExitAnimator()
        if (exitAnimator == null) {
            dismissImmediately()
            return
        }
        exitAnimator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                dismissImmediately()
            }

            override fun onAnimationCancel(animation: Animator) {
                dismissImmediately()
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        exitAnimator!!.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = window
        this.widthRatio = getWidthRatio()
        // A ratio of 0 means WRAP_CONTENT. Otherwise the width is screen width times ratio: 1080
        // px × 0.80 = 864 px.
        this.windowWidth = if (this.widthRatio == 0.0f) {
            WindowManager.LayoutParams.WRAP_CONTENT
        } else {
            (displayMetrics.widthPixels * widthRatio).toInt()
        }
        val lp = window!!.attributes
        lp.width = windowWidth
        window.attributes = lp
        enterAnimator = getEnterAnimator()
        if (enterAnimator != null) {
            enterAnimator!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                // If the enter animation is cancelled, the dialog closes without its exit
                // animation.
                override fun onAnimationCancel(animation: Animator) {
                    dismissImmediately()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            enterAnimator!!.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id of 0 or less is rejected before any content is set.
        if (getLayoutId() <= 0) {
            throw RuntimeException("layout resId undefind")
        }
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        val window = window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps do not close the dialog, so each subclass must call
        // dismiss from its own buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val resources = context.resources
        this.displayMetrics = resources.displayMetrics
        initView()
    }
}
