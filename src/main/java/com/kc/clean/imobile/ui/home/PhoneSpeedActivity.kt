/*
 * Lists the user-installed apps so the user can choose which to speed up, shows a usage reading,
 * and opens CheckOptimizationActivity once at least one app is selected. initView sets up the
 * header, the usage text and a double-click on the phone image, then calls initAppMap to fill,
 * shuffle and bind the list. Tapping a row flips that app's selection. The back icon and the
 * system back key both open a confirm dialog, which either runs commitTodo or closes the screen.
 */
package com.kc.clean.imobile.ui.home

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.clean.adapter.AppListAdapter2
import com.kc.clean.imobile.fileutils.FileSizeUtils
import app.dialog.ConfirmDialog
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.AppListBean
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.ui.splash.CheckOptimizationActivity
import com.kc.clean.imobile.util.ArithUtil
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.ScaleAnimtion
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.util.ToastUtils
import kotlinx.android.synthetic.main.activity_phonespeed.*

import java.util.ArrayList
import java.util.Collections

class PhoneSpeedActivity : BaseYHActivity() {
    /**
     * Both fields are set in the init block, so they exist before initView calls initAppMap.
     */
    private var mAdapter: AppListAdapter2
    private var mList: MutableList<AppListBean>
    //获取已安装的app
    private fun initAppMap() {
        val localPackageManager: PackageManager = getPackageManager()
        val installedPackages: MutableList<PackageInfo> =
            localPackageManager.getInstalledPackages(0)
        for (localPackageInfo in installedPackages) {
            // A set FLAG_SYSTEM bit marks a system app, which is skipped.
            if (localPackageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM
                != 0
            ) {
                //系统应用，不显示
                continue
            } else {
                val appName: String =
                    localPackageInfo.applicationInfo.loadLabel(localPackageManager).toString()
                val packageName: String = localPackageInfo.applicationInfo.packageName
                val icon: Drawable? =
                    localPackageInfo.applicationInfo.loadIcon(localPackageManager)
                if (packageName != "com.kc.clean.imobile" && packageName != "com.cmic.mmnes" && (localPackageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0
                ) {
                    // Apps with no icon or an empty label are dropped, and every added app starts
                    // selected (true).
                    if (packageName != "com.kc.clean.imobile" && icon != null && appName.isNotEmpty()) {
                        mList.add(
                            AppListBean(
                                appName,
                                packageName, icon, true
                            )
                        )
                    }
                }
            }
        }
        // Shuffling gives the rows a different order on each visit.
        Collections.shuffle(mList)
        rv_app_lise.layoutManager = LinearLayoutManager(this)
        rv_app_lise.adapter = mAdapter
        mAdapter.setNewInstance(mList)
        // Toggles isSelect on the bean at the tapped position and redraws only that row.
        mAdapter.setListener { i, item ->
            val bean = mAdapter.data[i]
            bean.isSelect = !bean.isSelect
            mAdapter.notifyItemChanged(i)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_phonespeed
    }

    override fun initData() {

    }

    private fun showDialog() {
        val confirmDialog = ConfirmDialog(
            this, "确认要退出吗", "常驻软件过多会造成手机卡顿", "继续清理", "确认退出"
        )
        // Agree calls commitTodo, which keeps the screen open if nothing is selected; cancel
        // closes the dialog and the screen.
        confirmDialog.setListener(object : ConfirmDialog.Listener {
            override fun onClickAgree() {
                commitTodo()
                confirmDialog.dismiss()
            }

            override fun onClickCancel() {
                confirmDialog.dismiss()
                finish()
            }
        })
        confirmDialog.show()
    }

    fun commitTodo(){
        // Needs at least one selected app; otherwise it shows a toast and stays on this screen.
        if (mAdapter.data.filter{it.isSelect}.size==0){
            ToastUtils.showShort("请选择加速软件哦")
            return
        }
        startActivity(
            Intent(this, CheckOptimizationActivity::class.java).putExtra(
                "isSpash",
                false
            )
        )
        // Finishing here keeps this screen from coming back when the user returns from the next
        // screen.
        finish()
    }

    override fun initView(paramBundle: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, ry_top)
        iv_back.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                showDialog()
            }

        })
        tv_title.text = "一键加速"
        ScaleAnimtion.animate(iv_phone_speed!!)
        // (0..10).random() includes both ends, so the shown percentage falls between 60 and 70.
        val usedPercent = 60 + (0..10).random()
        tv_user_tatio.text=usedPercent.toString()
        val totalSize = FileSizeUtils.getTotalSize(this)
        // The used size is the total size scaled by ArithUtil.div(usedPercent, 100.0). For
        // example, at 65 percent of a 64 GB total it would show about 41.6 GB used.
        val usedSize = totalSize * ArithUtil.div(usedPercent.toDouble(), 100.0)
        tv_use_size.text =FileSizeUtils.formatFileSize(usedSize.toLong()) + "/"+ FileSizeUtils.formatFileSize(totalSize)
        RxUtils.doubleClick(iv_phone_speed, object : RxUtils.OnEvent {
            override fun onEventClick() {
                commitTodo()
            }
        })
        initAppMap()
    }

    /**
     * Back opens the same confirm dialog as the back icon instead of leaving straight away.
     */
    override fun onBackPressed() {
        showDialog()
    }

    init {
        mAdapter = AppListAdapter2(this)
        mList = ArrayList()
    }
}
