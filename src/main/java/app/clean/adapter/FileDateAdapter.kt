/*
 * Binds AudioBean rows with a date column. The bean's date is taken as milliseconds since the
 * epoch and shown in the device's default locale and time zone.
 */
package app.clean.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.clean.imobile.R
import com.kc.clean.imobile.fileutils.AudioBean
import com.kc.clean.imobile.fileutils.FileSizeUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Audio files as a list: name, last-modified date, size and the selection mark (isSelect). The
 * screen toggles the selection through setOnItemClickListener and rebinds the row.
 */
class FileDateAdapter(context: Context) : BaseQuickAdapter<AudioBean, BaseViewHolder>(R.layout.item_file_date) {

    /**
     * One formatter per adapter is reused for every row, because convert runs on the UI thread and
     * this private field is read nowhere else.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override fun convert(holder: BaseViewHolder, item: AudioBean) {
        holder.setText(R.id.item_tv_name, item.name)
        holder.setText(R.id.item_tv_date, dateFormat.format(Date(item.date)))
        holder.setText(R.id.item_tv_size, FileSizeUtils.formatFileSize(item.size))
        holder.getView<View>(R.id.item_iv_select).isSelected = item.isSelect()
    }
}
