/*
 * Binds media items to item_media_detail cells that show a Glide-loaded thumbnail, the formatted
 * file size and the selection state. Unlike MediaAdapter, it sets no click listener and has no
 * play icon. Here, type only chooses which placeholder and error image Glide uses.
 */
package app.clean.adapter

import com.kc.clean.imobile.app.GlideApp
import com.kc.clean.imobile.fileutils.FileSizeUtils
import com.kc.clean.imobile.fileutils.VideoPhoto as MediaItem
import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.clean.imobile.R

class MediaItemAdapter(context: Context) : BaseQuickAdapter<MediaItem, BaseViewHolder>(R.layout.item_media_detail) {

    override fun convert(holder: BaseViewHolder, item: MediaItem) {
        val item_select = holder.getView<ImageView>(R.id.item_iv_select)
        val item_media = holder.getView<ImageView>(R.id.item_iv_media)
        holder.setText(R.id.item_tv_filesize,FileSizeUtils.format(item.size).toString())

        // Only the view's selected flag is set here; nothing in this adapter toggles
        // item.isSelected.
        item_select.isSelected = item.isSelected

        // type 1: image, type 2: video
        when(item.type){
            // Type 1 uses the image placeholder and type 2 the video one. Any other type loads
            // nothing, so a recycled cell keeps its previous picture.
            1 -> {
                GlideApp.with(context)
                    .load(item.path)
                    .placeholder(R.mipmap.wx_img)
                    .error(R.mipmap.wx_img)
                    .centerCrop()
                    .into(item_media)
            }

            2 -> {
                GlideApp.with(context)
                    .load(item.path)
                    .placeholder(R.mipmap.wx_video)
                    .error(R.mipmap.wx_video)
                    .centerCrop()
                    .into(item_media)
            }
        }
    }
}
