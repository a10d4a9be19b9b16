/*
 * Binds CustomItemData rows for one deep-clean group. The group number fixed at construction
 * decides both the fallback icon and whether the path line shows. Every view is set on each bind,
 * so a recycled row never keeps another item's icon, path visibility or mark.
 */
package app.clean.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.CustomItemData
import com.kc.clean.imobile.fileutils.FileSizeUtils

/**
 * One group of the deep-clean list. type: 1 system junk (apps), 2 install packages, 3 large files,
 * 4 memory (apps). Rows show the item's icon (or the group's own icon when the item has none), its
 * name, the file path for file groups, its size and its selection mark. Taps are handled by the
 * screen through setOnItemClickListener; the mark follows isSelect on every bind.
 */
open class CleanItemAdapter(context: Context, private val type: Int) :
    BaseQuickAdapter<CustomItemData, BaseViewHolder>(R.layout.item_clean_item) {

    override fun convert(holder: BaseViewHolder, item: CustomItemData) {
        val icon = item.icon
        if (icon != null) {
            holder.setImageDrawable(R.id.item_iv_icon, icon)
        } else {
            // This is the fallback when the item has no icon: group 2 gets the apk image and
            // groups 1, 3 and 4 the file image. For example, a memory row (4) without an icon
            // shows icon_clean_file.
            holder.setImageResource(R.id.item_iv_icon, if (type == 2) R.mipmap.icon_clean_apk else R.mipmap.icon_clean_file)
        }
        holder.setText(R.id.item_tv_name, item.name)
        // Install packages and large files are files: their path tells them apart.
        val isFileGroup = type == 2 || type == 3
        holder.setGone(R.id.item_tv_path, !isFileGroup)
        if (isFileGroup) holder.setText(R.id.item_tv_path, item.path)
        holder.setText(R.id.item_tv_size, FileSizeUtils.formatSize(item.size))
        holder.getView<View>(R.id.item_iv_select).isSelected = item.isSelect
    }
}
