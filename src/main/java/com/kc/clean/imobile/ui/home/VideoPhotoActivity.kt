/*
 * Scans the device for videos, photos or both, picked by the type passed in the intent, and lists
 * them in a four-column grid. The user can toggle up to ten items and delete them after a confirm
 * dialog. initView sets the title, wires the buttons and calls startScan. startScan fills tots on
 * an IO thread, then on the main thread hides the scanning view and calls loadData, which builds
 * the adapter over tots. Item clicks and deletions call refreshCount to keep the selected label
 * and the clear button in step. The scan subscription is disposed on back and on destroy.
 */
package com.kc.clean.imobile.ui.home

import io.reactivex.schedulers.Schedulers
import app.clean.adapter.MediaItemAdapter
import com.kc.clean.imobile.fileutils.FileManager
import com.kc.clean.imobile.fileutils.VideoPhoto
import app.dialog.SingleConfirmDialog
import app.ui.view.CommonUtils

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.util.ToastUtils

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

import kotlinx.android.synthetic.main.activity_video_photo.*

class VideoPhotoActivity : BaseYHActivity() {
    private var mAdapter: MediaItemAdapter? = null
    // 1 means videos and photos, 2 photos only, 3 videos only; any other value sets no title and
    // adds nothing to the scan, so the grid shows only its empty view.
    private var file_type: Int? = null
    private var mdDisposable: Disposable? = null
    // Written on an IO thread by startScan and read on the main thread by loadData; doOnComplete
    // runs only after the emitter body has finished adding.
    private var tots: MutableList<VideoPhoto> = ArrayList()
    override fun setLayoutId(): Int {
        return R.layout.activity_video_photo
    }

    override fun initData() {
    }

    @SuppressLint("SetTextI18n")
    override fun initView(bundle: Bundle?) {
        val rl_waste: RelativeLayout = findViewById(R.id.rl_waste)
        StatusBarUtil.setPaddingSmart(this, rl_waste)
        StatusBarUtil.darkMode(this, true)
        // A missing extra falls back to 1, so the page scans both kinds.
        file_type = intent?.getIntExtra("file_type", 1)
        when (file_type) {
            1 -> {
                tv_title.text = "视频、图片专清"
            }
            2 -> {
                tv_title.text = "图片专清"
            }
            3 -> {
                tv_title.text = "短视频专清"
            }
        }
        RxUtils.doubleClick(rl_waste, object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        RxUtils.doubleClick(tv_clear, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Collected at click time, so it can be empty; the dialog then shows 0 and
                // deleteVideoPhoto does nothing.
                val files = mAdapter?.data?.filter {
                    it.isSelected
                }
                CommonUtils.showDeleteFileDialog(this@VideoPhotoActivity, files?.size ?: 0) {
                    deleteVideoPhoto(files)
                }
            }
        })
        startScan()
    }

    // Removes from the adapter only the items FileManager reports as deleted, so failed items stay
    // listed and selected. For example, with 3 selected and 1 failing, 2 disappear and the label
    // then shows 1. A null or empty list does nothing and shows no dialog.
    private fun deleteVideoPhoto(files: List<VideoPhoto>?) {
        if (files != null) {
            if (!files.isNullOrEmpty()) {
                for (item in files) {
                    if (FileManager.getInstance(this).delete(item)) {
                        mAdapter?.data?.remove(item)
                    }
                }
                // Redraws the whole list because removals shift the positions of every later item.
                mAdapter?.notifyDataSetChanged()
                refreshCount()
                SingleConfirmDialog(this).show()
            }
        }
    }

    private fun loadData() {
        mAdapter = MediaItemAdapter(this)
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = RecyclerView.VERTICAL
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = mAdapter
        mAdapter?.setEmptyView(R.layout.layout_empty_view)
        mAdapter?.setNewInstance(tots)
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val mediaItem = adapter.data[position] as VideoPhoto
            // Counted afresh on each tap; with 10 selected, tapping a selected item still
            // deselects it, while tapping an unselected one shows the toast.
            val isFull =
                (mAdapter?.data?.filter { it.isSelected }?.size ?: 0) >= 10
            // at most 10 files may be selected for one deletion
            if (isFull && !mediaItem.getIsSelected()) {
                ToastUtils.showShort("一次最多删除10个文件")
                return@setOnItemClickListener
            }
            mediaItem.isSelected = !mediaItem.getIsSelected()
            adapter.notifyItemChanged(position)
            refreshCount()
        }
        // The first call sets the zero state, so the clear button starts disabled.
        refreshCount()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshCount() {
        // Null until loadData has built the adapter, which is handled as zero selected.
        val size =
            mAdapter?.data?.filter { it.isSelected }?.size
        if (size == null || size <= 0) {
            tv_select_count.text = "已选择0张"
            tv_clear.isEnabled = false
            tv_clear.setTextColor(resources.getColor(R.color.white))
        } else {
            tv_select_count.text = "已选择${size}张"
            tv_clear.isEnabled = true
            tv_clear.setTextColor(resources.getColor(R.color.color_fe8044))
        }
    }

    private fun startScan() {
        mdDisposable =
            Flowable.create<Int>({ emitter ->
                when (file_type) {
                    1 -> {
                        // These lookups run on the IO thread because of subscribeOn below.
                        val videos1 = FileManager.getInstance(this).videos
                        val photos1 = FileManager.getInstance(this).photos
                        tots.addAll(videos1)
                        tots.addAll(photos1)
                    }
                    2 -> {
                        val photos1 = FileManager.getInstance(this).photos
                        tots.addAll(photos1)
                    }
                    3 -> {
                        val videos1 = FileManager.getInstance(this).videos
                        tots.addAll(videos1)
                    }
                }
                emitter.onComplete()
            }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(object : Action {
                    override fun run() {
                        rl_scaning.visibility = View.GONE
                        ll_content.visibility = View.VISIBLE
                        loadData()
                    }
                }).subscribe()

    }

    override fun onBackPressed() {
        // Disposing first stops a scan that is still running from reaching loadData while the page
        // closes.
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        mdDisposable?.dispose()
        super.onDestroy()
    }
}
