/*
 * Builds the online customer-service screen, where each entry opens a different support channel.
 * The channels are an in-app chat through the KfStartHelper SDK, copying a contact number to the
 * clipboard, the feedback screen, a phone call and a refund dialog. initView creates the SDK
 * helper first, so the chat entry can rely on it later, and wires every entry through
 * RxUtils.doubleClick. The chat starts only when PushSettings holds a token bean with a non-empty
 * token and nickname. That nickname is also the name handed to the SDK.
 */
package com.kc.clean.imobile.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.dialog.PermissionTipDialog
import app.dialog.RefundApplyDialog
import app.push.settings.PushSettings
import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.util.ToastUtils
import com.m7.imkfsdk.KfStartHelper
import com.moor.imkf.requesturl.RequestUrl
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.startActivity

class OnlineServiceActivity : BaseYHActivity() {
    /**
     * Passed unchanged as the first argument of initSdkChat.
     */
    val accessId = "YOUR_ACCESS_ID"

    /**
     * sdk帮助类
     */
    private var helper: KfStartHelper? = null

    //退款申请
    private var refundApplyDialog: RefundApplyDialog? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_yh_online_service
    }

    /**
     * 初始化SDK
     */
    private fun initKfHelper() {
        // Called from initView before any click listener is set, so helper is already non-null
        // when the chat entry calls initSdk with helper!!.
        helper = KfStartHelper(this)
        RequestUrl.setRequestBasic(RequestUrl.Tencent_REQUEST)
    }

    /**
     * Starts the chat with the nickname from PushSettings and a user id drawn at random from 0 to
     * 10000 inclusive, for example "4821", so repeated launches may get different ids.
     */
    private fun initSdk(helper: KfStartHelper) {
        helper.initSdkChat(
            accessId, PushSettings.getInstance().tokenBean.nickname,
            (0..10000).random().toString()
        ) //根据填入数据进行初始化
    }

    override fun initView(savedInstanceState: Bundle?) {
        val topView: RelativeLayout = findViewById(R.id.rl_top)
        StatusBarUtil.setPaddingSmart(this, topView)
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text = "在线客服"
        val iv_back: ImageView = findViewById(R.id.iv_back)
        iv_back.setOnClickListener {
            finish()
        }

        initKfHelper()

        val tvEnter: TextView = findViewById(R.id.tv_online_enter)
        RxUtils.doubleClick(tvEnter, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val tokenBean = PushSettings.getInstance().tokenBean
                // A missing token bean, or a null or empty token or nickname, ends here with a
                // busy message instead of starting the chat.
                if (tokenBean == null || tokenBean.token.isNullOrEmpty()
                    || tokenBean.nickname.isNullOrEmpty()
                ) {
                    ToastUtils.showLong("客服繁忙，请稍后再试～")
                    return
                }

                initSdk(helper!!)
            }
        })


        val tvQQ: TextView = findViewById(R.id.tv_qq_enter)
        RxUtils.doubleClick(tvQQ, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val data: ClipData = ClipData.newPlainText("Label", "123456789")
                clipboard.primaryClip = data
                Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
            }
        })

        val tvFeedback: TextView = findViewById(R.id.tv_feedback)
        RxUtils.doubleClick(tvFeedback, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<FeedbackYHActivity>()
            }
        })

        val tvReport: TextView = findViewById(R.id.tv_report)
        RxUtils.doubleClick(tvReport, object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                //权限检测
                val permissionRequest = RxPermissions(this@OnlineServiceActivity).requestEach(
                    Manifest.permission.CALL_PHONE
                )
                // requestEach emits one result per requested permission, and only CALL_PHONE is
                // asked for. If it is granted, the call is placed directly with ACTION_CALL.
                // Otherwise the permission tip dialog is shown.
                permissionRequest.subscribe { result ->
                    if (result.granted) {
                        val intent = Intent(
                            Intent.ACTION_CALL,
                            Uri.parse("tel:4000000000")
                        )
                        startActivity(intent)
                    } else {
                        PermissionTipDialog(
                            this@OnlineServiceActivity,
                            2
                        ).show()
                    }
                }
            }
        })

        //退款申请
        val tvRefundApply: TextView = findViewById(R.id.tv_refund_apply)
        RxUtils.doubleClick(tvRefundApply, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The dialog is built on the first tap and kept in the field, so later taps show
                // the same instance.
                if (refundApplyDialog == null) {
                    refundApplyDialog = RefundApplyDialog(this@OnlineServiceActivity)
                }
                refundApplyDialog!!.show()
            }
        })
    }

    override fun initData() {

    }
}
