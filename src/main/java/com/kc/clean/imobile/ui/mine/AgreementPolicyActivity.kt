/*
 * Lists the privacy and user agreements and offers privacy revocation and account cancellation.
 * Agreement links open stored web content through WebJHelper. Revocation takes one
 * RevokePrivacyDialog confirmation. Cancellation chains two CancelConfirmDialog steps, with
 * showUnRegistAccoutTwo opened only from the first step's agree callback. Both paths show a toast
 * and schedule mRevokeAndExitTask on mHandler after 3000 ms, which clears the push and agreement
 * flags and pops every activity.
 */
package com.kc.clean.imobile.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.dialog.CancelConfirmDialog
import app.dialog.RevokePrivacyDialog
import app.push.settings.AgreementPrefs
import app.push.settings.PushSettings
import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.ui.wb.WebJHelper
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.util.YIActivityUtil
import com.umeng.analytics.MobclickAgent

class AgreementPolicyActivity : BaseYHActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_aggrement
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text="协议政策"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        // Each tap is routed through RxUtils.doubleClick, which calls onEventClick.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_yszc), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@AgreementPolicyActivity,"ysxy")
                WebJHelper.showStoredWeb(this@AgreementPolicyActivity,"privacy_agreement","隐私协议")
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_yhxy), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@AgreementPolicyActivity,"yhxy")

                WebJHelper.showStoredWeb(this@AgreementPolicyActivity,"user_agreement","用户协议")
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_cx), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@AgreementPolicyActivity,"cxxy")
                // The dialog is created once and reused; the sure listener is set again on every
                // tap, replacing the previous one.
                if (deleteUserDialog == null) {
                    deleteUserDialog = RevokePrivacyDialog(this@AgreementPolicyActivity)
                }
                deleteUserDialog!!.setmSureListener(object : RevokePrivacyDialog.OnSureListener{
                    override fun onClickSure() {
                        Toast.makeText(this@AgreementPolicyActivity,"已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                        // Repeated confirmations can queue several tasks, but the first one to run
                        // clears the rest from mHandler, so the exit steps run once.
                        mHandler.postDelayed(mRevokeAndExitTask,3000)
                    }


                })

                deleteUserDialog!!.show()
            }
        })

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_zx), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@AgreementPolicyActivity,"zhzx")
                if (unRegistAccountDialog == null) {
                    // The same dialog class is reused, with 0 for the first step and 1 for the
                    // second step in showUnRegistAccoutTwo.
                    unRegistAccountDialog = CancelConfirmDialog(this@AgreementPolicyActivity,0)
                }
                unRegistAccountDialog!!.setOnAgreeListener(object : CancelConfirmDialog.OnAgreeListener{
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }

                })
                unRegistAccountDialog!!.show()

            }
        })

    }

    var unRegistAccountDialog : CancelConfirmDialog? = null
    var deleteUserDialog : RevokePrivacyDialog? = null
    /**
     * Only reached from the first cancellation dialog's agree callback, so the exit is scheduled
     * only after two agreements.
     */
    fun showUnRegistAccoutTwo(){
        if (unRegistAccountDialogTwo == null){
            unRegistAccountDialogTwo = CancelConfirmDialog(this,1)
        }
        unRegistAccountDialogTwo!!.setOnAgreeListener(object : CancelConfirmDialog.OnAgreeListener{
            override fun onClickAgree() {
                Toast.makeText(this@AgreementPolicyActivity,"已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                mHandler.postDelayed(mRevokeAndExitTask,3000)
            }

        })
        unRegistAccountDialogTwo!!.show()
    }

    var unRegistAccountDialogTwo : CancelConfirmDialog? = null
    /**
     * Bound to the main looper, so mRevokeAndExitTask runs on the UI thread and can pop
     * activities.
     */
    private var mHandler: Handler = Handler(Looper.getMainLooper())

    //清除授权状态并关闭所有页面
    val mRevokeAndExitTask = Runnable {
        // Clears any other queued copies of this task before the flags are reset.
        mHandler.removeCallbacksAndMessages(null)
        PushSettings.getInstance().setPersonPush(false)
        AgreementPrefs.getInstance().setAgreed(false)
        // Runs last, after both flags are cleared, so every closed screen leaves the flags already
        // reset.
        YIActivityUtil.getInstance().popAllActivity()

    }
}
