/*
 * Lists files of one type found by FileManager and lets the user pick some of them to delete.
 * startScan fetches the list on an io thread. Only when that finishes does loadData build the
 * adapter and show the list, so mAdapter stays null until then. Taps toggle selection up to a cap,
 * refreshCount keeps the counter and the clear button in step, and deleteAPKFile removes what was
 * chosen. The scan subscription is disposed when the user leaves.
 */
package com.kc.clean.imobile.ui.home

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.clean.adapter.InstalledApkAdapter
import com.kc.clean.imobile.fileutils.AppItemBean as FileBean
import com.kc.clean.imobile.fileutils.FileManager
import app.dialog.SingleConfirmDialog
import app.ui.view.CommonUtils

import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.util.ToastUtils

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_install_pkg.*

class InstallPkgActivity : BaseYHActivity() {

    private var mAdapter: InstalledApkAdapter? = null

    // Filled by the background scan and handed to the adapter in loadData.
    private var files : MutableList<FileBean> = mutableListOf()
    private var mdDisposable : Disposable? = null

    override fun setLayoutId() = R.layout.activity_install_pkg

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_waste)
        StatusBarUtil.darkMode(this,true)
        RxUtils.doubleClick(rl_waste, object : RxUtils.OnEvent{
            override fun onEventClick() {
                onBackPressed()
            }
        })
        RxUtils.doubleClick(tv_clear, object : RxUtils.OnEvent{
            override fun onEventClick() {
                // Null while the adapter does not exist yet, in which case the dialog is given a
                // count of 0.
                val list = mAdapter?.data?.filter {
                    it.isSelected
                }
                CommonUtils.showDeleteFileDialog(this@InstallPkgActivity, list?.size ?: 0){
                    deleteAPKFile(list)
                }
            }
        })
        startScan()
    }

    private fun startScan(){
        // The emitter emits no items and only completes, so the scan runs as a side effect on the
        // io thread and the UI switch in doOnComplete runs on the main thread afterwards.
        mdDisposable = Flowable.create(FlowableOnSubscribe<Int>{
            files = FileManager.getInstance(this).getFilesByType(1)
            it.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                rl_scaning.visibility = View.GONE
                ll_content.visibility = View.VISIBLE
                loadData()
            }.subscribe()
    }

    private fun loadData() {
        mAdapter = InstalledApkAdapter(this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mAdapter
        mAdapter!!.setEmptyView(R.layout.adapter_empty_view)

        mAdapter!!.setNewData(files)
        mAdapter!!.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as FileBean
            // The count is taken before the toggle, so with 10 already selected an unselected item
            // is refused, while tapping a selected one still drops the count to 9.
            val count = mAdapter?.data?.count {
                it.isSelected
            } ?: 0
            if (count >= 10 && !bean.isSelected){
                ToastUtils.showShort("一次最多删除10个文件")
            }else{
                bean.isSelected = !bean.isSelected
                adapter.notifyItemChanged(position)
                refreshCount()
            }
        }
        refreshCount()
    }

    private fun refreshCount(){
        val count = mAdapter?.data?.count {
            it.isSelected
        }
        // A null count (no adapter) falls into the same disabled state as zero.
        if (count != null && count > 0){
            tv_select_count.text = "已选择${count}个"
            tv_clear.isEnabled = true
            tv_clear.setTextColor(resources.getColor(R.color.bg_bottom_select))
        }else{
            tv_select_count.text = "已选择0个"
            tv_clear.isEnabled = false
            tv_clear.setTextColor(resources.getColor(R.color.bgClear))
        }
    }


    internal fun deleteAPKFile(files: List<FileBean>?){
        if (files.isNullOrEmpty()) return
        files.forEach {
            // Only files that FileManager reports as deleted leave the list; failed ones stay
            // selected and keep being counted.
            if (FileManager.getInstance(this@InstallPkgActivity).deleteFile(it.path))
                mAdapter?.data?.remove(it)
        }
        mAdapter?.notifyDataSetChanged()
        refreshCount()
        SingleConfirmDialog(this).show()
    }

    override fun onBackPressed() {
        // Disposing first keeps a late scan completion from touching views of a closing screen.
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        mdDisposable?.dispose()
        super.onDestroy()
    }

    override fun initData() {

    }

}
