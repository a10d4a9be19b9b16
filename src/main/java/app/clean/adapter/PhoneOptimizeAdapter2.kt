/*
 * Binds PhoneOptimizeListBean rows: GlideApp loads phoneOptimizeIcon into the icon view using the
 * row's own context, and the title and message come from the bean. The action button is wired
 * through RxUtils.doubleClick on every bind, and its callback passes the item captured at that
 * bind, not a position.
 */
package app.clean.adapter

import com.kc.clean.imobile.app.GlideApp
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.PhoneOptimizeListBean
import com.kc.clean.imobile.util.RxUtils

/**
 * Row for a phone-optimisation entry. The action button reports the bound item to the listener set
 * through setListener.
 */
class PhoneOptimizeAdapter2:BaseQuickAdapter<PhoneOptimizeListBean,BaseViewHolder>(R.layout.item_phone_optimize2){

    /**
     * This stays null until setListener runs, so button taps before then are ignored.
     */
    private var listener: ((PhoneOptimizeListBean)->Unit)?=null

    fun setListener(mListener: (PhoneOptimizeListBean)->Unit){
        listener = mListener
    }

    override fun convert(holder: BaseViewHolder, item: PhoneOptimizeListBean) {
        GlideApp.with(holder.itemView.context).load(item.phoneOptimizeIcon).into(holder.getView<View>(R.id.item_iv_optimize_icon) as ImageView)
        holder.setText(R.id.item_tv_title,item.phoneOptimizeTitle)
        holder.setText(R.id.item_tv_message,item.phoneOptimizeMessage)
        RxUtils.doubleClick(holder.getView<View>(R.id.item_btn_action), object :RxUtils.OnEvent{
            override fun onEventClick() {
                listener?.invoke(item)
            }
        })
    }
}
