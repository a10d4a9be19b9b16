/*
 * The base class calls startObserve before initView, so the observer on feedbackMessage is in
 * place before a submit can send anything. Submitting checks the network, then the content, and
 * only then passes a FeedYHbackBean to the view model. Each failed check shows a toast and returns
 * without sending. Any message the view model emits is shown as a toast and closes the page.
 */
package com.kc.clean.imobile.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.FeedYHbackBean
import com.kc.clean.imobile.ui.base.BaseYHVMActivity
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.util.ToastUtils
import com.kc.clean.imobile.util.isInternetAvailable
import com.kc.clean.imobile.vm.FeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The feedback form: what went wrong and, optionally, how to reach the user. The server's answer
 * is shown and the page closes; a failed send leaves the form as it is.
 */
class FeedbackYHActivity : BaseYHVMActivity<FeedbackViewModel>() {

    override fun setLayoutId(): Int {
        return R.layout.activity_yh_feedback
    }

    override fun initVM(): FeedbackViewModel {
        return getViewModel<FeedbackViewModel>()
    }

    override fun startObserve() {
        // The observer is bound to this activity's lifecycle, so it stops receiving once the
        // activity is destroyed.
        mViewModel.feedbackMessage.observe(this, Observer<String> { message ->
            ToastUtils.showShort(message)
            finish()
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_submit), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (!isInternetAvailable()) {
                    ToastUtils.showShort("网络请求错误，请检查网络状态")
                    return
                }
                // The content is trimmed, so input made only of spaces counts as empty.
                val content = findViewById<EditText>(R.id.et_content)!!.text.toString().trim()
                if (content.isEmpty()) {
                    ToastUtils.showShort("反馈内容不能为空")
                    return
                }
                val contact = findViewById<EditText>(R.id.et_contact)!!.text.toString().trim()
                // A blank contact is sent as null rather than as an empty string.
                mViewModel.getFeedback(FeedYHbackBean("sjiql", content, contact.ifEmpty { null }))
            }
        })
    }

    override fun initData() {
    }
}
