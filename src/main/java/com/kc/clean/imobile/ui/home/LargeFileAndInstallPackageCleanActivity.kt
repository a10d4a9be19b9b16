/*
 * Scans for large files or installer packages, lists them with every item selected, and deletes
 * the chosen ones after confirmation. startScan fills largeFiles or apkFiles on an IO thread and,
 * once it completes on the main thread, calls loadData, which builds mList and the adapter. Taps
 * toggle selection and refresh the totals, all taken from mList by getSumNumber. commitTodo and
 * the exit dialog both lead to deleteApkOrLargeFile, which opens CleaningActivity and closes this
 * page.
 */
package com.kc.clean.imobile.ui.home

import app.clean.adapter.CleanTypeAdapter
import app.ui.view.CommonUtils
import com.kc.clean.imobile.fileutils.AppItemBean
import com.kc.clean.imobile.fileutils.FileManager
import com.kc.clean.imobile.fileutils.FileSizeUtils
import app.dialog.ConfirmDialog

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.CustomItemData
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.CleanNumberSaveLocalUtils
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.ScaleAnimtion
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.util.ToastUtils

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_large_file_and_install_package_clean.*
import org.jetbrains.anko.startActivity

/**
 * description：清理大文件和安装包页面
 */
class LargeFileAndInstallPackageCleanActivity : BaseYHActivity(), View.OnClickListener {

