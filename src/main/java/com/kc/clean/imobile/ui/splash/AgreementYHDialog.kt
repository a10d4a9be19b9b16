/*
 * Modal dialog that asks the user to accept the privacy policy and the user service agreement
 * before continuing. showAgreementDialog builds it for an activity, stores the caller's callback
 * and records the activity as owner. onCreate then lays it out full-width on a transparent window
 * background, and initView fills in the text. The body is built with SpanUtils so that the two
 * document titles are clickable links, which open stored web pages through Helper. Cancel reports
 * onDelay without closing, agree reports onAgree and dismisses, and the back key finishes the
 * owner activity instead of closing the dialog.
 */
package com.kc.clean.imobile.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.wb.WebJHelper
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.util.SpanUtils

class AgreementYHDialog : Dialog {
    /**
     * Implemented by the caller. onDelay fires from the cancel button and onAgree from the agree
     * button.
     */
    interface AgreementCallBack {
        fun onDelay()

        fun onAgree()
    }

    private var mCallBack: AgreementCallBack? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_agreement_yh)
        // Together with onKeyDown, this keeps the dialog open until one of its buttons is used.
        this.setCanceledOnTouchOutside(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        initView()
    }


    private fun initView() {

        val title = findViewById<TextView>(R.id.tv_title)
        title.text = "欢迎使用${context.getString(R.string.app_name)}"
        val content = findViewById<TextView>(R.id.tv_agreement)
        // A transparent highlight hides the pressed background that clickable spans would
        // otherwise show.
        content.highlightColor = Color.TRANSPARENT
        SpanUtils.with(findViewById(R.id.tv_agreement))
                .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
                .append("《隐私政策》").setForegroundColor(Color.parseColor("#48C9E6"))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Helper.showPrivacy(context)

                    }

                    // Keeps the link colour and adds an underline whenever the span is drawn.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")
                        ds.isUnderlineText = true
                    }
                }).append("和").append("《用户服务协议》").setForegroundColor(Color.parseColor("#48C9E6"))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Helper.showAgreement(context)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")
                        ds.isUnderlineText = true
                    }
                }).append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。").create()

        //点击事件
        val delay = findViewById<TextView>(R.id.tv_cancel)
        // The dialog stays open here; closing it or moving on is left to the callback.
        delay.setOnClickListener { mCallBack!!.onDelay() }

        val agree = findViewById<TextView>(R.id.tv_agree)
        agree.setOnClickListener {
            mCallBack!!.onAgree()
            dismiss()
        }


    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ownerActivity != null) {
                ownerActivity!!.finish()
            }
        }
        // Returning true consumes every key, so the default back handling that would cancel the
        // dialog never runs.
        return true
    }

    fun setCallBack(mCallBack: AgreementCallBack?) {
        this.mCallBack = mCallBack
    }

    object Helper {
        /**
         * Both links set agreementDialogIsClick to true in MMKV before opening the page, recording
         * that a document link was clicked.
         */
        fun showAgreement(context: Context) {
            MmkvUtil.set("agreementDialogIsClick", true)
            WebJHelper.showStoredWeb(context, "user_agreement", "用户协议", 1)
        }

        fun showPrivacy(context: Context) {
            MmkvUtil.set("agreementDialogIsClick", true)
            WebJHelper.showStoredWeb(context, "privacy_agreement", "隐私协议", 1)
        }
    }

    companion object {
        fun showAgreementDialog(activity: Activity?, mCallBack: AgreementCallBack?) {
            var dialog: AgreementYHDialog? = null
            if (activity != null) {
                dialog = AgreementYHDialog(activity)
            }
            if (dialog == null) {
                return
            }

            dialog.setCallBack(mCallBack)
            dialog.ownerActivity = activity!!
            dialog.show()
        }
    }
}
