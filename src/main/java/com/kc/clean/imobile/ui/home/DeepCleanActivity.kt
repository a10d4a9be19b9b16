/*
 * Runs a deep-clean screen that scans four kinds of junk in the background and lists them in
 * sections that can be expanded and selected, then hands the selected entries to FileManager for
 * deletion. initView wires the click handlers and calls startScan. startScan fills the lists on an
 * IO thread and, once it completes, calls loadData on the main thread to bind one CleanItemAdapter
 * per section. Every selection change ends in refreshCount, which recomputes the per-section and
 * total selected sizes through getNumber and getListNumber and redraws the select-all icons. The
 * clean button and the exit dialog both lead to commitTodo, which asks for confirmation and then
 * calls deleteApkOrLargeFile to delete, record the clean and open CleaningActivity.
 */
package com.kc.clean.imobile.ui.home

import app.clean.adapter.CleanItemAdapter
import app.dialog.ConfirmDialog
import app.ui.view.CommonUtils
import com.kc.clean.imobile.fileutils.AppItemBean
import com.kc.clean.imobile.fileutils.FileManager
import com.kc.clean.imobile.fileutils.FileSizeUtils

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.CustomItemData
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.AppListUtils
import com.kc.clean.imobile.util.CleanNumberSaveLocalUtils
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.ScaleAnimtion
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.util.ToastUtils
import com.kc.clean.imobile.view.NumberAnimTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.startActivity

/**
 * Acts as its own View.OnClickListener for the section header rows and the select-all icons. The
 * clean and close buttons go through RxUtils.doubleClick instead.
 */
class DeepCleanActivity : BaseYHActivity(), View.OnClickListener {
    /**
     * Expansion flags, one per section, all starting false. onClick passes each flag to
     * recycleViewChangeState as the state before the click, and that method stores it inverted.
     */
    var mSystemIsShow = false
    var mInStallationPackageIsShow = false
    var mLargeFileIsShow = false
    var mMemoryAccelerationIsShow = false

    /**
     * Select-all flags, one per section. A header icon click inverts the flag and copies it to
     * every item. refreshCount then re-derives the flag from the adapter, but only when that
     * section's list is non-empty, so an empty section keeps its last toggled value and icon.
     */
    var mSystemIsAllSelect = false
    var mInStallationPackageIsAllSelect = false
    var mLargeFileIsAllSelect = false
    var mMemoryAccelerationIsAllSelect = false

    /**
     * Adapters stay null until loadData runs after the scan completes. Until then commitTodo
     * collects nothing and judgeIsAllSelect returns false.
     */
    private var mSystemAdapter: CleanItemAdapter? = null
    private var mInStallationPackageAdapter: CleanItemAdapter? = null
    private var mLargeFileAdapter: CleanItemAdapter? = null
    private var mMemoryAccelerationAdapter: CleanItemAdapter? = null

    /**
     * startScan replaces these lists wholesale on the IO thread. getNumber sums these lists, while
     * commitTodo and judgeIsAllSelect read the adapters' data instead.
     */
    private var mSystemList: MutableList<CustomItemData> = mutableListOf()
    private var mInStallationPackageList: MutableList<CustomItemData> = mutableListOf()
    private var mLargeFileList: MutableList<CustomItemData> = mutableListOf()
    private var mMemoryAccelerationList: MutableList<CustomItemData> = mutableListOf()
    /**
     * Raw package results from the scan. The scan does not fill mInStallationPackageList; loadData
     * turns each entry here into one row of that list.
     */
    private var apkFiles = mutableListOf<AppItemBean>()
    /**
     * Subscription of the scan. It is disposed in onDestroy and by the exit dialog's cancel action
     * before the screen finishes.
     */
    private var mdDisposable: Disposable? = null

    /**
     * Left empty: all data comes from the background scan started in initView.
     */
    override fun initData() {

    }

    override fun setLayoutId(): Int = R.layout.activity_deep_clean

