/*
 * Builds the profile tab. It fills in the version label and the membership card, wires up the menu
 * rows, and starts network calls for update checks, trial claims and refreshing the user. The
 * membership display is driven by the tokenBean held in PushSettings. getUser replaces that bean
 * and, when the VIP flag changes, posts "update_user_date" over EventBus; onEvent turns that event
 * back into a setVipStatus call. The EventBus registration in initView is undone in onDestroyView,
 * so the two must stay paired. All network work runs in coroutines on the main dispatcher, and
 * only the update check's job is kept for cancelling.
 */
package com.kc.clean.imobile.ui.mine

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.dialog.UpdateDownloadDialog
import app.dialog.VipTrialDialog
import app.push.settings.PushSettings
import app.ui.view.CommonUtils
import com.google.gson.Gson
import com.talrevo.base.YSky
import com.talrevo.base.ybuts.DeviceUtils
import com.kc.clean.imobile.R
import com.kc.clean.imobile.api.YHRetrofitClient
import com.kc.clean.imobile.bean.MessageEvent
import com.kc.clean.imobile.bean.UpdateYHInfoBean
import com.kc.clean.imobile.bean.UpdateYHRequest
import com.kc.clean.imobile.ui.base.BaseYHFragment
import com.kc.clean.imobile.ui.vip.VipOpenConfirmActivity
import com.kc.clean.imobile.ui.wb.WebJHelper
import com.kc.clean.imobile.util.AppSizeUtils
import com.kc.clean.imobile.util.AppUtils
import com.kc.clean.imobile.util.ChannelUtil
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.util.ToastUtils
import com.kc.clean.imobile.util.isInternetAvailable
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseYHFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * setVipStatus reads views through requireView, so this needs the base class to call initData
     * only after the layout has been inflated.
     */
    override fun initData() {
        setVipStatus()
    }

    override fun initView() {
        // The installed version name gets a "V" prefix, so 2.3.1 is shown as "V2.3.1".
        requireView().findViewById<TextView>(R.id.tv_version).text = "V${AppUtils.getAppVersionName()}"
        // EventBus throws if the same subscriber registers twice, so initView must run once per
        // view lifecycle; onDestroyView undoes this registration.
        EventBus.getDefault().register(this)
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<TextView>(R.id.tv_title))

        // The pro-setting row and its divider share one visibility. All three conditions must
        // hold, so on version 1.0.0 they are hidden whatever YSky reports.
        if (YSky.getYIsShow() && YSky.isYMarker() && AppUtils.getAppVersionName() != "1.0.0") {
            requireView().findViewById<RelativeLayout>(R.id.rl_pro_setting).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.view_pro_setting).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_pro_setting).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_pro_setting).visibility = View.GONE
        }

        // The trial entry is shown only while no trial has been claimed; outside version 1.0.0 it also needs YIsShow off
        val claimVipTime = PushSettings.getInstance().tokenBean?.claimVipTime
        val notClaim = claimVipTime.isNullOrEmpty()
        // Example: on 1.0.0 with no claimVipTime the row shows even if YIsShow is true. On 2.0.0
        // with YIsShow true the row is hidden even with no claim.
        val show = if (AppUtils.getAppVersionName() == "1.0.0") notClaim else !YSky.getYIsShow() && notClaim
        val visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_vip_trial).visibility = visibility
        requireView().findViewById<View>(R.id.view_vip_trial).visibility = visibility

        // Every row here goes through RxUtils.doubleClick. The trial row also checks connectivity
        // first, so an offline tap only shows the toast and sends no request.
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_vip_trial), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (!isInternetAvailable()) {
                    ToastUtils.showShort("网络请求错误，请检查网络状态")
                    return
                }
                tryVipAction()
            }
        })

        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_kf), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), OnlineServiceActivity::class.java))
            }
        })

        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_gywm), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), AboutYHUsActivity::class.java))
            }
        })

        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_yszc), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), AgreementPolicyActivity::class.java))
            }
        })

        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_sdk), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebJHelper.showStoredWeb(requireActivity(), "sdk_list_agreement", "第三方SDK列表")
            }
        })

        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_detailed), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebJHelper.showStoredWeb(requireActivity(), "detailed_list_agreement", "收集个人信息明示清单")
            }
        })

        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_renewal), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The same VIP page is opened for both "开通" and "续费", since setVipStatus only
                // changes this button's text and background.
                startActivity(Intent(requireActivity(), VipOpenConfirmActivity::class.java).putExtra("isFromCleanComplete", true))
            }
        })

        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_update1), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The analytics event is recorded on every tap, before the request is built,
                // whether or not the check later succeeds.
                MobclickAgent.onEvent(requireActivity(), "jcgx")
                val request = UpdateYHRequest().apply {
                    setAppSource("sjiql")
                    setChannelName(ChannelUtil.getChannel(requireActivity()))
                    setConfigKey("version_message_info")
                }
                // The job is stored so onDestroy can cancel it. Each tap replaces the stored
                // reference with the newest job.
                updateJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val result = YHRetrofitClient(2).getService().getUpdate(request)
                        // A non-200 code, missing data, empty configValue and status other than 1
                        // all end in the same "latest version" toast; an exception shows the
                        // request error instead.
                        if (result.code == 200 && result.data != null && !result.data.configValue.isNullOrEmpty()) {
                            // configValue is a JSON string. Malformed JSON throws here, before
                            // status is read, and the catch below turns it into the request error
                            // toast.
                            val bean: UpdateYHInfoBean? = Gson().fromJson(result.data.configValue, UpdateYHInfoBean::class.java)
                            if (result.data.status == 1) {
                                // If the parsed bean or its versionId is null, neither a dialog
                                // nor a toast appears.
                                bean?.versionId?.let {
                                    // The dialog is shown only when isUpdata returns true for the
                                    // installed version name and the remote versionId. Any other
                                    // result falls through to the "latest version" toast.
                                    if (AppSizeUtils.isUpdata(AppUtils.getAppVersionName(), it)) {
                                        // A null versionBody, downloadUrl or mustUpdate throws
                                        // here and is caught below as a request error toast.
                                        versionDialog = UpdateDownloadDialog(requireActivity(), it, bean.versionBody!!, bean.downloadUrl!!, bean.mustUpdate!!)
                                        versionDialog?.show()
                                    } else {
                                        ToastUtils.showShort("您已是最新版本")
                                    }
                                }
                            } else {
                                ToastUtils.showShort("您已是最新版本")
                            }
                        } else {
                            ToastUtils.showShort("您已是最新版本")
                        }
                    } catch (e: Exception) {
                        ToastUtils.showShort("网络请求错误，请检查网络状态")
                    }
                }
            }
        })

        // The switch starts from the stored push setting. Each click flips the selected state and
        // writes that same new value back, so the button and the setting stay in step.
        requireView().findViewById<ImageButton>(R.id.iv_check).isSelected = PushSettings.getInstance().isPersonPushEnabled()
        CommonUtils.setClickListener(requireView().findViewById<ImageButton>(R.id.iv_check)) {
            requireView().findViewById<ImageButton>(R.id.iv_check).isSelected = !requireView().findViewById<ImageButton>(R.id.iv_check).isSelected
            PushSettings.getInstance().setPersonPush(requireView().findViewById<ImageButton>(R.id.iv_check).isSelected)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pending update check is cancelled here in onDestroy, not in onDestroyView. The trial
        // and user coroutines are not tracked, so they are not cancelled.
        updateJob?.cancel()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Refresh the user at most once every 180 seconds
        if (!hidden && (System.currentTimeMillis() / 1000 - MmkvUtil.getLong("getuser_mine") >= 180)) {
            getUser()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This matches the register call in initView. The next initView registers again on the new
        // view.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        // Only "update_user_date" is handled, and getUser posts it when isVip changes. Other
        // events, such as "vip_open_success", are ignored here.
        if (messageEvent.event.equals("update_user_date")) {
            setVipStatus()
        }
    }

    /**
     * Holds the most recently shown update dialog.
     */
    private var versionDialog: UpdateDownloadDialog? = null
    /**
     * Built on the first successful claim and reused afterwards, so the data passed at creation is
     * kept for later shows.
     */
    private var vipTrialDialog: VipTrialDialog? = null
    /**
     * Holds the latest update-check coroutine so onDestroy can cancel it.
     */
    private var updateJob: Job? = null

    /**
     * A null bean or isVip 0 gives the non-member card with the open offer. Any other value gives
     * the member card with the nickname, end time and VIP badge.
     */
    private fun setVipStatus() {
        val tokenBean = PushSettings.getInstance().tokenBean
        if (tokenBean == null || tokenBean.isVip == 0) {
            requireView().findViewById<ImageView>(R.id.iv_vip_status_head).setImageResource(R.mipmap.mine_head_normal)
            requireView().findViewById<TextView>(R.id.tv_renewal).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_vip_status).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_nick_name).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_vip_end_time).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_vip_desc).text = "SVIP超级会员 "
            requireView().findViewById<TextView>(R.id.tv_renewal).text = "¥0.01/天 开通"
            requireView().findViewById<TextView>(R.id.tv_new_gift).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_renewal).setBackgroundResource(R.mipmap.mine_open_vip_bg)
            requireView().findViewById<TextView>(R.id.tv_renewal).textSize = 13.0f
        } else {
            requireView().findViewById<ImageView>(R.id.iv_vip_status).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_nick_name).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_vip_end_time).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_new_gift).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_vip_desc).text = "您已是尊贵的SVIP超级会员 "
            // A value of 3 shows permanent validity and makes the renewal button INVISIBLE, which
            // keeps its space, not GONE. Other member values show vipEndTime and a "续费" button.
            if (tokenBean.isVip == 3) {
                requireView().findViewById<TextView>(R.id.tv_vip_end_time).text = "有效期至：永久"
                requireView().findViewById<TextView>(R.id.tv_renewal).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_vip_end_time).text = "有效期至：${tokenBean.vipEndTime}"
                requireView().findViewById<TextView>(R.id.tv_renewal).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_renewal).text = "续费"
                requireView().findViewById<TextView>(R.id.tv_renewal).setBackgroundResource(R.mipmap.mine_renew_bg)
                requireView().findViewById<TextView>(R.id.tv_renewal).textSize = 14f
            }
            requireView().findViewById<ImageView>(R.id.iv_vip_status_head).setImageResource(R.mipmap.mine_head_vip)
        }
    }

    private fun tryVipAction() {
        // The token is added only when the cached bean has a non-empty one, so a user without a
        // token sends just appSource.
        val params = mutableMapOf<String, String>().apply {
            put("appSource", "sjiql")
            PushSettings.getInstance().tokenBean?.let { if (!it.token.isNullOrEmpty()) put("token", it.token.toString()) }
        }
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // With no token in params, params["token"] is null and toString() passes the text
                // "null" as the second argument.
                val result = YHRetrofitClient(2).getService().tryVip(params, params["token"].toString())
                if (result.code == 200) {
                    // The success event is posted before the dialog is built, so it still goes out
                    // if building or showing the dialog then throws.
                    EventBus.getDefault().post(MessageEvent(event = "vip_open_success"))
                    if (vipTrialDialog == null) {
                        // result.data is cast to String?. Any other type throws, and the catch
                        // below shows the request error toast.
                        vipTrialDialog = VipTrialDialog(requireActivity(), result.data as String?)
                    }
                    vipTrialDialog?.setOnClickEvent(object : VipTrialDialog.OnVipTrialListener {
                        override fun onVipTrial() {
                            // When the dialog reports a trial, the entry row is hidden but its
                            // divider view_vip_trial is left visible.
                            requireView().findViewById<RelativeLayout>(R.id.rl_vip_trial).visibility = View.GONE
                        }
                    })
                    vipTrialDialog?.show()
                } else {
                    // For a non-200 code the server's own message is shown as the toast.
                    ToastUtils.showShort(result.message)
                }
            } catch (e: Exception) {
                ToastUtils.showShort("网络请求错误，请检查网络状态")
            }
        }
    }

    private fun getUser() {
        val params = mutableMapOf<String, String>().apply {
            put("appSource", "sjiql")
            // The device id is sent both as the reqimei parameter and as the second argument of
            // getToken.
            put("reqimei", DeviceUtils.getUniqueDeviceId())
            PushSettings.getInstance().tokenBean?.let { if (!it.token.isNullOrEmpty()) put("token", it.token.toString()) }
        }
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = YHRetrofitClient(2).getService().getToken(params, DeviceUtils.getUniqueDeviceId())
                if (result.code == 200 && result.data != null) {
                    // The throttle timestamp is saved only when code is 200 and data is present.
                    // Other results, and exceptions swallowed by the empty catch, leave it
                    // unchanged.
                    MmkvUtil.set("getuser_mine", System.currentTimeMillis() / 1000)
                    // Compare with the cached bean, kept before it is replaced, and post only after
                    // the new bean is stored, so the event's handlers read it. With no cached bean,
                    // no event is posted.
                    val cached = PushSettings.getInstance().tokenBean
                    PushSettings.getInstance().tokenBean = result.data
                    cached?.let { dbData ->
                        if (dbData.isVip != result.data.isVip) {
                            EventBus.getDefault().post(MessageEvent(event = "update_user_date"))
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
}
