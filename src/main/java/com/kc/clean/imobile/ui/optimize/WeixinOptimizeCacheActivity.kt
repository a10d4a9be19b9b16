/*
 * initData measures each categoryDirs entry on a background thread and posts the rows to the main
 * thread, where they fill cleanList and the adapter. clean deletes on another thread and posts its
 * result back the same way. Rows are built from categoryDirs in order and added once, so row i of
 * cleanList matches categoryDirs[i], and clean relies on this to find a row's folders. isCleaning
 * blocks a second clean while one runs.
 */
package com.kc.clean.imobile.ui.optimize

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clean.adapter.WeixinCleanAdapter
import app.dialog.PhoneCleanConfirmDialog
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.WeixinCleanData
import com.kc.clean.imobile.fileutils.FileSizeUtils
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.util.ToastUtils
import java.io.File

/**
 * describe: 微信专清缓存页. Measures WeChat's junk, cache and mini-program folders on the storage
 * root off the main thread, one row each; the checked rows' files are deleted, the clean time is
 * stored ("weixinCleanTime", epoch seconds) and the result page opens with the freed size.
 */
class WeixinOptimizeCacheActivity : BaseYHActivity() {
    private var isStop = false
    /**
     * Set once a clean starts; any further tap on the clean button then returns without doing
     * anything.
     */
    private var isCleaning = false
    private var phoneCleanDialog: PhoneCleanConfirmDialog? = null
    private val cleanAdapter = WeixinCleanAdapter()
    private val cleanList = mutableListOf<WeixinCleanData>()
    private val handler = Handler(Looper.getMainLooper())

    /** Each row's folders, relative to the storage root. The mini-program cache is not suggested. */
    private val categoryDirs = listOf(
        "垃圾文件" to listOf("Android/data/com.tencent.mm/MicroMsg/xlog", "Android/data/com.tencent.mm/MicroMsg/crash", "tencent/MicroMsg/xlog"),
        "缓存文件" to listOf("Android/data/com.tencent.mm/cache", "tencent/MicroMsg/CDNTemp"),
        "小程序缓存" to listOf("Android/data/com.tencent.mm/MicroMsg/wxacache", "Android/data/com.tencent.mm/MicroMsg/appbrand")
    )

    override fun setLayoutId(): Int {
        return R.layout.activity_weixin_optimize_cache
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_weixin_optimize_cache_top))
        StatusBarUtil.darkMode(this, true)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_weixin_optimize_cache)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = cleanAdapter
        // setNewInstance takes cleanList itself, so rows added to cleanList later appear after a
        // notify call.
        cleanAdapter.setNewInstance(cleanList)
        // Toggles one row, redraws it and recomputes the total shown on the button.
        cleanAdapter.setOnCheckClickListener { item ->
            item.checked = !item.checked
            cleanAdapter.notifyItemChanged(cleanList.indexOf(item))
            refreshSelected()
        }
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_weixin_optimize_cache_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showPhoneCleanDialog()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_weixin_optimize_cache_clean), object : RxUtils.OnEvent {
            override fun onEventClick() {
                clean()
            }
        })
    }

    override fun initData() {
        Thread(Runnable {
            // This is the shared storage root; folders that are missing or cannot be read measure
            // 0.
            val root = Environment.getExternalStorageDirectory()
            // Each row's size is the sum of its folders, and every row except 小程序缓存 starts
            // checked.
            val rows = categoryDirs.map { (name, dirs) ->
                WeixinCleanData(R.mipmap.weixin, name, dirs.map { sizeOf(File(root, it)) }.sum(), name != "小程序缓存")
            }
            handler.post {
                // The measurement may finish after the user has left; checking isFinishing keeps
                // it from touching a closing screen.
                if (!isFinishing) {
                    cleanList.addAll(rows)
                    cleanAdapter.notifyDataSetChanged()
                    // The header shows the total of all rows, whether checked or not.
                    findViewById<TextView>(R.id.tv_weixin_optimize_cache_size).text =
                        FileSizeUtils.format(rows.map { it.size ?: 0L }.sum())
                    // The clean button is switched on here, after the rows are in place.
                    findViewById<TextView>(R.id.tv_weixin_optimize_cache_clean).isEnabled = true
                    refreshSelected()
                }
            }
        }).start()
    }

    private fun refreshSelected() {
        // A null size counts as 0. For example, rows of 3 MB, 2 MB and 1 MB with the last one
        // unchecked show 5 MB.
        val selected = cleanList.filter { it.checked }.map { it.size ?: 0L }.sum()
        findViewById<TextView>(R.id.tv_weixin_optimize_cache_clean).text =
            getString(R.string.optimize_weixin_clean) + " " + FileSizeUtils.format(selected)
    }

    /**
     * Nothing checked: a toast only. Otherwise the checked rows' folders are emptied on a worker
     * thread; a clean that freed nothing opens the result without a size ("already clean").
     */
    private fun clean() {
        // Indices are collected rather than rows, so each one maps straight to categoryDirs.
        val selected = cleanList.indices.filter { cleanList[it].checked }
        if (selected.isEmpty()) {
            ToastUtils.showShort("请选择要清理的文件")
            return
        }
        // This check comes after the empty test, so a tap with nothing checked still gets the
        // toast while a clean is running.
        if (isCleaning) return
        isCleaning = true
        findViewById<TextView>(R.id.tv_weixin_optimize_cache_clean).setText(R.string.optimize_cleaning)
        Thread(Runnable {
            val root = Environment.getExternalStorageDirectory()
            var removed = 0L
            for (i in selected) {
                for (dir in categoryDirs[i].second) {
                    // Folders are emptied, not removed; removed counts only the files that were
                    // actually deleted.
                    removed += deleteContents(File(root, dir))
                }
            }
            handler.post {
                // The time is stored even when the user has already left, since the deletion has
                // already happened.
                MmkvUtil.set("weixinCleanTime", System.currentTimeMillis() / 1000)
                if (!isStop) {
                    val intent = Intent(this, PhoneCleanResultActivity::class.java).putExtra("clean_type", 2)
                    // When 0 bytes were freed, no cleanSize extra is added.
                    if (removed > 0) intent.putExtra("cleanSize", FileSizeUtils.format(removed))
                    startActivity(intent)
                    finish()
                }
            }
        }).start()
    }

    /**
     * A file counts its own length, and a folder sums its children recursively; a path that does
     * not exist or cannot be listed gives 0.
     */
    private fun sizeOf(file: File): Long {
        if (file.isFile) return file.length()
        return file.listFiles()?.map { sizeOf(it) }?.sum() ?: 0L
    }

    /** Deletes everything inside [dir] (the folder itself stays) and returns the bytes freed. */
    private fun deleteContents(dir: File): Long {
        var freed = 0L
        dir.listFiles()?.forEach {
            // Subfolders are emptied first because File.delete only removes a folder that is
            // empty.
            if (it.isDirectory) {
                freed += deleteContents(it)
                it.delete()
            } else {
                val length = it.length()
                // The length is read before deleting and counted only when delete returns true.
                if (it.delete()) freed += length
            }
        }
        return freed
    }

    private fun showPhoneCleanDialog() {
        // Leaving does not stop a clean that is already running; isStop only keeps its result page
        // from opening.
        phoneCleanDialog = confirmLeave(phoneCleanDialog) {
            isStop = true
            finish()
        }
    }

    override fun onBackPressed() {
        showPhoneCleanDialog()
    }
}
