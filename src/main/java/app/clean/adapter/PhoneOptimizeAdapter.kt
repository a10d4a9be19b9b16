/*
 * Binds the phone-optimisation entries and adds an overload of the library's item-click
 * registration that takes a Kotlin lambda.
 */
package app.clean.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.PhoneOptimizeListBean

/**
 * The optimisation entries: icon, title, message and a VIP tag when the entry needs VIP the user
 * lacks (showVipTag). A tap on a row reports its entry to the listener set through
 * setOnItemClickListener((PhoneOptimizeListBean) -> Unit).
 */
class PhoneOptimizeAdapter : BaseQuickAdapter<PhoneOptimizeListBean, BaseViewHolder>(R.layout.item_phone_optimize) {

    fun setOnItemClickListener(listener: (PhoneOptimizeListBean) -> Unit) {
        // Wraps the lambda in the library's OnItemClickListener. The entry is looked up by the
        // tapped position at tap time, and a second call replaces the first registration.
        setOnItemClickListener(OnItemClickListener { _, _, position -> listener(getItem(position)) })
    }

    override fun convert(holder: BaseViewHolder, item: PhoneOptimizeListBean) {
        holder.setImageResource(R.id.item_iv_optimize_icon, item.phoneOptimizeIcon)
        holder.setText(R.id.item_tv_title, item.phoneOptimizeTitle)
        holder.setText(R.id.item_tv_message, item.phoneOptimizeMessage)
        // setGone(true) hides the tag, so rows without showVipTag drop it and recycled rows get it
        // back only when needed.
        holder.setGone(R.id.item_tv_vip_tag, !item.showVipTag)
    }
}
