/*
 * Lists the device's videos, photos or both in a four-column grid, lets the user select items, and
 * deletes the selected files after a confirmation. The intent's file_type sets the title and picks
 * which FileManager queries a background scan runs. That scan fills the shared tots list, and when
 * it completes on the main thread, loadData binds the list to the adapter. Every selection change
 * goes through refreshCount, which keeps the select-all icon, the empty view and the delete
 * button's size label in step. For file_type 4, deleting moves on to
 * VideoOptimizeCleaningActivity, and Back asks for confirmation before closing.
 */
package com.kc.clean.imobile.ui.home

import app.clean.adapter.MediaAdapter
import app.dialog.ConfirmDialog
import app.dialog.PhoneCleanConfirmDialog
import app.dialog.SingleConfirmDialog
import com.kc.clean.imobile.fileutils.FileManager
import com.kc.clean.imobile.fileutils.FileSizeUtils
import com.kc.clean.imobile.fileutils.VideoPhoto

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.ui.optimize.VideoOptimizeCleaningActivity
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.util.ToastUtils

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_clean_photo_video.*
import org.jetbrains.anko.startActivity

class ICleanVideoPhotoActivity : BaseYHActivity() {
    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_clean_photo_video
    }

    private var mAdapter: MediaAdapter? = null

    /**
     * ll_select flips this flag, and refreshCount then derives it again from the adapter's data.
     * It is true only when every item is selected, and false while no adapter exists yet.
     */
    private var isAllSelect = false
    private var file_type: Int? = null
    private var mdDisposable: Disposable? = null
    /**
     * The formatted total of the selected sizes, set by refreshCount.
     * VideoOptimizeCleaningActivity receives this value, so it reflects the selection before
     * deletion, including files whose deletion failed.
     */
    private var cleanSize = "0B"
    private var phoneCleanDialog: PhoneCleanConfirmDialog? = null
    /**
     * The scan fills this once on an io thread, and loadData hands it to the adapter. Select-all
     * and the size total read it directly.
     */
    private var tots: MutableList<VideoPhoto> = ArrayList()
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_waste)
        StatusBarUtil.darkMode(this, true)
        // A missing extra gives 1, meaning videos and photos. Values outside 1 to 4 keep the
        // layout's title, and the scan adds nothing for them.
        file_type = intent?.getIntExtra("file_type", 1)
        when (file_type) {
            1 -> {
                tv_title.text = "视频、图片清理"
            }
            2 -> {
                tv_title.text = "图片清理"
            }
            3 -> {
                tv_title.text = "视频清理"
            }
            4 -> {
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
                // mAdapter stays null until the scan completes, so tapping delete during the scan
                // shows the prompt toast instead of the dialog.
                val datas = mAdapter?.data?.filter {
                    it.isSelect
                }
                if (datas == null || datas.isEmpty()) {
                    ToastUtils.showShort("请先选择文件哦")
                    return
                }
                showDialog(datas)
            }
        })

        // Sets every item to the flipped flag; refreshCount then works out the flag and the icon
        // again from the adapter's data.
        ll_select.setOnClickListener {
            isAllSelect = !isAllSelect
            tots.forEach {
                it.isSelect = isAllSelect
            }
            mAdapter?.notifyDataSetChanged()
            refreshCount()
        }

        startScan()
    }


    private fun loadData() {
        mAdapter = MediaAdapter(this)

        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        recycler_view.layoutManager = layoutManager

        recycler_view.adapter = mAdapter

        // The adapter is only bound after the scan completes, so the grid receives the full list
        // in one step.
        mAdapter!!.setNewInstance(tots)

        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val mediaItem = adapter.data[position] as VideoPhoto
            // Tapping an item of type 2 opens the player, and any other item toggles its
            // selection. The adapter's own listener below toggles selection for any item.
            if (mediaItem.type == 2) {
                //播放视频
                startActivity<VideoPlayActivity>("video_url" to mediaItem.url)
            } else {
                //选中状态改变
                selectStateChange(position, mediaItem)
            }
        }
        mAdapter?.setListener { position, mediaItem ->
            selectStateChange(position, mediaItem)
        }

        refreshCount()
    }

    fun selectStateChange(position: Int, mediaItem: VideoPhoto) {
        mediaItem.isSelect = !mediaItem.isSelect
        mAdapter?.notifyItemChanged(position)
        refreshCount()
    }

    private fun refreshCount() {
        val selectSize = mAdapter?.data?.filter {
            it.isSelect
        }?.size

        // With an empty list, the icon simply follows whatever ll_select last set, because there
        // is nothing to count.
        if (tots.size == 0) {
            rl_empty.visibility = View.VISIBLE
            im_all_select.setImageResource(if (isAllSelect) R.mipmap.icon_select else R.mipmap.icon_un_select)
        } else {
            rl_empty.visibility = View.GONE
            selectSize?.let {
                // With 10 items and 10 selected, the icon shows selected. With 9 selected, the
                // flag becomes false and the icon reverts.
                if (selectSize == mAdapter?.data?.size) {
                    isAllSelect = true
                    im_all_select.setImageResource(R.mipmap.icon_select)
                } else {
                    isAllSelect = false
                    im_all_select.setImageResource(R.mipmap.icon_un_select)
                }
            } ?: run {
                isAllSelect = false
                im_all_select.setImageResource(R.mipmap.icon_un_select)
            }
        }

        // For example, two selected items of 1048576 and 524288 bytes give longSize 1572864, which
        // FileSizeUtils.formatFileSize turns into the button label.
        var longSize = 0L
        tots.forEach {
            if (it.isSelect) {
                longSize += it.size
            }
        }
        cleanSize = FileSizeUtils.formatFileSize(longSize)
        tv_clear.text = "删除$cleanSize"
    }

    private fun showDialog(datas: List<VideoPhoto>?) {
        val dialog = ConfirmDialog(
            this, "删除提示", "文件删除后将无法恢复,请谨慎操作，请确认是否删除？", "确认删除", "取消"
        )
        dialog.setListener(object : ConfirmDialog.Listener {
            // Deletion runs only from the agree button; cancel just closes the dialog.
            override fun onClickAgree() {
                deleteVideoPhoto(datas)
                dialog.dismiss()
            }

            override fun onClickCancel() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    private fun deleteVideoPhoto(datas: List<VideoPhoto>?) {
        if (datas == null || datas.isEmpty()) {
            return
        }

        // Each file is deleted through FileManager and leaves the adapter's data only when the
        // deletion reports success. Failed files stay listed and selected.
        datas.forEach {
            if (FileManager.getInstance(this).deleteFile(it)) {
                mAdapter?.data?.remove(it)
            }
        }

        // Type 4 leaves without refreshing the list and passes on the size label computed before
        // deletion.
        if (file_type != null && file_type == 4) {
            startActivity<VideoOptimizeCleaningActivity>("cleanSize" to cleanSize)

            finish()
        } else {
            mAdapter?.notifyDataSetChanged()
            refreshCount()
            SingleConfirmDialog(this).show()
        }
    }

    override fun onBackPressed() {
        // For file_type 4, Back does not close the screen directly; it closes only when the
        // dialog's confirm is tapped, and a running scan goes on while the dialog shows.
        if (file_type != null && file_type == 4) {
            showPhoneCleanDialog()
        } else {
            mdDisposable?.dispose()
            super.onBackPressed()
        }
    }

    /**
     * Disposing here stops a scan whose completion would otherwise call loadData on the views of a
     * destroyed Activity.
     */
    override fun onDestroy() {
        mdDisposable?.dispose()
        super.onDestroy()
    }

    private fun showPhoneCleanDialog() {
        // The dialog is created lazily and reused. Its confirm listener is set again on each Back,
        // and finishing the Activity is its only effect.
        if (phoneCleanDialog == null) {
            phoneCleanDialog = PhoneCleanConfirmDialog(this)
        }
        phoneCleanDialog!!.setConfirmListener(object : PhoneCleanConfirmDialog.OnConfirmListener {
            override fun onClickSure() {
                finish()
            }
        })
        // A dialog is not shown on an Activity that is already finishing.
        if (!isFinishing) {
            phoneCleanDialog!!.show()
        }
    }

    private fun startScan() {
        // Scan runs once per screen and emits only completion, no items; tots is filled inside
        // subscribe and the completion action then shows the list, so loadData sees the full list.
        // Keeping the Disposable lets Back and onDestroy stop a scan still in progress.
        mdDisposable = Flowable.create(object : FlowableOnSubscribe<Int> {
            // This runs on an io thread. A file_type outside 1 to 4 adds nothing and still
            // completes, which leaves the empty view showing.
            override fun subscribe(emitter: FlowableEmitter<Int>) {
                when (file_type) {
                    1 -> {
                        //图片和视频
                        val videos = FileManager.getInstance(this@ICleanVideoPhotoActivity).getVideos()
                        val photos = FileManager.getInstance(this@ICleanVideoPhotoActivity).getPhotos()
                        tots.addAll(videos)
                        tots.addAll(photos)
                    }
                    2 -> {
                        //图片
                        val photos = FileManager.getInstance(this@ICleanVideoPhotoActivity).getPhotos()
                        tots.addAll(photos)
                    }
                    3 -> {
                        //视频
                        val videos = FileManager.getInstance(this@ICleanVideoPhotoActivity).getVideos()
                        tots.addAll(videos)
                    }
                    4 -> {
                        //短视频
                        val videos = FileManager.getInstance(this@ICleanVideoPhotoActivity).getVideos()
                        tots.addAll(videos)
                    }
                }
                emitter.onComplete()
            }
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete(Action {
                // observeOn puts this on the main thread, which the view changes and loadData
                // need.
                rl_scaning.visibility = View.GONE
                ll_content.visibility = View.VISIBLE
                loadData()
            })
            .subscribe()
    }

}
