/*
 * Loading screen for the Wi-Fi optimization that reuses the storage scan. initView obtains a
 * StorageViewModel scoped to this activity, observes its size text and its item list, then calls
 * load. When the item list is posted, CleanResultObserver opens PhoneCleanResultActivity with
 * clean_type 4 and finishes. It does not do this if the user has confirmed leaving through the
 * dialog that the back arrow or back key opens. The scan results themselves are not read here;
 * only the arrival of the list matters.
 */
package com.kc.clean.imobile.ui.optimize

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.clean.scan.ScanGroup
import app.clean.scan.StorageViewModel
import app.dialog.PhoneCleanConfirmDialog
import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import com.qw.soul.permission.SoulPermission

/**
 * describe: wifi优化加载页面
 */


class WifiOptimizeActivity : BaseYHActivity() {
    private var isStop = false
    override fun setLayoutId(): Int {
        return R.layout.activity_wifi_optimize
    }

    override fun initData() {
    }


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_wifi_optimize_top))
        StatusBarUtil.darkMode(this, true)
        model = ViewModelProviders.of(this).get(StorageViewModel::class.java)
        // Both observers are tied to this activity's lifecycle, so they receive values only while
        // it is at least started.
        model!!.sizeTextLiveData.observe(this, SizeTextObserver())
        model!!.itemsLiveData.observe(this, CleanResultObserver())
        model!!.load()
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_wifi_optimize_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showPhoneCleanDialog()
            }
        })
    }

    private var model: StorageViewModel? = null

    internal inner class SizeTextObserver : Observer<String?> {
        override fun onChanged(o: String?) {
            // This only makes the size label visible; the string passed in is not displayed here.
            findViewById<TextView>(R.id.tv_wifi_optimize_size).visibility = View.VISIBLE
        }
    }

    internal inner class CleanResultObserver : Observer<List<ScanGroup?>?> {
        @SuppressLint("WrongConstant")
        override fun onChanged(scanItems: List<ScanGroup?>?) {
            // isStop is set when the user confirms leaving, so a scan that finishes after that
            // does not open the result screen.
            if (!isStop) {
                startActivity(Intent(this@WifiOptimizeActivity, PhoneCleanResultActivity::class.java).putExtra("clean_type", 4))
                finish()
            }
        }
    }

    /**
     * 判断读取存储权限
     */
    private fun hasReadStoragePermission(): Boolean {
        return SoulPermission.getInstance().checkSinglePermission(Manifest.permission.READ_EXTERNAL_STORAGE).isGranted
    }

    private var phoneCleanDialog: PhoneCleanConfirmDialog? = null
    private fun showPhoneCleanDialog() {
        if (phoneCleanDialog == null) {
            phoneCleanDialog = PhoneCleanConfirmDialog(this)
        }
        phoneCleanDialog!!.setOnConfirmListener(object : PhoneCleanConfirmDialog.OnConfirmListener {
            override fun onClickSure() {
                // No scan work is cancelled here; the flag alone stops the result observer from
                // navigating.
                isStop = true
                finish()
            }
        })
        if (!isFinishing) {
            phoneCleanDialog!!.show()
        }
    }

    override fun onBackPressed() {
        showPhoneCleanDialog()
    }
}
