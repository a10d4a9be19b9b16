/*
 * Asks the user to confirm deleting the number of files given to the constructor. Confirm calls
 * the listener and then closes the dialog; cancel only closes it.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.ui.view.CommonUtils
import com.kc.clean.imobile.R

class DeleteConfirmDialog : BaseDialog {
    private var listener: Listener? = null
    private val fileCount: Int

    constructor(mContext: Context, fileCount: Int) : super(mContext) {
        this.fileCount = fileCount
    }

    interface Listener {
        fun onClickAgree()
    }

    fun setListener(onClickListen: Listener) {
        listener = onClickListen
    }

    override fun initView() {
        CommonUtils.setClickListener(
            findViewById<TextView>(R.id.tv_sure)
        ) {
            if (listener != null) {
                // The listener runs before dismiss, so the dialog is still showing while it works.
                listener!!.onClickAgree()
            }
            dismiss()
        }
        CommonUtils.setClickListener(
            findViewById<TextView>(R.id.tv_cancel)
        ) {
            dismiss()
        }
        // The message is built from the count, so 3 gives "您勾选了3个文件，是否确认删除？".
        findViewById<TextView>(R.id.tv_content).text =
            "您勾选了" + fileCount + "个文件，是否确认删除？"
    }

    fun getListener(): Listener? {
        return listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_delete_confirm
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
