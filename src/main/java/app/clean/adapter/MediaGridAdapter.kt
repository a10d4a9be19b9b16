/*
 * Grid counterpart of the audio list: it binds the same AudioBean type into cells, with name, size
 * and a check mark.
 */
package app.clean.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.clean.imobile.R
import com.kc.clean.imobile.fileutils.AudioBean
import com.kc.clean.imobile.fileutils.FileSizeUtils

/**
 * Audio files as grid cells: name, size and the checked mark (isChecked). The screen toggles the
 * mark through setOnItemClickListener and rebinds the cell.
 */
class MediaGridAdapter(context: Context) : BaseQuickAdapter<AudioBean, BaseViewHolder>(R.layout.item_audio_grid) {

    override fun convert(holder: BaseViewHolder, item: AudioBean) {
        holder.setText(R.id.item_tv_name, item.name)
        holder.setText(R.id.item_tv_size, FileSizeUtils.formatFileSize(item.size))
        // The cell's mark reads isChecked, which is a different accessor from the isSelect that
        // FileDateAdapter shows for the same bean type.
        holder.getView<View>(R.id.item_iv_check).isSelected = item.isChecked()
    }
}
