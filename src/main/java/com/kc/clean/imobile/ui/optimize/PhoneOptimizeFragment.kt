/*
 * Shows a list of six phone-optimization entries and sends each tap to a screen chosen by the
 * entry's id. Some entries need the VIP flag on the stored token, some skip straight to a result
 * screen if the same clean ran under 600 seconds ago, and some first request storage permission.
 * When the fragment is shown again after three minutes, it refreshes the token on a background
 * coroutine. If the VIP flag changed, it posts an EventBus event, and the main-thread subscriber
 * rebuilds the list so the per-entry flags follow the new status.
 */
package com.kc.clean.imobile.ui.optimize

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.clean.adapter.PhoneOptimizeAdapter
import app.push.settings.PushSettings
import app.ui.view.CommonUtils

import kotlinx.coroutines.Dispatchers

import com.kc.clean.imobile.R
import com.kc.clean.imobile.api.YHRetrofitClient
import com.kc.clean.imobile.bean.MessageEvent
import com.kc.clean.imobile.bean.PhoneOptimizeListBean
import com.kc.clean.imobile.bean.TokenBean
import com.kc.clean.imobile.ui.base.BaseYHFragment
import com.kc.clean.imobile.ui.vip.VipOpenConfirmActivity
import com.talrevo.base.ybuts.DeviceUtils
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.util.StatusBarUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class PhoneOptimizeFragment : BaseYHFragment() {

    /**
     * Shared list that getData appends to and that the adapter receives, so it is the single
     * source for both the first fill and later rebuilds.
     */
    private var phoneOptimizeList: MutableList<PhoneOptimizeListBean> = mutableListOf()
    private var phoneOptimizeAdapter: PhoneOptimizeAdapter? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_phone_optimize
    }

    override fun initData() {

    }

    @SuppressLint("UseRequireInsteadOfGet", "CheckResult")
    override fun initView() {
        // Registered for each created view and unregistered in onDestroyView, so every
        // subscription is matched by one removal.
        EventBus.getDefault().register(this);
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.ll_phone_optimize_top))
        phoneOptimizeAdapter = PhoneOptimizeAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_phone_optimize).adapter = phoneOptimizeAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_phone_optimize).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        // Cleared first because getData appends to the field, which outlives a recreated view.
        phoneOptimizeList.clear()
        // getData returns the field itself, so the adapter and later rebuilds work from the same
        // list object.
        phoneOptimizeAdapter!!.setList(getData())
        phoneOptimizeAdapter!!.setOnItemClickListener { item ->
            val permissionGroups = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            // Ids match the ones getData assigns; any other id falls through and does nothing.
            when (item.phoneOptimizeId) {
                1 -> {
                    // A missing token gives isVip 0, so the user is treated as non-VIP and sent to
                    // the VIP confirm screen.
                    if ((PushSettings.getInstance().tokenBean?.isVip ?: 0) != 0) {
                        CommonUtils.checkPermission(requireActivity(), *permissionGroups) {
                            startActivity(Intent(requireActivity(), OnekeyOptimizeActivity::class.java))
                        }
                    } else {
                        startActivity(Intent(requireActivity(), VipOpenConfirmActivity::class.java).putExtra("isFromCleanComplete", true))
                    }
                }
                2 -> {
                    // Both values are in seconds. If the stored time is 1000 and now is 1500, the
                    // difference is 500, which is below 600, so the result screen opens without
                    // rescanning.
                    if ((System.currentTimeMillis() / 1000) - MmkvUtil.getLong("weixinCleanTime") < 600) {
                        AnkoInternals.internalStartActivity(requireActivity(), PhoneCleanResultActivity::class.java, arrayOf("clean_type" to 2))
                    } else {
                        CommonUtils.checkPermission(requireActivity(), *permissionGroups) {
                            startActivity(Intent(requireActivity(), WeixinOptimizeLoadingActivity::class.java))
                        }
                    }
                }
                3 -> {
                    if ((System.currentTimeMillis() / 1000) - MmkvUtil.getLong("videoCleanTime") < 600) {
                        AnkoInternals.internalStartActivity(requireActivity(), PhoneCleanResultActivity::class.java, arrayOf("clean_type" to 3))
                    } else {
                        CommonUtils.checkPermission(requireActivity(), *permissionGroups) {
                            startActivity(Intent(requireActivity(), VideoOptimizeLoadingActivity::class.java))
                        }
                    }
                }
                // WiFi optimization is the only entry with no VIP, cooldown or permission check.
                4 -> {
                    startActivity(Intent(requireActivity(), WifiOptimizeActivity::class.java))
                }
                5 -> {
                    if ((PushSettings.getInstance().tokenBean?.isVip ?: 0) != 0) {
                        startActivity(Intent(requireActivity(), PhoneCleanActivity::class.java).putExtra("clean_type", 5))
                    } else {
                        startActivity(Intent(requireActivity(), VipOpenConfirmActivity::class.java).putExtra("isFromCleanComplete", true))
                    }
                }
                6 -> {
                    if ((PushSettings.getInstance().tokenBean?.isVip ?: 0) != 0) {
                        startActivity(Intent(requireActivity(), PhoneCleanActivity::class.java).putExtra("clean_type", 6))
                    } else {
                        startActivity(Intent(requireActivity(), VipOpenConfirmActivity::class.java).putExtra("isFromCleanComplete", true))
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Marks entries 1, 5 and 6 with a true last flag for non-VIP users, the same ids the click
     * handler gates on VIP. Entries 2 to 4 always get false. It appends rather than replaces, so
     * callers must clear the list first.
     */
    private fun getData(): MutableList<PhoneOptimizeListBean> {
        val isVip = (PushSettings.getInstance().tokenBean?.isVip ?: 0) != 0
        phoneOptimizeList.add(PhoneOptimizeListBean(1, R.mipmap.phone_optimize_icon_yjyh, "一键优化", "一键优化手机，又快又好", !isVip))
        phoneOptimizeList.add(PhoneOptimizeListBean(2, R.mipmap.phone_optimize_icon_wxzq, "微信专清", "全面检测微信，智能清理", false))
        phoneOptimizeList.add(PhoneOptimizeListBean(3, R.mipmap.phone_optimize_icon_dspzq, "短视频专清", "全面检索系统垃圾，一键清除", false))
        phoneOptimizeList.add(PhoneOptimizeListBean(4, R.mipmap.phone_optimize_icon_wifiyh, "WiFi优化", "帮您找到空闲WiFi信道", false))
        phoneOptimizeList.add(PhoneOptimizeListBean(5, R.mipmap.phone_optimize_icon_sjqh, "手机清灰", "高频震动，排出灰尘", !isVip))
        phoneOptimizeList.add(PhoneOptimizeListBean(6, R.mipmap.phone_optimize_icon_sjps, "手机排水", "声波清理，排出小水珠", !isVip))

        return phoneOptimizeList
    }

    /**
     * Runs on the main thread because getUser posts the event from an IO coroutine, and the
     * adapter must be updated on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        when (messageEvent.event) {
            "update_user_date" -> {
                // Cleared first because getData appends to the field; setList copies it into the
                // adapter and redraws every time.
                phoneOptimizeList.clear()
                getData()
                phoneOptimizeAdapter?.setList(phoneOptimizeList)
            }
        }
    }

    /**
     * Fires only on show/hide transitions, so the first display of the fragment does not trigger a
     * refresh.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // The threshold is 180 seconds. The timestamp is written only after a successful
            // response, so a failed request is retried the next time the fragment is shown.
            if ((System.currentTimeMillis() / 1000) - MmkvUtil.getLong("getuser_optimize") >= 60 * 3) {
                getUser()
            }
        }
    }

    /**
     * Builds the request parameters and attaches the stored token only when one exists and is
     * non-empty.
     */
    private fun getUser() {
        val params = mutableMapOf<String, String>()
        params["appSource"] = "sjiql"

        //设备号（唯一标识）
        val reqImei = DeviceUtils.getUniqueDeviceId()
        params["reqimei"] = reqImei
        val tokenBean: TokenBean? = PushSettings.getInstance().tokenBean
        if (tokenBean != null && !TextUtils.isEmpty(tokenBean.token)) {
            //token
            params["token"] = tokenBean.token.toString()
        }

        // Runs off the main thread. Any exception, network or parsing, is caught below, so the old
        // token and timestamp stay unchanged.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiService = YHRetrofitClient(2).service
                val resultJson = apiService.getToken(params, DeviceUtils.getUniqueDeviceId())
                // Both a 200 code and non-null data are needed before the timestamp or token is
                // touched.
                if (resultJson.code == 200 && resultJson.data != null) {
                    MmkvUtil.set("getuser_optimize", System.currentTimeMillis() / 1000)
                    // The event is posted only when a previous token exists and its VIP flag
                    // differs, and only after the new token is stored, so the rebuild reads it. A
                    // first token, where the stored one is null, triggers no list rebuild.
                    val cached = PushSettings.getInstance().tokenBean
                    PushSettings.getInstance().tokenBean = resultJson.data
                    if (cached != null && cached.isVip != resultJson.data!!.isVip) {
                        EventBus.getDefault().post(MessageEvent(event = "update_user_date"))
                    }
                }
            } catch (e: Exception) {
                // request failures are ignored
            }
        }
    }
}
