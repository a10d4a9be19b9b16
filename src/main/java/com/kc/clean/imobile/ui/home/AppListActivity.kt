/*
 * Lists installed non-system apps and lets the user uninstall one. initView starts a scan whose
 * completion, delivered on the main thread, swaps the scanning view for the list and calls
 * initAppMap. onResume calls initAppMap again, so the list is rebuilt each time the screen returns
 * to the foreground, for example after the uninstall screen closes. initAppMap rebuilds mList from
 * the package manager, removes duplicates and hands the result to the adapter. Tapping a row opens
 * a dialog showing the app's icon, and agreeing sends a delete intent for that package.
 */
package com.kc.clean.imobile.ui.home

import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import app.clean.adapter.AppListAdapter
import app.dialog.PrivacyAgreeDialog

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.AppListBean
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil

import io.reactivex.BackpressureStrategy

import kotlinx.android.synthetic.main.activity_appuninstall.*

class AppListActivity : BaseYHActivity() {

    var mList: MutableList<AppListBean> = mutableListOf()
    // Holds the subscription created by startScan.
    var mdDisposable: Disposable? = null
    var mAdapter: AppListAdapter? = null

    //装载应用，忽略系统应用
    private fun initAppMap() {
        // The list is emptied first because both onResume and the scan call this, and each call
        // would otherwise append the same apps again.
        if (mList.size > 0) {
            mList.clear()
        }
        val packageList = packageManager.getInstalledPackages(0)

        for (i in packageList.indices) {
            val pak = packageList[i]

            // A package counts as user-installed when the FLAG_SYSTEM bit is clear; if that bit is
            // set in flags, the AND is nonzero and the package is skipped.
            if ((pak.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                val appName = pak.applicationInfo.loadLabel(packageManager).toString()
                val pk = pak.applicationInfo.packageName
                val icon = pak.applicationInfo.loadIcon(packageManager)

                // The app's own package and one other fixed package name are left out of the list.
                if ("com.kc.clean.imobile" == pk || "com.cmic.mmnes" == pk) {
                    continue
                }

                if ((pak.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0 && pk != "com.kc.clean.imobile" && icon != null) {
                    // Only entries that have both an icon and a non-empty label are added.
                    if (!appName.isNullOrEmpty()) {
                        mList.add(AppListBean(appName, pk, icon))
                    }
                }
            }
        }

        mList = uniqList(mList)
        // The adapter is given the deduplicated list, which also becomes the new mList.
        mAdapter?.setNewInstance(mList)
    }

    private fun startScan() {

        // The Flowable emits nothing and completes at once on an io thread; its only effect is to
        // run the completion block on the main thread, where the views can be changed.
        mdDisposable = Flowable.create(FlowableOnSubscribe<Int> { emitter ->
            emitter.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                rl_scaning.visibility = View.GONE
                ll_info.visibility = View.VISIBLE

                initAppMap()
            }
            .subscribe()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_appuninstall
    }

    override fun initData() {
        mAdapter = AppListAdapter(this)
        recycle.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycle.adapter = mAdapter

        mAdapter?.setOnItemClick({ position, item ->
            PrivacyAgreeDialog(this, item.icon).apply {
                setAgreeListener(object : PrivacyAgreeDialog.OnAgreeListener {
                    override fun onClickAgree() {
                        try {
                            // Agreeing builds a package URI for the tapped app and starts the
                            // system uninstall screen with ACTION_DELETE; any exception from
                            // starting it is ignored.
                            val packageURI: Uri =
                                Uri.fromParts("package", item.package_name, null)
                            val uninstallIntent = Intent(Intent.ACTION_DELETE,  packageURI)

                            startActivity(uninstallIntent);
                        } catch (e: Exception) { }

                    }

                })
            }.show()
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_waste)
        StatusBarUtil.darkMode(this, false)

        RxUtils.doubleClick(im_finish, object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        startScan()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here drops apps that were uninstalled while the uninstall screen was on top.
        initAppMap()
    }

    fun uniqList(list: List<AppListBean>): MutableList<AppListBean> {
        // Duplicates are found with AppListBean's equals and hashCode, and the result follows
        // HashSet iteration order rather than the package manager's order.
        val set: Set<AppListBean> = HashSet(list)
        val resultList: MutableList<AppListBean> = mutableListOf()
        resultList.addAll(set)
        return resultList
    }
}
