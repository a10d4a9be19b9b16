/*
 * Runs the launch splash: it fetches agreement links, gets privacy consent, then requests a token
 * while a six-second progress timer runs. `initView` starts `getAgreementList`, then goes through
 * `next`, `nextAction` and `downTimeAction`. The token response (`getToken`) and the timer's
 * `onFinish` share the stored token bean and the progress value, and whichever finishes second
 * calls `toHome`. Failed token requests go to `downTime`, which retries right away until the
 * fourth failure and then waits for the user's retry. Back presses are swallowed for the whole
 * screen.
 */
package com.kc.clean.imobile.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.dialog.ErrorRetryDialog
import app.push.settings.PushSettings
import app.push.settings.AgreementPrefs
import com.talrevo.base.YSky
import com.talrevo.base.yok.YOkCallBack
import com.kc.clean.imobile.R
import com.kc.clean.imobile.api.YHRetrofitClient
import com.kc.clean.imobile.app.MyYHApplication
import com.kc.clean.imobile.ui.MainActivity
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.ChannelUtil
import com.talrevo.base.ybuts.DeviceUtils
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.util.isInternetAvailable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.LinkedHashMap

/**
 * Counts failed token requests since the last retry dialog; the fourth failure shows the dialog.
 */
class SplashActivityZs : BaseYHActivity() {
    private var reconnection = 0

