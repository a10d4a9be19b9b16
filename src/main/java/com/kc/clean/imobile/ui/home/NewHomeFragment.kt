/*
 * Drives a cleaning home screen. On first data load it registers on the event bus, wires the click
 * handlers, draws the membership badge from the stored token, and runs a timed scan animation. The
 * scan's junk total is a random figure that is saved as the PushSettings limit. Most feature
 * entries open a screen after a permission check, or open the membership screen when the stored
 * token has isVip 0. getUser refreshes the token on a background coroutine and posts
 * "update_user_date" only when the membership flag changes, which onEvent turns back into
 * setVipStatus. onDestroyView undoes the bus registration and the timer that initData started.
 */
package com.kc.clean.imobile.ui.home

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.ConfirmDialog
import app.push.settings.PushSettings
import app.ui.view.CommonUtils
import com.airbnb.lottie.LottieAnimationView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.api.YHRetrofitClient
import com.kc.clean.imobile.bean.MessageEvent
import com.kc.clean.imobile.bean.TokenBean
import com.kc.clean.imobile.ui.base.BaseYHFragment
import com.kc.clean.imobile.ui.vip.VipOpenConfirmActivity
import com.kc.clean.imobile.util.AppListUtils
import com.talrevo.base.ybuts.DeviceUtils
import com.kc.clean.imobile.util.LRArithUtil
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.view.NumberAnimTextView
import com.kc.clean.imobile.fileutils.FileSizeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class NewHomeFragment : BaseYHFragment() {
    /**
     * Junk size in MB, rounded to one decimal; startScan sets it and uses it only to derive the
     * byte limit.
     */
    private var clearSize = 0.0
    /**
     * Kept so onDestroyView can cancel the scan timer before it fires into a destroyed view.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Storage permissions requested before the file, package, media and auto-clean screens open.
     */
    val permissionExternal = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Holds the same two storage permissions as permissionExternal; the deep clean and speed
     * entries pass it.
     */
    val permissionExternalHaveQueryAllPackages = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )


    /**
     * Builds the form map for the token request, adding the stored token only when one exists and
     * is non-empty.
     */
    private fun getUser() {

        val map = mutableMapOf<String, String>()
        map["appSource"] = "sjiql"
        // The device id is sent both as the "reqimei" form field and, again, as the separate
        // second argument of getToken.
        val reqimei = DeviceUtils.getUniqueDeviceId()
        map["reqimei"] = reqimei
        if (PushSettings.getInstance().tokenBean != null && !PushSettings.getInstance().tokenBean.token.isNullOrEmpty()) {
            map["token"] = PushSettings.getInstance().tokenBean.token.toString()
        }

        // Runs on the IO dispatcher in a scope not tied to the fragment, so it touches only
        // PushSettings, MMKV and the bus, never views.
        CoroutineScope(Dispatchers.IO).launch { // this: CoroutineScope
            // Every failure, network errors included, is swallowed; the fetch timestamp is then
            // not written, so the next unhide tries again.
            try {
                val api = YHRetrofitClient(2).getService()
                val androidId = DeviceUtils.getUniqueDeviceId()
                val result = api.getToken(map, androidId)
                if (result.code == 200) {
                    if (result.data != null) {
                        // Seconds since the epoch, written only on code 200 with data;
                        // onHiddenChanged reads it to enforce the three-minute gap.
                        MmkvUtil.set("getuser_home", System.currentTimeMillis() / 1000)
                        val reqToken = PushSettings.getInstance().tokenBean
                        val tokenData = result.data as TokenBean
                        // Stored before the event is posted, so its handlers read the new token. A
                        // first token (none stored yet) counts as a change.
                        PushSettings.getInstance().tokenBean = tokenData
                        // Safe-call on the old token: with none stored, null differs from any
                        // isVip, so the event is posted. Stored 0 and new 1 also posts; 1 and 1
                        // does not.
                        if (reqToken?.isVip != tokenData.isVip) {
                            //通知各界面刷新信息
                            EventBus.getDefault()
                                .post(
                                    MessageEvent(
                                        event = "update_user_date"
                                    )
                                )
                        }

                    }
                }
            } catch (e: Exception) {
            }
        }
    }
    /**
     * Treats a null token or isVip 0 as non-member and shows the three labels with the "免广告" text;
     * any other isVip shows "VIP" and hides the labels.
     */
    private fun setVipStatus(){
        val tokenBean = PushSettings.getInstance().tokenBean
        if(null != tokenBean && tokenBean.isVip != 0){
            requireView().findViewById<TextView>(R.id.tv_vip_status).text = "VIP"
            requireView().findViewById<ImageView>(R.id.lav_vip_label_one).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.lav_vip_label_two).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.lav_vip_label_three).visibility = View.GONE
            // Only isVip 3 hides the whole badge row. The row's click handler also ignores isVip
            // 3, so members with other values can still open the membership screen.
            if(tokenBean.isVip==3){
                requireView().findViewById<RelativeLayout>(R.id.ry_vip_status).visibility = View.GONE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.lav_vip_label_one).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.lav_vip_label_two).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.lav_vip_label_three).visibility = View.VISIBLE
            // The row is re-shown explicitly because an earlier call with isVip 3 may have hidden
            // it.
            requireView().findViewById<RelativeLayout>(R.id.ry_vip_status).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tv_vip_status).text = "免广告"
        }
    }
    /**
     * Shows the app-list permission prompt with the feature name placed into the message. It does
     * nothing when the fragment has no activity.
     */
    private fun showDialog(type: String) {
        activity?.let {
            val mes = "${type}功能需要 ”读取应用列表“ 权限，请手动到设置页面授权"
            val dialog = ConfirmDialog(
                it, "温馨提示",
                mes, "去授权",
                "取消"
            )
            dialog.setListener(object : ConfirmDialog.Listener {
                override fun onClickAgree() {
                    try {
                        val intent = Intent()
                        // Opens this app's details page in system settings. If starting it throws,
                        // the handler falls back to the general settings screen. The dialog is
                        // dismissed either way.
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.data = Uri.parse("package:" + activity?.packageName)
                        startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        val intent = Intent(Settings.ACTION_SETTINGS)
                        startActivity(intent)
                    }
                    dialog.dismiss()
                }

                override fun onClickCancel() {
                    dialog.dismiss()
                }
            })

            dialog.show()
        }

    }

    /**
     * Must run after the view exists, since every step uses requireView; initData calls it last.
     */
    private fun startScan() {
        //模拟堆积垃圾
        clearSize = LRArithUtil.round(100 + (1024 * Math.random()) , 1) //单位Mb
        // Converted to bytes for the shared limit: 612 MB gives 641728512. The largest case, about
        // 1124 × 1048576 ≈ 1.18e9, still fits in an Int.
        PushSettings.getInstance().setLimit(clearSize.times(1024).times(1024).toInt())


        requireView().findViewById<LottieAnimationView>(R.id.lav_scan_anim).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_scan_ciecle).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_scan_tip).text = "正在扫描"
        // Clears the previous figure so the count animation starts from a blank label.
        requireView().findViewById<NumberAnimTextView>(R.id.tv_garbage_size).text = "0MB垃圾待清理"


        //获取总储存
        val allSpace =  FileSizeUtils.getTotalInternalSize()
        // Total and used RAM, then internal storage total and used; used storage is allSpace minus
        // available space.
        requireView().findViewById<TextView>(R.id.tv_runing_total_size).text ="运行总内存" + FileSizeUtils.formatSize(FileSizeUtils.getTotalRamSize(requireActivity())
        )
        requireView().findViewById<TextView>(R.id.tv_runing_size).text ="已运行内存" + FileSizeUtils.formatSize(FileSizeUtils.getUsedRamSize(requireActivity())
        )
        requireView().findViewById<TextView>(R.id.tv_total_size).text ="内部总内存" + FileSizeUtils.formatSize(FileSizeUtils.getTotalInternalSize())
        requireView().findViewById<TextView>(R.id.tv_size).text ="已用总存储" + FileSizeUtils.formatSize(allSpace - FileSizeUtils.getAvailableInternalSize())
        // A 5000 ms count, shorter than the 6000 ms timer, so the number settles before the label
        // changes.
        requireView()
            .findViewById<NumberAnimTextView>(R.id.tv_garbage_size).setDuration(5000)
        // Because the limit is at least 100 MB, only the MB or GB branch is reached. 612 MB shows
        // "612.00" MB, and 1100 MB (1153433600 bytes) shows "1.07" GB.
        showGarbageSize(PushSettings.getInstance().limit.toLong())

        // Six seconds with an empty onTick; only onFinish does work, ending the scan state.
        countDownTimer = object : CountDownTimer(6000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                // The timer can outlive the view, so the view is checked for null before
                // requireView is used.
                if (view?.findViewById<ImageView>(R.id.iv_scan_ciecle) != null){
                    requireView().findViewById<ImageView>(R.id.iv_scan_ciecle).visibility = View.VISIBLE
                    requireView().findViewById<LottieAnimationView>(R.id.lav_scan_anim).visibility = View.INVISIBLE
                    requireView().findViewById<TextView>(R.id.tv_scan_tip).text = "一键清理"

                }

            }
        }

        countDownTimer!!.start()
    }

    /**
     * Picks the unit by the thresholds 1024, 1048576 and 1073741824 and animates from "1" to the
     * scaled value. A zero returns early and leaves the labels unchanged. With the "#.00" pattern,
     * values below one print without a leading zero, e.g. 0.5 becomes ".50".
     */
    fun showGarbageSize(fileS: Long) {
        val df = DecimalFormat("#.00")
        if (fileS == 0L) {
            return
        } else if (fileS < 1024) {
            requireView().findViewById<NumberAnimTextView>(R.id.tv_garbage_size).start(
                "1",
                df.format(fileS.toDouble())
            )
            requireView().findViewById<TextView>(R.id.tv_garbage_size_tip).text  = "B垃圾待清理"

        } else if (fileS < 1048576) {
            requireView().findViewById<NumberAnimTextView>(R.id.tv_garbage_size).start(
                "1",
                df.format(fileS.toDouble() / 1024)
            )
            requireView().findViewById<TextView>(R.id.tv_garbage_size_tip).text  = "KB垃圾待清理"
        }
        else if (fileS < 1073741824) {
            requireView().findViewById<NumberAnimTextView>(R.id.tv_garbage_size).start(
                "1",
                df.format(fileS.toDouble() / 1048576)
            )
            requireView().findViewById<TextView>(R.id.tv_garbage_size_tip).text  = "MB垃圾待清理"
        } else {
            requireView().findViewById<TextView>(R.id.tv_garbage_size_tip).text  = "GB垃圾待清理"
            requireView().findViewById<NumberAnimTextView>(R.id.tv_garbage_size).start(
                "1",
                df.format(fileS.toDouble() / 1073741824)
            )
        }
    }

    /**
     * Registers on the bus first; onDestroyView unregisters, so each view creation pairs one
     * register with one unregister.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
        initListener()
        setVipStatus()
        startScan()
    }

    /**
     * Each handler is attached through RxUtils.doubleClick, and each looks up its view with
     * requireView, so this runs only once a view exists.
     */
    fun initListener() {
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_start_clear_one),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Type 1 puts jumpDeepClean on the "deepCleanTime" ten-minute window.
                    jumpDeepClean(1)

                }
            })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_start_clear),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    jumpDeepClean(1)
                }
            })
        RxUtils.doubleClick(requireView().findViewById<ConstraintLayout>(R.id.cl_deep_clear),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                        jumpDeepClean(1)
                }
            })
        RxUtils.doubleClick(requireView().findViewById<ConstraintLayout>(R.id.cl_speed),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Members, meaning any isVip other than 0, go to the permission check;
                    // non-members or a missing token go to the membership screen.
                    val mLoginBean = PushSettings.getInstance().tokenBean
                    if (mLoginBean != null && mLoginBean.isVip != 0) {
                        CommonUtils.checkPermission(
                            requireActivity(),
                            *permissionExternalHaveQueryAllPackages
                        ) {
                            // Opens the speed screen with type 4 directly, without the app-list
                            // permission check or the "speedTime" window that jumpDeepClean
                            // applies to type 4.
                            AnkoInternals.internalStartActivity(
                                requireActivity(),
                                ExcessiveActivity::class.java,        arrayOf(
                                "type" to 4
                            )
                            )
                        }

                    } else {
                        startActivity(
                            Intent(
                                requireActivity(),
                                VipOpenConfirmActivity::class.java
                            ).putExtra("isFromCleanComplete", true)
                        )
                    }

                }
            })
        // Behaves the same as the cl_speed entry.
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_running_clear),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    val mLoginBean = PushSettings.getInstance().tokenBean
                    if (mLoginBean != null && mLoginBean.isVip != 0) {
                        CommonUtils.checkPermission(
                            requireActivity(),
                            *permissionExternalHaveQueryAllPackages
                        ) {
                            AnkoInternals.internalStartActivity(
                                requireActivity(),
                                ExcessiveActivity::class.java,        arrayOf(
                                "type" to 4
                            )
                            )
                        }

                    } else {
                        startActivity(
                            Intent(
                                requireActivity(),
                                VipOpenConfirmActivity::class.java
                            ).putExtra("isFromCleanComplete", true)
                        )
                    }

                }
            })
        // Type 2 opens the large-file list in LargeFileAndInstallPackageCleanActivity; the cl_pkg
        // entry below passes type 3 to the same activity.
        RxUtils.doubleClick(requireView().findViewById<ConstraintLayout>(R.id.cl_size_file),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    CommonUtils.checkPermission(requireActivity(), *permissionExternal) {
                        AnkoInternals.internalStartActivity(
                            requireActivity(),
                            LargeFileAndInstallPackageCleanActivity::class.java,
                            arrayOf("type" to 2)
                        )
                    }


                }
            })
        RxUtils.doubleClick(requireView().findViewById<ConstraintLayout>(R.id.cl_pkg),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    CommonUtils.checkPermission(requireActivity(), *permissionExternal) {
                        AnkoInternals.internalStartActivity(
                            requireActivity(),
                            LargeFileAndInstallPackageCleanActivity::class.java,
                            arrayOf("type" to 3)
                        )
                    }


                }
            })
        // Auto clean is members-only, behind the same isVip != 0 check.
        RxUtils.doubleClick(requireView().findViewById<ConstraintLayout>(R.id.cl_zd_clear),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    val mLoginBean = PushSettings.getInstance().tokenBean
                    if (mLoginBean != null && mLoginBean.isVip != 0) {
                        CommonUtils.checkPermission(
                            requireActivity(),
                            *permissionExternal
                        ) {
                            AnkoInternals.internalStartActivity(
                                requireActivity(),
                                AutomaticCleanActivity::class.java,
                                emptyArray()
                            )
                        }

                    } else {
                        startActivity(
                            Intent(
                                requireActivity(),
                                VipOpenConfirmActivity::class.java
                            ).putExtra("isFromCleanComplete", true)
                        )
                    }
                }
            })
        RxUtils.doubleClick(requireView().findViewById<ConstraintLayout>(R.id.cl_app_manger),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // activity!! throws if the fragment is detached when the click arrives.
                    if (AppListUtils.isOpenGetAppListPermission(activity!!)) {
                        AnkoInternals.internalStartActivity(
                            requireActivity(),
                            AppListActivity::class.java,
                            emptyArray()
                        )
                    } else {
                        showDialog("应用管理")
                    }

                }
            })
        // Video and photo cleaning share ICleanVideoPhotoActivity, told apart by "file_type" 3 for
        // video and 2 for photos.
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_video_clean),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    CommonUtils.checkPermission(requireActivity(), *permissionExternal) {
                        AnkoInternals.internalStartActivity(
                            requireActivity(),
                            ICleanVideoPhotoActivity::class.java, arrayOf(
                                "file_type" to 3

                            )
                        )
                    }

                }
            })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_photo_clean),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    CommonUtils.checkPermission(requireActivity(), *permissionExternal) {
                        AnkoInternals.internalStartActivity(
                            requireActivity(),
                            ICleanVideoPhotoActivity::class.java, arrayOf(
                                "file_type" to 2

                            )
                        )
                    }

                }
            })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_audio_clean),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    CommonUtils.checkPermission(requireActivity(), *permissionExternal) {
                        AnkoInternals.internalStartActivity(
                            requireActivity(),
                            ICleanAudioFileActivity::class.java,
                            emptyArray()
                        )
                    }
                }
            })
        RxUtils.doubleClick(
            requireView().findViewById<RelativeLayout>(R.id.ry_vip_status),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    val tokenBean = PushSettings.getInstance().tokenBean
                    // A null token does nothing, and so does isVip 3. Every other value, including
                    // 0, opens the membership screen.
                    if (tokenBean != null && tokenBean.isVip != 3) {
                        startActivity(
                            Intent(
                                requireActivity(),
                                VipOpenConfirmActivity::class.java
                            ).putExtra("isFromCleanComplete", true)
                        )
                    }
                }

            })
    }

    /**
     * Layout inflated by the base fragment; all the view ids used here come from it.
     */
    override fun setLayoutResId(): Int {
        return R.layout.fragment_new_home
    }

    override fun initView() {
        // Pads the title bar so it clears the status bar.
        StatusBarUtil.setPaddingSmart(
            requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.ly_title)
        )
    }

    /**
     * Gate order is membership, then app-list permission, then the time window. Inside ten minutes
     * (600 s) of the last recorded clean it shows the completed screen with withinTenMinute true.
     * For example, a stored time of 1000 s and a current time of 1300 s gives 300 < 600. Every
     * caller in this fragment passes type 1, so only "deepCleanTime" is consulted.
     */
    fun jumpDeepClean(type: Int){
        val mLoginBean = PushSettings.getInstance().tokenBean
        if (mLoginBean != null && mLoginBean.isVip != 0) {
            if (AppListUtils.isOpenGetAppListPermission(activity!!)) {
                if((type != 4 && (System.currentTimeMillis() / 1000) - MmkvUtil.getLong("deepCleanTime") < 60 * 10) ||
                    (type == 4 && (System.currentTimeMillis() / 1000) - MmkvUtil.getLong("speedTime") < 60 * 10)){
                    AnkoInternals.internalStartActivity(
                        requireActivity(),
                        CleaningCompleteActivity::class.java,          arrayOf(
                            "type" to type,
                            "withinTenMinute" to true
                        )
                    )
                } else {
                    // Storage permission is requested only on the path that starts a fresh clean,
                    // not when reopening a recent result.
                    CommonUtils.checkPermission(
                        requireActivity(),
                        *permissionExternalHaveQueryAllPackages
                    ) {
                        AnkoInternals.internalStartActivity(
                            requireActivity(),
                            ExcessiveActivity::class.java,
                            arrayOf(
                                "type" to type,
                                "withinTenMinute" to false
                            )
                        )
                    }
                }

            } else {
                // Without app-list permission, a member gets the settings prompt instead of the
                // clean.
                showDialog("深度清理")
            }

        } else {
            startActivity(
                Intent(
                    requireActivity(),
                    VipOpenConfirmActivity::class.java
                ).putExtra("isFromCleanComplete", true)
            )
        }
    }

    /**
     * Undoes initData: unregisters from the bus and cancels the pending scan timer.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        countDownTimer?.cancel()
    }

    /**
     * MAIN thread mode delivers events on the UI thread even when getUser posts from its IO
     * coroutine, so the handlers can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        when(messageEvent.event){
            "update_user_date" -> {
                setVipStatus()
            }
            "clear_complate" ->{
                // Marks the scan done and shows the stored byte limit, formatted by FileSizeUtils,
                // as the tip text.
                requireView().findViewById<TextView>(R.id.tv_scan_tip).text = "已完成"
                requireView().findViewById<NumberAnimTextView>(R.id.tv_garbage_size).text = ""
                requireView().findViewById<TextView>(R.id.tv_garbage_size_tip).text  =  FileSizeUtils.formatSize(PushSettings.getInstance().limit) + "垃圾待清理"

            }
        }


    }

    /**
     * Called only when the hidden state changes, not on first display. For example, a last fetch
     * at 1000 s and a current time of 1180 s gives exactly 180 s, which meets the limit and
     * fetches.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden && (System.currentTimeMillis() / 1000) - MmkvUtil.getLong("getuser_home") >= 60 * 3){
            getUser()
        }

    }

}
