/*
 * Shows the result screen after a cleaning action, reading type, withinTenMinute and rubbishNumber
 * from the launching intent in initView. type sets the title and hides the one suggestion card
 * that matches the action just run. The junk size and memory figures shown are random, while the
 * package figure sums real items from FileManager. The deep-clean and memory buttons check
 * tokenBean.isVip: VIP users move to the next flow and this screen finishes, and other users are
 * sent to VipOpenConfirmActivity. The screen registers with EventBus in initView and unregisters
 * in onDestroy, so a "vip_open_success" event can hide the open-VIP image while the screen is
 * alive.
 */
package com.kc.clean.imobile.ui.home

import com.kc.clean.imobile.fileutils.AppItemBean
import com.kc.clean.imobile.fileutils.FileSizeUtils
import com.kc.clean.imobile.fileutils.FileManager
import app.push.settings.PushSettings
import com.bumptech.glide.Glide

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.MessageEvent
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.ui.vip.VipOpenConfirmActivity
import com.kc.clean.imobile.util.LRArithUtil
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CleaningCompleteActivity : BaseYHActivity() {

    var type = 1
    private var withinTenMinute = false
    private var rubbishNumber = 0.0

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout?>(R.id.rl_com_title))
        // Defaults to 1 when the extra is absent. A value outside 1..4 matches no branch in
        // setViewShowOrGone, so the title and cards keep their layout defaults.
        type = intent.getIntExtra("type", 1)
        withinTenMinute = intent.getBooleanExtra("withinTenMinute", false)
        rubbishNumber = intent.getDoubleExtra("rubbishNumber", 0.0)
        // 类型1或4在10分钟内使用过，显示空数据
        if ((type == 1 || type == 4) && withinTenMinute) {
            // Types 2 and 3 always take the else branch, whatever withinTenMinute holds.
            findViewById<RelativeLayout>(R.id.rl_have_data).visibility = View.GONE
            findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_have_data).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
        }
        // This order matters. setViewShowOrGone makes im_open_vip visible for every type from 1 to
        // 4, so the VIP check below must run afterwards to hide it for VIP users.
        setViewShowOrGone()
        setClickLisner()
        // A null tokenBean counts as non-VIP, and any non-zero isVip counts as VIP.
        if (PushSettings.getInstance().tokenBean!=null&&PushSettings.getInstance().tokenBean.isVip != 0) {
            findViewById<AppCompatImageView>(R.id.im_open_vip).visibility = View.GONE
        } else {
            findViewById<AppCompatImageView>(R.id.im_open_vip).visibility = View.VISIBLE

        }
        // The number is 100 plus Math.random() times 1073741824, rounded to one decimal and then
        // truncated to Long. That gives a random value from 100 up to just under 1073741924, and
        // it changes each time the screen is created.
        findViewById<AppCompatTextView>(R.id.tv_sum_number).text =
            Html.fromHtml("已发现<font color='#F02525'>" +
                    FileSizeUtils.format(LRArithUtil.round((100 + (Math.random() * 1073741824)), 1).toLong()) +
                    "</font>垃圾")

        // (0..10) is inclusive, so the text reads anywhere from 60% to 70%.
        findViewById<AppCompatTextView>(R.id.tv_memory_scale).text =
            Html.fromHtml("内存占用<font color='#F02525'>${60 + (0..10).random()}" +
                    "%</font>")
        // Calls getPkgNumber synchronously while the view is set up, so the package total is
        // computed before the screen is shown.
        findViewById<AppCompatTextView>(R.id.tv_pkg_number).text =
            FileSizeUtils.format(getPkgNumber()) + "待清理"
    }

    //安装包清理获取所有安装包总大小
    fun getPkgNumber(): Long {
        // Sums the sizes of every item from getFilesByType(1). An empty list yields 0, which is
        // still formatted and shown.
        var number = 0L
        for (item in FileManager.getInstance(this).getFilesByType(1)) {
            number += item.size
        }
        return number
    }


    /**
     * Hides the card for the action that just finished and shows the others. For example, type 1
     * hides cl_deep, type 3 hides cl_install_package, type 4 hides cl_memory, and type 2 shows all
     * three.
     */
    private fun setViewShowOrGone() {
        when (type) {
            // 深度清理
            1 -> {
                findViewById<AppCompatImageView>(R.id.im_open_vip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_common_title).text = "深度清理"
                findViewById<ConstraintLayout>(R.id.cl_deep).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_memory).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_install_package).visibility = View.VISIBLE
            }
            // 大文件清理
            2 -> {
                findViewById<AppCompatImageView>(R.id.im_open_vip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_common_title).text = "大文件清理"
                findViewById<ConstraintLayout>(R.id.cl_deep).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_memory).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_install_package).visibility = View.VISIBLE

            }
            // 安装包清理
            3 -> {
                findViewById<AppCompatImageView>(R.id.im_open_vip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_common_title).text = "安装包清理"
                findViewById<ConstraintLayout>(R.id.cl_deep).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_memory).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_install_package).visibility = View.GONE

            }
            // 一键加速
            4->{
                findViewById<AppCompatImageView>(R.id.im_open_vip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_common_title).text = "一键加速"
                findViewById<ConstraintLayout>(R.id.cl_deep).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_memory).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_install_package).visibility = View.VISIBLE
            }

        }
    }

    /**
     * Every button is wired through RxUtils.doubleClick with an OnEvent callback, instead of a
     * plain click listener.
     */
    private fun setClickLisner() {
        // 深度清理按钮
        RxUtils.doubleClick(
            findViewById<AppCompatTextView>(R.id.tv_deep_commit),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    if (PushSettings.getInstance().tokenBean != null && PushSettings.getInstance().tokenBean.isVip != 0) {
                        // Seconds, not milliseconds. The "deepCleanTime" value is compared in
                        // seconds against a 600-second window. For example, a stored 1000 and a
                        // current 1500 give 500, which is under 600.
                        val nowTime = System.currentTimeMillis() / 1000
                        if (nowTime - MmkvUtil.getLong("deepCleanTime") < 60 * 10) {
                            // Reopens this screen as type 1 with withinTenMinute set, so it shows
                            // tv_no_data in place of the results.
                            startActivityWithParams<CleaningCompleteActivity>(
                                "type" to 1, "withinTenMinute" to true
                            )
                        } else {
                            startActivityWithParams<ExcessiveActivity>()
                        }
                        // Runs on both VIP paths. A non-VIP user keeps this screen under the VIP
                        // page.
                        finish()
                    } else {
                        startActivity(
                            Intent(this@CleaningCompleteActivity, VipOpenConfirmActivity::class.java)
                                .putExtra("isFromCleanComplete", true)
                        )
                    }
                }
            })
        //内存加速按钮
        RxUtils.doubleClick(
            findViewById<AppCompatTextView>(R.id.tv_memory_commit),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    if (PushSettings.getInstance().tokenBean != null && PushSettings.getInstance().tokenBean.isVip != 0) {
                        // Passes type 4, while the deep-clean path starts ExcessiveActivity with
                        // no extras.
                        startActivityWithParams<ExcessiveActivity>("type" to 4)
                        finish()
                    } else {
                        startActivity(
                            Intent(this@CleaningCompleteActivity, VipOpenConfirmActivity::class.java)
                                .putExtra("isFromCleanComplete", true)
                        )
                    }
                }
            })
        //安装包清理
        RxUtils.doubleClick(
            findViewById<AppCompatTextView>(R.id.tv_install_package_commit),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // This button has no VIP check, so every user can start package cleaning.
                    startActivityWithParams<LargeFileAndInstallPackageCleanActivity>("type" to 3)
                    finish()
                }
            })
        //非VIP去开通VIP
        RxUtils.doubleClick(findViewById<AppCompatImageView>(R.id.im_open_vip), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Does not finish, so this screen stays registered and can hide im_open_vip when
                // "vip_open_success" arrives.
                startActivityWithParams<VipOpenConfirmActivity>("isFromCleanComplete" to true)
            }
        })
        //返回
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_com_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })

    }

    override fun setLayoutId(): Int {
        // 布局资源
        return R.layout.activity_cleaning_complete
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Also pauses Glide requests tied to this activity as it leaves.
        finish()
        Glide.with(this).pauseRequests()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so views can be changed directly. "update_user_date" and any
     * other event leave the screen unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        when (messageEvent.event) {
            "vip_open_success" -> {
                findViewById<AppCompatImageView>(R.id.im_open_vip).visibility = View.GONE
            }
            "update_user_date" -> {

            }
        }

    }
}