    /**
     * Listeners are attached before the scan starts, so a tap during the scan sees empty lists and
     * null adapters. For example, the clean button then only shows the select-first toast.
     */
    override fun initView(bundle: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarUtil.darkMode(this, false)
        setClickLisner()
        startScan()
        ScaleAnimtion.animate(findViewById<TextView>(R.id.tv_commit))
    }

    /**
     * Runs on the main thread after the scan completes and binds each section's list to a new
     * CleanItemAdapter with section codes 1 to 4. Each row tap flips that item's selection,
     * redraws just that row and calls refreshCount.
     */
    private fun loadData() {
        mSystemAdapter = CleanItemAdapter(this, 1)
        findViewById<RecyclerView>(R.id.rc_system).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rc_system).adapter = mSystemAdapter
        mSystemAdapter!!.setNewInstance(mSystemList)
        mSystemAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = adapter.data[position] as CustomItemData
                data.isSelect = !data.isSelect
                mSystemAdapter?.notifyItemChanged(position)
                refreshCount()
            }
        })
        //安装包
        apkFiles.forEach { file ->
            mInStallationPackageList.add(
                CustomItemData(
                    file.name,
                    file.path,
                    file.packageName,
                    true,
                    file.size,
                    1
                )
            )
        }
        mInStallationPackageAdapter = CleanItemAdapter(this, 2)
        findViewById<RecyclerView>(R.id.rc_installation_package).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rc_installation_package).adapter =
            mInStallationPackageAdapter
        mInStallationPackageAdapter!!.setNewInstance(mInStallationPackageList)
        mInStallationPackageAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = adapter.data[position] as CustomItemData
                data.isSelect = !data.isSelect
                mInStallationPackageAdapter?.notifyItemChanged(position)
                refreshCount()
            }
        })

        //大文件
        mLargeFileAdapter = CleanItemAdapter(this, 3)
        findViewById<RecyclerView>(R.id.rc_large_file).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rc_large_file).adapter = mLargeFileAdapter
        mLargeFileAdapter!!.setNewInstance(mLargeFileList)
        mLargeFileAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = adapter.data[position] as CustomItemData
                data.isSelect = !data.isSelect
                mLargeFileAdapter?.notifyItemChanged(position)
                refreshCount()
            }
        })


        //内存加速
        mMemoryAccelerationAdapter = CleanItemAdapter(this, 4)
        findViewById<RecyclerView>(R.id.rc_memory_acceleration).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rc_memory_acceleration).adapter = mMemoryAccelerationAdapter
        mMemoryAccelerationAdapter!!.setNewInstance(mMemoryAccelerationList)
        mMemoryAccelerationAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = adapter.data[position] as CustomItemData
                data.isSelect = !data.isSelect
                mMemoryAccelerationAdapter?.notifyItemChanged(position)
                refreshCount()
            }
        })
        // getNumber() with its default 0 sums every item found, selected or not, and the result is
        // split into a value view and a unit view. It is set once here; refreshCount does not
        // update it on later selection changes.
        findViewById<NumberAnimTextView>(R.id.tv_opt_score).text =
            FileSizeUtils.getSizeValue(getNumber())
        findViewById<TextView>(R.id.tv_unit).text = FileSizeUtils.getSizeUnit(getNumber())
        refreshCount()
    }

    /**
     * 重绘列表是否展开选项
     */
    private fun recycleViewChangeState(view: RecyclerView, type: Int, isShow: Boolean) {
        // isShow is the section's flag before the click: false makes the list visible and true
        // hides it. The flag is then stored inverted, so two clicks bring the list back to its
        // starting visibility.
        view.visibility = if (isShow) View.GONE else View.VISIBLE
        // type picks which flag and arrow to update, matching the codes 1 to 4 that onClick
        // passes. Any other value changes only the visibility.
        when (type) {
            1 -> {
                mSystemIsShow = !isShow
                // The arrow shows closed when the stored flag is false, right after the list was
                // hidden, and open once the list is shown.
                findViewById<AppCompatImageView>(R.id.im_system_state).setImageResource(
                    if (!mSystemIsShow) {
                        R.mipmap.icon_arrow_close
                    } else {
                        R.mipmap.icon_arrow_open
                    }
                )
            }
            2 -> {
                mInStallationPackageIsShow = !isShow
                findViewById<AppCompatImageView>(R.id.im_installation_package_state).setImageResource(
                    if (!mInStallationPackageIsShow) {
                        R.mipmap.icon_arrow_close
                    } else {
                        R.mipmap.icon_arrow_open
                    }
                )
            }
            3 -> {
                mLargeFileIsShow = !isShow
                findViewById<AppCompatImageView>(R.id.im_large_file_state).setImageResource(
                    if (!mLargeFileIsShow) {
                        R.mipmap.icon_arrow_close
                    } else {
                        R.mipmap.icon_arrow_open
                    }
                )
            }
            4 -> {
                mMemoryAccelerationIsShow = !isShow
                findViewById<AppCompatImageView>(R.id.im_memory_acceleration_state).setImageResource(
                    if (!mMemoryAccelerationIsShow) {
                        R.mipmap.icon_arrow_close
                    } else {
                        R.mipmap.icon_arrow_open
                    }
                )
            }
        }
    }

    /**
     * 刷新UI信息
     */
    private fun refreshCount() {
        // getNumber codes 2 to 5 return only the selected size of the system, package, large-file
        // and memory sections, in that order. These codes are one above the 1 to 4 codes used for
        // adapters and expansion.
        findViewById<AppCompatTextView>(R.id.tv_system_number).text =
            FileSizeUtils.formatSize(getNumber(2))
        findViewById<AppCompatTextView>(R.id.tv_installation_package_number).text =
            FileSizeUtils.formatSize(getNumber(3))
        findViewById<AppCompatTextView>(R.id.tv_large_file_number).text =
            FileSizeUtils.formatSize(getNumber(4))
        findViewById<AppCompatTextView>(R.id.tv_memory_acceleration_number).text =
            FileSizeUtils.formatSize(getNumber(5))

        // Code 1 is neither 0 nor one of 2 to 5, so getNumber counts only selected items and sums
        // all four sections. The same formatted text feeds both the summary and the clean button.
        val selectSize = FileSizeUtils.formatSize(getNumber(1))
        findViewById<TextView>(R.id.tv_select_number).text = "已选择$selectSize"
        findViewById<TextView>(R.id.tv_commit).text = "立即清理$selectSize"

        // The size check skips re-evaluating an empty section, which judgeIsAllSelect would report
        // as false. The icon still redraws from the stored flag.
        if (mSystemList.size > 0) {
            mSystemIsAllSelect = judgeIsAllSelect(mSystemAdapter)
        }
        findViewById<AppCompatImageView>(R.id.im_system_select).setImageResource(if (mSystemIsAllSelect) R.mipmap.choose_h else R.mipmap.choose_n)
        if (mInStallationPackageList.size > 0) {
            mInStallationPackageIsAllSelect = judgeIsAllSelect(mInStallationPackageAdapter)
        }
        findViewById<AppCompatImageView>(R.id.im_installation_package_select).setImageResource(if (mInStallationPackageIsAllSelect) R.mipmap.choose_h else R.mipmap.choose_n)
        if (mLargeFileList.size > 0) {
            mLargeFileIsAllSelect = judgeIsAllSelect(mLargeFileAdapter)
        }
        findViewById<AppCompatImageView>(R.id.im_large_file_select).setImageResource(if (mLargeFileIsAllSelect) R.mipmap.choose_h else R.mipmap.choose_n)
        if (mMemoryAccelerationList.size > 0) {
            mMemoryAccelerationIsAllSelect = judgeIsAllSelect(mMemoryAccelerationAdapter)
        }
        findViewById<AppCompatImageView>(R.id.im_memory_acceleration_select).setImageResource(if (mMemoryAccelerationIsAllSelect) R.mipmap.choose_h else R.mipmap.choose_n)
    }

    /**
     * 设置监听
     */
    private fun setClickLisner() {
        // Header rows toggle expansion and select icons toggle whole-section selection; both are
        // handled in onClick.
        findViewById<ConstraintLayout>(R.id.cl_system).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_installation_package).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_large_file).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_memory_acceleration).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.im_system_select).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.im_installation_package_select).setOnClickListener(
            this
        )
        findViewById<AppCompatImageView>(R.id.im_large_file_select).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.im_memory_acceleration_select).setOnClickListener(
            this
        )
        //清理
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_commit), object : RxUtils.OnEvent {
            // commitTodo does its own empty-selection check, so this handler fires even when
            // nothing is selected.
            override fun onEventClick() {
                commitTodo()
            }
        })
        // The close button calls onBackPressed, so it shows the same exit dialog instead of
        // finishing directly.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.im_finish), object : RxUtils.OnEvent {
            override fun onEventClick() {
                this@DeepCleanActivity.onBackPressed()
            }
        })
    }

    /**
     * 显示dialog
     */
    private fun showDialog(number: String) {
        // number is the selected size already formatted by onBackPressed, and it is inserted into
        // the message.
        val dialog = ConfirmDialog(
            this, "确认要退出吗",
            "${number}垃圾未清理，垃圾过多会造成手机卡顿", "继续清理", "确认退出"
        )
        dialog.setListener(object : ConfirmDialog.Listener {
            // This path disposes the scan before finishing, so an unfinished scan cannot go on to
            // call loadData.
            override fun onClickCancel() {
                mdDisposable?.dispose()
                dialog.dismiss()
                finish()
            }

            // Agreeing runs the same flow as the clean button, including its empty-selection toast
            // and its own delete confirmation, and then closes this dialog.
            override fun onClickAgree() {
                commitTodo()
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * 开启扫描，扫描完成后展示数据
     */
    private fun startScan() {
        // subscribeOn runs the block on an IO thread and observeOn moves the completion callback
        // to the main thread, which is why loadData may touch views. The emitter emits no items
        // and only completes, so the backpressure strategy never comes into play. Results reach
        // the UI only through the fields the block assigns.
        mdDisposable = Flowable.create(FlowableOnSubscribe<Int> {

            //系统垃圾
            mSystemList = AppListUtils.getRandomApp(this@DeepCleanActivity, 11).toMutableList()
            //获取安装包
            apkFiles = FileManager.getInstance(this@DeepCleanActivity).getFilesByType(1)
            //大文件垃圾
            mLargeFileList = FileManager.getInstance(this@DeepCleanActivity).getLargeFile()
            //内存加速
            mMemoryAccelerationList =
                AppListUtils.getRandomApp(this@DeepCleanActivity, 16).toMutableList()

            // Completion comes only after all four assignments. If a call above throws, the stream
            // ends with an error instead, doOnComplete is skipped and loadData does not run.
            it.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete(object : Action {
                override fun run() {
                    // Swaps the scanning view for the content before binding, so the lists appear
                    // only once they are filled.
                    findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
                    findViewById<NestedScrollView>(R.id.cl_content).visibility = View.VISIBLE
                    loadData()
                }

            }).subscribe()
    }

    /**
     * 点击清理按钮
     */
    fun commitTodo() {
        // Gathers selected items from each adapter's data in system, package, large-file and
        // memory order. A null adapter, meaning the scan has not finished, adds nothing.
        var mTempList = mutableListOf<CustomItemData>()
        mSystemAdapter?.data
            ?.let { mTempList.addAll(it.filter { item -> item.isSelect }.toMutableList()) }
        mInStallationPackageAdapter?.data
            ?.let { mTempList.addAll(it.filter { item -> item.isSelect }.toMutableList()) }
        mLargeFileAdapter?.data
            ?.let { mTempList.addAll(it.filter { item -> item.isSelect }.toMutableList()) }
        mMemoryAccelerationAdapter?.data
            ?.let { mTempList.addAll(it.filter { item -> item.isSelect }.toMutableList()) }
        // Nothing is selected, including the case where the scan has not finished, so the method
        // shows a toast and stops without opening a dialog.
        if (mTempList.size == 0) {
            ToastUtils.showShort("请先选择文件哦")
            return
        }
        // Deletion happens only from the confirmation's callback. The dialog is given the number
        // of selected items, not their size.
        CommonUtils.showDeleteFileDialog(this, mTempList.size) {
            deleteApkOrLargeFile(mTempList)
        }
    }

    /**
     * 删除apk或者大文件
     */
    private fun deleteApkOrLargeFile(list: MutableList<CustomItemData>?) {
        // A null or empty list does nothing: no timestamp is saved and the screen stays open.
        if (list != null && list.isNotEmpty()) {
            // The formatted selected total is taken before any deletion and passed to
            // CleaningActivity as rubbishNumber.
            val number = FileSizeUtils.formatSizeWithUnit(getNumber(1))
            list.forEach {
                // Each item's type chooses the FileManager call: 1, 4 and 5 delete the path as a
                // file, 2 goes to deleteSystemCache and 3 to deleteCacheFile. Any other type is
                // skipped.
                if (it.type == 1 || it.type == 4 || it.type == 5) {
                    FileManager.getInstance(this).deleteFile(it.path)
                } else if (it.type == 2) {
                    FileManager.getInstance(this).deleteSystemCache(it.path)
                } else if (it.type == 3) {
                    FileManager.getInstance(this).deleteCacheFile(it.path)
                }
            }
            // Stores the clean time in whole seconds; for example, 12,345 milliseconds becomes 12.
            MmkvUtil.set("deepCleanTime", System.currentTimeMillis() / 1000)
            // Saves the selected sizes of the system (code 2), package (3) and memory (5)
            // sections; the large-file size (4) is not passed. Deletion does not change the
            // selection flags, so these sizes still match what was deleted.
            CleanNumberSaveLocalUtils.saveLocalInfo(
                getNumber(2),
                getNumber(3),
                getNumber(5)
            )
            // 跳转清理页面
            this@DeepCleanActivity.startActivity<CleaningActivity>(
                "type" to 1, "rubbishNumber" to number
            )
            finish()
        }
    }

    /**
     * 获取list详细数字
     */
    fun getListNumber(mList: MutableList<CustomItemData>, type: Int): Long {
        // Type 0 sums every item, and any other value sums only selected ones. For example, sizes
        // 100 (selected) and 50 (not) give 150 for type 0 and 100 for type 1. An empty list gives
        // 0.
        var number: Long = 0
        for (mData in mList) {
            if (type == 0 || mData.isSelect) { //0代表统计全部，否则只统计已选
                number += mData.size
            }
        }
        return number
    }

    /**
     * 算出 全部|已选 总和数字 0是全部，2-5 只返回对应分类的已选数字
     */
    fun getNumber(type: Int = 0): Long {
        // Sections are summed in a fixed order, and codes 2 to 5 return as soon as their own
        // section is computed, so code 2 reads only the system list. Example: system items of 100
        // (selected) and 50 (not), one selected package of 200, no large files and one selected
        // memory item of 30 give getNumber() = 380, getNumber(1) = 330, getNumber(2) = 100,
        // getNumber(4) = 0 and getNumber(5) = 30.
        val systemNumber: Long = getListNumber(mSystemList, type)
        if (type == 2) {
            return systemNumber
        }
        val installationPackageNumber: Long = getListNumber(mInStallationPackageList, type)
        if (type == 3) {
            return installationPackageNumber
        }
        val largeFileNumber: Long = getListNumber(mLargeFileList, type)
        if (type == 4) {
            return largeFileNumber
        }
        val memoryAccelerationNumber: Long = getListNumber(mMemoryAccelerationList, type)

        if (type == 5) {
            return memoryAccelerationNumber
        }
        return systemNumber + installationPackageNumber + largeFileNumber + memoryAccelerationNumber
    }


    /**
     * 判断是不是全选状态
     */
    fun judgeIsAllSelect(adapter: CleanItemAdapter?): Boolean {
        // count is null when the adapter is null, and both null and zero give false, so an empty
        // section never reads as all selected. The result is true only when every item is
        // selected: 3 of 3 gives true, 2 of 3 gives false.
        val count = adapter?.data?.count { it.isSelect }
        var isAllSelect = false
        if (count == 0) {
            isAllSelect = false
        } else if (count != null && count == adapter?.data?.size) {
            isAllSelect = true
        }
        return isAllSelect
    }

    /**
     * Back never closes the screen directly. It asks first; back closes the screen, and stops a
     * running scan, only through the dialog's cancel action.
     */
    override fun onBackPressed() {
        //计算已选垃圾
        showDialog(FileSizeUtils.formatSize(getNumber(1)))
    }

    /**
     * Disposing keeps a scan that is still running from delivering completion, so loadData is not
     * called on a destroyed screen.
     */
    override fun onDestroy() {
        mdDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Handles the eight views registered in setClickLisner; a click from any other view matches no
     * branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.im_system_select -> {
                // Writes the flipped flag to every item, so one click selects all and the next
                // clears all, whatever the earlier mix. refreshCount then re-derives the flag from
                // the adapter. The other three select icons below follow the same pattern.
                mSystemIsAllSelect = !mSystemIsAllSelect
                for (mData in mSystemList) {
                    mData.isSelect = mSystemIsAllSelect
                }
                mSystemAdapter?.notifyDataSetChanged()
                refreshCount()
            }
            R.id.im_installation_package_select -> {
                mInStallationPackageIsAllSelect = !mInStallationPackageIsAllSelect
                for (mData in mInStallationPackageList) {
                    mData.isSelect = mInStallationPackageIsAllSelect
                }
                mInStallationPackageAdapter?.notifyDataSetChanged()
                refreshCount()
            }
            R.id.im_large_file_select -> {
                mLargeFileIsAllSelect = !mLargeFileIsAllSelect
                for (mData in mLargeFileList) {
                    mData.isSelect = mLargeFileIsAllSelect
                }
                mLargeFileAdapter?.notifyDataSetChanged()
                refreshCount()
            }
            R.id.im_memory_acceleration_select -> {
                mMemoryAccelerationIsAllSelect = !mMemoryAccelerationIsAllSelect
                for (mData in mMemoryAccelerationList) {
                    mData.isSelect = mMemoryAccelerationIsAllSelect
                }
                mMemoryAccelerationAdapter?.notifyDataSetChanged()
                refreshCount()
            }
            // Passes the current expansion flag, which recycleViewChangeState inverts. The codes 1
            // to 4 pick which arrow icon to update.
            R.id.cl_system -> {
                recycleViewChangeState(
                    findViewById<RecyclerView>(R.id.rc_system),
                    1,
                    mSystemIsShow
                )
            }
            R.id.cl_installation_package -> {
                recycleViewChangeState(
                    findViewById<RecyclerView>(R.id.rc_installation_package),
                    2,
                    mInStallationPackageIsShow
                )
            }
            R.id.cl_large_file -> {
                recycleViewChangeState(
                    findViewById<RecyclerView>(R.id.rc_large_file),
                    3,
                    mLargeFileIsShow
                )
            }
            R.id.cl_memory_acceleration -> {
                recycleViewChangeState(
                    findViewById<RecyclerView>(R.id.rc_memory_acceleration),
                    4,
                    mMemoryAccelerationIsShow
                )
            }
        }
    }


}
