/*
 * Lists audio files so they can be selected and deleted. startScan reads the file list from
 * FileManager on an IO thread, and when the stream ends the main thread shows the content and
 * loadData binds that list to the adapter. Row taps, the select-all toggle and deletions change
 * the selected flags or the adapter data, then call refreshCount to resync the icon, the empty
 * view and the size on the delete button.
 */
package com.kc.clean.imobile.ui.home

import io.reactivex.schedulers.Schedulers
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.kc.clean.imobile.R
import app.clean.adapter.FileDateAdapter
import app.ui.view.CommonUtils
import app.dialog.SingleConfirmDialog
import com.kc.clean.imobile.fileutils.AudioBean
import com.kc.clean.imobile.fileutils.FileManager
import com.kc.clean.imobile.fileutils.FileSizeUtils
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.util.ToastUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import kotlinx.android.synthetic.main.act_waste_clean.*

/**
 * 音频清理
 */
class ICleanAudioFileActivity : BaseYHActivity(){
    // Null until the scan ends, so a delete tap before then finds no selection and shows the
    // toast.
    var mAdapter: FileDateAdapter? = null

    // Replaced by the scan result; refreshCount sums sizes from this list.
    var tots: MutableList<AudioBean> = ArrayList()
    var mdDisposable: Disposable? = null
    var isAllSelect=false

    override fun setLayoutId(): Int {
        return R.layout.act_waste_clean
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_waste)
        StatusBarUtil.darkMode(this ,true)
        RxUtils.doubleClick(rl_waste, object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        RxUtils.doubleClick(tv_clear, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val filter: List<AudioBean>? =   mAdapter?.data?.filter{it.isSelect()}
                // A null adapter and an empty selection both give 0, so the click ends without a
                // dialog.
                if ((filter?.size ?: 0)==0){
                    ToastUtils.showShort("请先选择文件哦")
                    return
                }
                // The dialog callback deletes exactly the rows selected when the button was
                // tapped.
                CommonUtils.showDeleteFileDialog(this@ICleanAudioFileActivity,filter?.size ?: 0) {
                    deleteAudio(filter)
                }

            }

        })
        // Applies the flipped flag to every bean, then refreshCount recomputes the icon from the
        // real selection.
        ll_select.setOnClickListener{
            isAllSelect = !isAllSelect
            tots.forEach{
                it.setSelect(isAllSelect)
            }
            mAdapter?.notifyDataSetChanged()
            refreshCount()
        }
        startScan()
    }

    fun  deleteAudio(list: List<AudioBean>?){
        if (list.isNullOrEmpty()) return
        list.forEach {
            // A row leaves the adapter only when its delete returns true, so failed files stay
            // listed and selected.
            if (FileManager.getInstance(this).delete(it)) {
                mAdapter?.data?.remove(it)
            }
        }
        mAdapter?.notifyDataSetChanged()
        refreshCount()
        val singleConfirmDialog =
            SingleConfirmDialog(this)
        singleConfirmDialog.show()
    }


    private fun startScan(){
        // Emits no items, only completion, so the backpressure strategy never applies.
        mdDisposable= Flowable.create(FlowableOnSubscribe<Int> {
            val manager = FileManager.getInstance(this)
            tots = manager.musics
            it.onComplete()
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(object : Action {
                // Runs on the main thread after completion or an error, so the list is shown
                // either way; a failed scan leaves tots unchanged.
                override fun run() {
                    rl_scaning.visibility=View.GONE
                    ll_content.visibility= View.VISIBLE
                    loadData()
                }
            }).subscribe()
    }

    private fun loadData() {
        mAdapter = FileDateAdapter(this)
        // A span count of 1 makes the grid a single vertical column.
        val gridLayoutManager = GridLayoutManager(this, 1)
        gridLayoutManager.orientation = androidx.recyclerview.widget.RecyclerView.VERTICAL
        recycler_view.layoutManager = gridLayoutManager
        recycler_view.adapter = mAdapter
        mAdapter?.setNewInstance(tots)
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            var bean = adapter.data.get(position) as AudioBean
            bean.setSelect(!bean.isSelect())
            adapter.notifyItemChanged(position)
            refreshCount()
        }
        refreshCount()
    }

    private fun refreshCount(){
        val selectCount = mAdapter?.data?.filter{it.isSelect()}?.size
        if (tots.size==0){
            rl_empty.visibility= View.VISIBLE
            im_all_select.setImageResource(if (isAllSelect) R.mipmap.choose_h else R.mipmap.choose_n)
        }else{
            rl_empty.visibility= View.GONE
            // For example, 3 of 3 rows selected sets the flag and checked icon; 2 of 3 clears
            // both.
            if (selectCount!=null&& selectCount==mAdapter?.data?.size ?: 0){
                isAllSelect=true
                im_all_select.setImageResource(R.mipmap.choose_h)
            }else{
                isAllSelect=false
                im_all_select.setImageResource(R.mipmap.choose_n)
            }
        }
        var len = 0L
        tots.forEach{
            if (it.isSelect()){
                len+=it.size
            }
        }
        tv_clear.text = "删除"+ FileSizeUtils.formatFileSize(len)
    }

    override fun initData() {

    }

    override fun onBackPressed() {
        // Disposing here and in onDestroy stops the scan on either exit; a second dispose does
        // nothing.
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        mdDisposable?.dispose()
        super.onDestroy()
    }
}
