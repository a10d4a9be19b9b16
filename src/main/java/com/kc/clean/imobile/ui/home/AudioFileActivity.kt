/*
 * Shows audio files in a four-column grid and deletes the ones the user selects. initView starts a
 * scan that fetches the music list from FileManager into tots on an io thread. On the main thread,
 * the scan then hides the scanning view and calls loadData, which builds the adapter around tots.
 * Taps toggle an item's checked state up to a limit of ten, and refreshCount keeps the selection
 * label and the clear button in step. The clear button asks for confirmation, then deleteAudio
 * deletes each selected file and drops it from the grid only if the delete succeeds.
 */
package com.kc.clean.imobile.ui.home

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import app.clean.adapter.MediaGridAdapter
import app.dialog.SingleConfirmDialog
import app.ui.view.CommonUtils

import com.kc.clean.imobile.fileutils.AudioBean
import com.kc.clean.imobile.fileutils.FileManager
import com.chad.library.adapter.base.listener.OnItemClickListener

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.util.ToastUtils

import io.reactivex.BackpressureStrategy

import kotlinx.android.synthetic.main.activity_audiofile.*

class AudioFileActivity : BaseYHActivity() {

    // Holds the scan subscription so that onBackPressed and onDestroy can cancel it before its
    // completion block touches the views.
    var mdDisposable: Disposable? = null
    var mAdapter: MediaGridAdapter? = null
    // Replaced by the scan result on the io thread; loadData reads it only after completion is
    // delivered on the main thread, and then hands it to the adapter.
    var tots = mutableListOf<AudioBean>()

    fun deleteAudio(audios: List<AudioBean>?) {
        // A null or empty selection does nothing, so no dialog appears.
        if (audios != null && audios.isNotEmpty()) {
            audios.forEach {
                // Only files that FileManager reports as deleted are removed from the adapter's
                // data, so failed ones stay visible and still checked.
                if ( FileManager.getInstance(this@AudioFileActivity).deleteFile(it)) {
                    //删除成功则移除
                    mAdapter?.data?.remove(it)
                }
            }

            // One full refresh after the loop covers every removed position.
            mAdapter?.notifyDataSetChanged()

            //刷新选择的个数显示
            refreshCount()

            // The dialog is shown after the loop whether or not every delete succeeded.
            SingleConfirmDialog(this).show()
        }
    }

    private fun loadData() {
        mAdapter = MediaGridAdapter(this)
        val layoutManager = GridLayoutManager(this, 4).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = mAdapter

        // The non-null assertions hold because mAdapter is assigned at the top of this method.
        mAdapter!!.setEmptyView(R.layout.layout_empty_view)
        mAdapter!!.setNewInstance(tots)
        mAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val clickData = adapter.data[position] as AudioBean
                //一次最多删除10个文件
                val isMax10 = mAdapter?.data?.filter { it.isChecked() }?.let {
                    it.size >= 10
                }
                // At the limit only unchecked items are refused: with ten checked, tapping an
                // eleventh shows the toast, while tapping a checked one unchecks it and leaves
                // nine.
                if (isMax10 == true && !clickData.isChecked()) {
                    ToastUtils.showShort("一次最多删除10个文件")
                } else {
                    clickData.setChecked(!clickData.isChecked())
                    adapter.notifyItemChanged(position)

                    //刷新显示选择的个数
                    refreshCount()
                }
            }
        })

        //刷新显示选择的个数
        refreshCount()
    }

    //刷新选择的个数显示
    private fun refreshCount() {
        // selectCount is null when there is no adapter, and that case is handled like zero: the
        // label shows zero and the clear button is disabled with the other color.
        val selectCount = mAdapter?.data?.filter { it.isChecked() }?.size
        if (selectCount != null && selectCount > 0) {
            tv_select_count.text = "已选择${selectCount}个"
            tv_clear.isEnabled = true
            tv_clear.setTextColor(resources.getColor(R.color.color_00CA65))
        } else {
            tv_select_count.text = "已选择0个"
            tv_clear.isEnabled = false
            tv_clear.setTextColor(resources.getColor(R.color.color_BADBD0))
        }
    }

    private fun startScan() {
        mdDisposable = Flowable.create<Int>({
            // The music list is read on the io thread, and the emitter then completes without
            // emitting anything, so the completion block runs on the main thread.
            tots = FileManager.getInstance(this@AudioFileActivity)
                .musics
            it.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                rl_scaning.visibility = View.GONE;
                ll_content.visibility = View.VISIBLE;
                loadData()
            }
            .subscribe()
    }

    override fun setLayoutId() = R.layout.activity_audiofile

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_waste)
        StatusBarUtil.darkMode(this, true)

        RxUtils.doubleClick(rl_waste, object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        RxUtils.doubleClick(tv_clear, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The selection is captured when the button is tapped; the dialog gets its count,
                // and deleteAudio gets the list if the user confirms.
                val selectData = mAdapter?.data?.filter { it.isChecked() }
                CommonUtils.showDeleteFileDialog(this@AudioFileActivity, selectData?.size ?: 0) {
                    deleteAudio(selectData)
                }
            }
        })

        startScan()
    }

    override fun onBackPressed() {
        // Disposing here stops a pending scan from calling loadData on a closing screen.
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        mdDisposable?.dispose()
        super.onDestroy()
    }
}
