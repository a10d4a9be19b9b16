/*
 * Binds WeixinCleanData rows to item_clea_dir, showing a Glide-loaded src image, the name, a size
 * line and a check icon chosen by checked. Tapping the check icon reports the item to the listener
 * set through setOnCheckClickListener. The adapter never flips checked itself, so the icon changes
 * only after the item is updated and rebound.
 */
package app.clean.adapter

import com.kc.clean.imobile.app.GlideApp
import com.kc.clean.imobile.fileutils.FileSizeUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.WeixinCleanData
import com.kc.clean.imobile.util.RxUtils

class WeixinCleanAdapter:BaseQuickAdapter<WeixinCleanData,BaseViewHolder>(R.layout.item_clea_dir) {

    private var listener: ((WeixinCleanData)->Unit)?=null

    fun setOnCheckClickListener(mListener: (WeixinCleanData)->Unit){
        listener = mListener
    }

    override fun convert(holder: BaseViewHolder, item: WeixinCleanData) {

        GlideApp.with(holder.itemView.context).load(item.src).into(holder.getView<View>(R.id.item_iv_media) as ImageView)
        holder.setText(R.id.item_tv_label,item.name)
        // The size goes through FileSizeUtils.format only when it is non-null, and the result
        // follows a fixed prefix.
        holder.setText(R.id.item_tv_size,"已选："+ item.size?.let { FileSizeUtils.format(it) })

        if(item.checked){
            // The check icon is loaded by resource id through GlideApp, just like the row
            // image.
            GlideApp.with(holder.itemView.context).load(R.mipmap.icon_select).into(holder.getView<ImageView>(R.id.item_iv_check))
        }else{
            GlideApp.with(holder.itemView.context).load(R.mipmap.icon_unselect).into(holder.getView<ImageView>(R.id.item_iv_check))
        }

        // Only a row whose name equals this literal hides the clear label; every other row shows
        // it.
        holder.setVisible(R.id.item_tv_clear,item.name!="小程序缓存")

        RxUtils.doubleClick(holder.getView<View>(R.id.item_iv_check), object :RxUtils.OnEvent{
            override fun onEventClick() {
                listener?.invoke(item)
            }

        })
    }
}