    /**
     * The mode picks both the scan source and the title: 2 scans large files and anything else is
     * titled as installer cleaning, though only 3 loads packages.
     */
    var type = 2 //默认为 2 ( 大文件 )
    private var mAdapter: CleanTypeAdapter? = null
    private var mList = mutableListOf<CustomItemData>()
    private var apkFiles: MutableList<AppItemBean> = mutableListOf<AppItemBean>()
    private var largeFiles: MutableList<CustomItemData> = mutableListOf<CustomItemData>()
    private var mdDisposable: Disposable? = null
    override fun setLayoutId() = R.layout.activity_large_file_and_install_package_clean

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_waste)
        StatusBarUtil.darkMode(this, false)
        // The mode must be read before startScan, since the scan branches on it.
        type = intent.getIntExtra("type", 2)
        setClickLisner()
        tv_title.text = if (type == 2) "大文件清理" else "安装包清理"
        startScan()

        ScaleAnimtion.animate(tv_commit)
    }

    override fun onBackPressed() {
        // super is not called, so back only closes the page through the dialog, which also stops
        // a running scan.
        showDialog("123GB")
    }

    private fun deleteApkOrLargeFile(deleteLargeFiles: List<CustomItemData>?) {
        if (deleteLargeFiles.isNullOrEmpty()) {
            return
        }

        // Each item is dispatched by its own type. Types 1, 4 and 5 share deleteFile, and any
        // other type is skipped without an error.
        deleteLargeFiles.forEach {
            when (it.type) {
                1, 4, 5 -> FileManager.getInstance(this).deleteFile(it.path);
                2 -> FileManager.getInstance(this).deleteLargeFile(it.path);
                3 -> FileManager.getInstance(this).deleteApkFile(it.path);
                else -> {
                }
            }
        }

        // The saved figure is the sum of items still flagged selected in mList. Only the installer
        // mode records it.
        if (type == 3) {
            CleanNumberSaveLocalUtils.saveLocalInfo(0.0, getSumNumber(false), 0.0)
        }

        startActivity<CleaningActivity>(
            "type" to type,
            "rubbishNumber" to FileSizeUtils.formatSizeNumber(getSumNumber(false))
        )
        finish()
    }

    private fun loadData() {
        mList.clear()

        // For mode 2, mList is replaced by largeFiles itself, so the clear above only empties the
        // old list.
        when (type) {
            2 -> {
                //大文件
                mList = largeFiles
            }
            3 -> {
                //安装包
                apkFiles.forEach {
                    // Packages are wrapped as item type 1 and preselected, so deletion sends them
                    // through deleteFile rather than deleteApkFile.
                    mList.add(
                        CustomItemData(
                            name = it.name,
                            path = it.path,
                            size = it.size,
                            isSelect = true,
                            icon = it.icon,
                            type = 1
                        )
                    )
                }
            }
            else -> {
            }
        }

        mAdapter = CleanTypeAdapter(this, type)
        recycle.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycle.adapter = mAdapter
        mAdapter!!.setNewInstance(mList)

        mAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = adapter.data[position] as CustomItemData

                // Only the flag is flipped; refreshCount then re-sums mList to update the button
                // and selected-size labels.
                data.isSelect = !data.isSelect
                adapter.notifyItemChanged(position)
                refreshCount()
            }
        })

        // The headline shows the size of every found item, selected or not, while refreshCount
        // shows only the selected size.
        tv_opt_score.text = FileSizeUtils.getSizeValue(getSumNumber(true))
        tv_unit.text = FileSizeUtils.getSizeUnit(getSumNumber(true))
        refreshCount()
    }

    private fun refreshCount() {
        // An empty result shows the empty view but keeps the list and totals, which read zero.
        rl_empty.visibility = if (mList.isNotEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        val size = FileSizeUtils.formatSize(getSumNumber(false))
        tv_commit.text = "立即清理$size"
        tv_select_number.text = "已选择$size"
    }

    private fun setClickLisner() {

        RxUtils.doubleClick(tv_commit, object : RxUtils.OnEvent {
            override fun onEventClick() {
                commitTodo()
            }
        })

        RxUtils.doubleClick(im_finish, object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })

    }

    private fun showDialog(totalSize: String) {
        val info = if (type == 2) {
            "清理无用的大文件节省存储空间"
        } else {
            "清理无用的安装包文件节省存储空间"
        }

        // The agree button continues cleaning through commitTodo, and the cancel button stops any
        // running scan before closing.
        val confirmDialog = ConfirmDialog(this, "确认要退出吗", info, "继续清理", "确认退出")
        confirmDialog.setListener(object : ConfirmDialog.Listener {
            override fun onClickAgree() {
                commitTodo()
                confirmDialog.dismiss()
            }

            override fun onClickCancel() {
                mdDisposable?.dispose()
                confirmDialog.dismiss()
                finish()
            }
        })
        confirmDialog.show()
    }

    private fun startScan() {
        // The source emits no items and only completes, so the ERROR backpressure strategy never
        // applies.
        mdDisposable = Flowable.create<Int>({
            when (type) {
                2 -> {
                    largeFiles = FileManager.getInstance(this).largeFile
                }
                3 -> {
                    // 1 is the apk file type
                    apkFiles = FileManager.getInstance(this).getFilesByType(1)
                }
            }

            // This completion is what triggers loadData. If the scan is disposed first, the list
            // is never built.
            it.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // These callbacks run on the main thread because of observeOn, so touching views
                // here is allowed.
                rl_scaning.visibility = View.GONE
                cl_content.visibility = View.VISIBLE
                loadData()
            }
            .subscribe()
    }


    fun commitTodo() {
        // Before the scan finishes, mAdapter is null, so size falls to 0 and the toast is shown
        // instead of the delete dialog.
        val deleteList = mAdapter?.data?.filter {
            it.isSelect
        }

        val size = deleteList?.size ?: 0

        if (size == 0) {
            ToastUtils.showShort("请先选择文件哦")
            return
        }

        // Deletion only runs from the dialog callback, with the count of selected items passed in
        // for display.
        CommonUtils.showDeleteFileDialog(this, size) {
            deleteApkOrLargeFile(deleteList)
        }
    }


    /**
     * When isAll is true, all sizes are summed; otherwise only selected ones are. For example,
     * items of 100, 200 and 300 bytes with the 200 deselected give 600 for all and 400 for
     * selected.
     */
    fun getSumNumber(isAll: Boolean): Long {
        var total = 0L
        mList.forEach {
            if (isAll) {
                total += it.size
            } else if (it.isSelect) {
                total += it.size
            }
        }
        return total
    }

    override fun onDestroy() {
        // Disposing here keeps a scan that finishes late from touching views of a destroyed
        // activity.
        mdDisposable?.dispose()
        super.onDestroy()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
        }
    }

    override fun initData() {
    }
}
