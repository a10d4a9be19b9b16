/*
 * Binds install packages found on storage (AppItemBean imported as FileBean) into rows. Each bind
 * resets the icon to either the bean's own drawable or the default apk image, so a recycled row
 * never shows another package's icon.
 */
package app.clean.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.clean.imobile.R
import com.kc.clean.imobile.fileutils.FileSizeUtils
import com.kc.clean.imobile.fileutils.AppItemBean as FileBean

/**
 * Install packages found on storage: the archive's icon (or the apk icon when it has none), its
 * label, size and the selection mark (isSelected). The screen toggles the selection through
 * setOnItemClickListener and rebinds the row.
 */
class InstalledApkAdapter(context: Context) : BaseQuickAdapter<FileBean, BaseViewHolder>(R.layout.item_installed_apk) {

    override fun convert(holder: BaseViewHolder, item: FileBean) {
        val icon = item.icon
        if (icon != null) {
            holder.setImageDrawable(R.id.item_iv_icon, icon)
        } else {
            holder.setImageResource(R.id.item_iv_icon, R.mipmap.icon_clean_apk)
        }
        holder.setText(R.id.item_tv_name, item.name)
        holder.setText(R.id.item_tv_size, FileSizeUtils.formatFileSize(item.size))
        // The mark reads isSelected, not the isSelect that the clean lists use, so toggling has to
        // change this bean field.
        holder.getView<View>(R.id.item_iv_select).isSelected = item.isSelected
    }
}
