/*
 * Shows a two-button confirmation dialog whose texts depend on dialogType. Its confirm button
 * calls the registered OnAgreeListener and then closes the dialog. The listener is read through
 * getOnAgreeListener at click time, so it can be set after initView has wired the buttons, as long
 * as that happens before the click.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import app.ui.view.singleClick
import com.kc.clean.imobile.R

class CancelConfirmDialog(context: Context,private var dialogType:Int) : BaseDialog(context) {

    /**
     * Null until setOnAgreeListener is called; in that case confirm only closes the dialog.
     */
    private var onAgreeListener: OnAgreeListener? = null

    fun setOnAgreeListener(onClickListen: OnAgreeListener) {
        onAgreeListener = onClickListen
    }

    fun getOnAgreeListener(): OnAgreeListener? {
        return onAgreeListener
    }

    interface OnAgreeListener {
        fun onClickAgree()
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_cancel_confirm
    }

    override fun initView() {
        // Type 1 also relabels tv_sure. Any other value keeps the layout's own confirm label and
        // changes only the title and content, whose font tag colours part of the sentence.
        if(dialogType==1){
            findViewById<TextView>(R.id.tv_title).text="确认注销"
            findViewById<TextView>(R.id.tv_sure).text="确认"
            findViewById<TextView>(R.id.tv_content).text= Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息，</font>一旦删除将不可恢复，请确认是否注销")

        }else{
            findViewById<TextView>(R.id.tv_title).text="温馨提示"
            findViewById<TextView>(R.id.tv_content).text=
                Html.fromHtml("注销账户会<font color=\"#FF3E3E\">清除用户所有的信息，包括会员信息，</font>确认是否注销？")


        }
        findViewById<TextView>(R.id.tv_sure).singleClick {
            getOnAgreeListener()?.onClickAgree()
            dismiss()
        }
        // Cancel never reaches the listener; it only closes.
        findViewById<TextView>(R.id.tv_cancel).singleClick { dismiss() }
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
}