    /**
     * Holds at most one live timer; `downTimeAction` cancels the old one before replacing it, so
     * retries never leave two timers racing to `toHome`.
     */
    private var countDownTimer: CountDownTimer? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Runs on every launch, before and regardless of consent, so the dialog can read the
        // stored agreement links.
        getAgreementList()
        // 检查协议
        if (AgreementPrefs.isAgreed()) {
            // 用户已同意协议，直接执行操作
            checkAndRequestPermission()
        } else {
            // 用户未同意协议，显示协议弹窗
            AgreementYHDialog.showAgreementDialog(this, object : AgreementYHDialog.AgreementCallBack {
                override fun onAgree() {
                    AgreementPrefs.setAgreed(true)
                    // 用户同意协议，初始化SDK
                    (MyYHApplication.CONTEXT as MyYHApplication).initSDK()
                    checkAndRequestPermission()
                }

                // Declining closes the splash; nothing further runs.
                override fun onDelay() {
                    finish()
                }
            })
        }

    }

    override fun initData() {

    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        next()
    }

    private fun next() {
        // The retry listener calls `nextAction` directly, so connectivity is not checked again
        // after the first dialog.
        if (!isInternetAvailable()) {
            val dialog =
                ErrorRetryDialog(
                    this,
                    ("网络请求错误，请检查网络状态")
                )
            dialog.setRetryListener(object :
                ErrorRetryDialog.OnRetryListener {
                override fun request() {
                    nextAction()
                }
            })
            dialog.show()
        } else {
            nextAction()
        }
    }

    private fun nextAction() {
        // `getAllConfig` is fire-and-forget and never gates navigation; only the token decides
        // when to leave.
        getAllConfig()

        findViewById<LinearLayout>(R.id.ll_splash_ani)!!.visibility = View.VISIBLE
        downTimeAction()
    }

    // After four failed attempts, asks the user before retrying
    private fun downTime() {
        // Only failures reach here, and the counter resets when the dialog appears. The first
        // three failures each retry silently, and the fourth shows the dialog.
        reconnection++
        if (reconnection >= 4) {
            reconnection = 0
            // Failures can arrive after the activity is gone, so no dialog is built on a destroyed
            // window.
            if (!isDestroyed) {
                try {
                    val dialog =
                        ErrorRetryDialog(
                            this,
                            ("网络请求错误，请检查网络状态")
                        )
                    dialog.setRetryListener(object :
                        ErrorRetryDialog.OnRetryListener {
                        override fun request() {
                            getAllConfig()
                            downTimeAction()
                        }
                    })
                    dialog.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            getAllConfig()
            downTimeAction()
        }
    }

    private fun downTimeAction() {
        // The request starts before the timer, so a fast response may already be stored when
        // `onFinish` checks the bean.
        getToken()
        findViewById<ProgressBar>(R.id.loading_progress)!!.progress = 0
        findViewById<ProgressBar>(R.id.loading_progress)!!.max = 6 * 1000
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer((6 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Progress grows with elapsed time; with 4000 ms remaining it becomes 6000 − 4000
                // = 2000.
                findViewById<ProgressBar>(R.id.loading_progress)!!.progress = ((6 * 1000 - millisUntilFinished).toInt())
            }

            override fun onFinish() {
                findViewById<ProgressBar>(R.id.loading_progress)!!.progress = ((6 * 1000))
                // A bean already stored in `PushSettings` also counts here, so navigation can
                // happen even if this launch's request fails.
                if (PushSettings.getInstance().tokenBean != null) {
                    toHome()
                }
            }
        }
        countDownTimer!!.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes Back, so the user cannot leave the splash with it.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event)
    }

    private fun getAgreementList() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val api = YHRetrofitClient(2).getService()
                val result = api.getAgreementConfig()
                if (result.code == 200 && result.data != null) {
                    for (agreementConfig in result.data!!) {
                        // Only protocol types 1, 2, 7 and 8 are stored. Other types and null
                        // entries are skipped, and any failure leaves earlier values in place.
                        if (agreementConfig != null && agreementConfig.protocolType != null && agreementConfig.protocolType == 1) {
                            MmkvUtil.set("privacy_agreement", agreementConfig.protocolUrl)
                        }
                        if (agreementConfig != null && agreementConfig.protocolType != null && agreementConfig.protocolType == 2) {
                            MmkvUtil.set("user_agreement", agreementConfig.protocolUrl)
                        }
                        if (agreementConfig != null && agreementConfig.protocolType != null && agreementConfig.protocolType == 7) {
                            MmkvUtil.set("sdk_list_agreement", agreementConfig.protocolUrl)
                        }
                        if (agreementConfig != null && agreementConfig.protocolType != null && agreementConfig.protocolType == 8) {
                            MmkvUtil.set("detailed_list_agreement", agreementConfig.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
            }

        }
    }

    private fun getAllConfig() {
        // Builds whose channel is `"xxl"` never request this config.
        if (ChannelUtil.getChannel(this) == "xxl")
            return
        YSky.reqYFirstSerConfig(object : YOkCallBack() {
            override fun finish() {

            }

        }, Build.VERSION.SDK_INT >= 31)
    }

    private fun getToken() {
        // The insertion-ordered map sends the fields in the order they are put. The stored token
        // is sent only when it is present and non-empty.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["appSource"] = "sjiql"
        map["reqimei"] = DeviceUtils.getUniqueDeviceId()
        if (PushSettings.getInstance().tokenBean != null && PushSettings.getInstance().tokenBean.token!= null && PushSettings.getInstance().tokenBean.token!!.isNotEmpty()
        ) {
            map["token"] = PushSettings.getInstance().tokenBean.token.toString()
        }
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val api = YHRetrofitClient(2).getService()
                val result = api.getToken(map, DeviceUtils.getUniqueDeviceId())
                if (result.code == 200 && result.data != null) {
                    // This replaces any earlier bean. If the timer is still running, its
                    // `onFinish` will see this bean and go home.
                    PushSettings.getInstance().tokenBean = result.data!!
                    // This covers the timer finishing first, since only onFinish sets progress to
                    // 6000. A splash that the timer already sent home on a stored token is
                    // finishing and does not go a second time.
                    if (findViewById<ProgressBar>(R.id.loading_progress)!!.progress == (6 * 1000) && !isFinishing) {
                        toHome()
                    }
                } else {
                    downTime()
                }
            } catch (e: Exception) {
                downTime()
            }

        }
    }

    private fun toHome() {
        // A missing bean or an `isVip` of 0 leads to `SplashCheckActivity`; any other value leads
        // to `MainActivity`.
        val intent: Intent = if (PushSettings.getInstance().tokenBean != null && PushSettings.getInstance().tokenBean.isVip != 0)
            Intent(this, MainActivity::class.java)
        else
            Intent(this, SplashCheckActivity::class.java)
        // Finishing right after starting keeps this splash off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }


}
