/*
 * Binds media items (VideoPhoto, imported as MediaItem) to item_media grid cells, loading each
 * path with GlideApp and showing a play badge for videos. A tap on the select view passes the
 * current position and item to the listener set through setListener. The adapter only shows
 * isSelected and leaves changing it to that caller.
 */
package app.clean.adapter

import com.kc.clean.imobile.app.GlideApp
import com.kc.clean.imobile.fileutils.VideoPhoto as MediaItem
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.clean.imobile.R

class MediaAdapter(context: Context) : BaseQuickAdapter<MediaItem, BaseViewHolder>(R.layout.item_media) {

    private var listener: ((Int, MediaItem) -> Unit)? = null

    fun setListener(mListener: (Int, MediaItem) -> Unit) { listener = mListener }

    override fun convert(holder: BaseViewHolder, item: MediaItem) {

        val item_select = holder.getView<ImageView>(R.id.item_iv_select)
        val item_media = holder.getView<ImageView>(R.id.item_iv_media)
        val item_play = holder.getView<ImageView>(R.id.play_icon)

        // This sets the view's selected state instead of swapping image resources.
        item_select.isSelected = item.isSelected
        item_select.setOnClickListener {
            listener?.invoke(holder.adapterPosition, item)
        }

        // type 1: image, type 2: video (shows the play icon)
        when (item.type) {
            // Any type other than 1 or 2 matches neither branch, so the play icon and image keep
            // whatever a recycled view last showed.
            1 -> {
                item_play.visibility = View.GONE
                GlideApp.with(context)
                    .load(item.path)
                    .placeholder(R.mipmap.wx_img)
                    .error(R.mipmap.wx_img)
                    .centerCrop()
                    .into(item_media)
            }

            2 -> {
                item_play.visibility = View.VISIBLE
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
