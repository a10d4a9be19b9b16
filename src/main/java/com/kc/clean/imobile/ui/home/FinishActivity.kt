/*
 * Shows the result screen after a cleaning task: the title comes from the "from_statu" intent
 * extra, the back icon closes the screen, and three entries open further cleaning screens. Each
 * entry is throttled through RxUtils.doubleClick, and its navigation sits inside the
 * storage-permission check and the loadGGDialog callback, so a target screen starts only when both
 * callbacks run.
 */
package com.kc.clean.imobile.ui.home

import android.os.Bundle
import com.kc.clean.imobile.R
import app.ui.view.CommonUtils
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import kotlinx.android.synthetic.main.act_finish.*
import org.jetbrains.anko.startActivity

/**
 * 完成页面
 */
class FinishActivity : BaseYHActivity(){

    override fun setLayoutId(): Int {
       return R.layout.act_finish
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_com_title)
        StatusBarUtil.darkMode(this, false)
        // With no extra the value defaults to 1, giving the optimisation title; any unmatched
        // value, such as 4 or 0, falls to the else title.
        var fromStatu = intent.getIntExtra("from_statu", 1)
        when(fromStatu){
            1->tv_common_title.text = "手机优化完成"
            2->tv_common_title.text = "清理垃圾完成"
            3->tv_common_title.text = "手机加速完成"
            5->tv_common_title.text = "微信专清完成"
            else->tv_common_title.text = "电池修复完成"
        }
        iv_com_back.setOnClickListener {
            finish()
        }
        RxUtils.doubleClick(ll_sdql, object : RxUtils.OnEvent {
            override fun onEventClick() {
                CommonUtils.checkPermission(this@FinishActivity, *CommonUtils.getStoragePermissions()) {
                    CommonUtils.loadGGDialog(this@FinishActivity){
                        startActivity<DeepYHClearActivity>()
                        // Only this entry closes the finish screen after navigating; the two
                        // VideoPhotoActivity entries leave it on the back stack.
                        finish()
                    }

                }

            }

        })
        RxUtils.doubleClick(ll_dspzq, object : RxUtils.OnEvent {
            override fun onEventClick() {
                CommonUtils.checkPermission(this@FinishActivity, *CommonUtils.getStoragePermissions()) {
                    CommonUtils.loadGGDialog(this@FinishActivity){
                        // This entry and the next differ only in the "file_type" value passed to
                        // VideoPhotoActivity: 3 here, 2 there.
                        startActivity<VideoPhotoActivity>("file_type" to 3)
                    }

                }

            }

        })
        RxUtils.doubleClick(ll_tpzq, object : RxUtils.OnEvent {
            override fun onEventClick() {
                CommonUtils.checkPermission(this@FinishActivity, *CommonUtils.getStoragePermissions()) {
                    CommonUtils.loadGGDialog(this@FinishActivity){
                        startActivity<VideoPhotoActivity>("file_type" to 2)
                    }

                }

            }

        })
    }

    override fun initData() {

    }

}
