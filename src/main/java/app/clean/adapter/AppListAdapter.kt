/*
 * Binds installed-app rows from AppListBean: the icon and label come straight from the bean, and
 * the uninstall button is wired through RxUtils.doubleClick again on every bind. The screen
 * registers one callback with setOnItemClick; taps made before that reach nothing.
 */
package app.clean.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.AppListBean
import com.kc.clean.imobile.util.RxUtils

/**
 * Installed apps with an uninstall button. The button reports the row's position and item to the
 * listener set through setOnItemClick.
 */
class AppListAdapter(context: Context) : BaseQuickAdapter<AppListBean, BaseViewHolder>(R.layout.item_app_list) {

    /**
     * Stays null until setOnItemClick runs; a later call replaces the earlier callback.
     */
    private var listener: ((Int, AppListBean) -> Unit)? = null

    fun setOnItemClick(mListener: (Int, AppListBean) -> Unit) {
        listener = mListener
    }

    override fun convert(holder: BaseViewHolder, item: AppListBean) {
        holder.setImageDrawable(R.id.item_iv_icon, item.icon)
        holder.setText(R.id.item_tv_label, item.label)
        RxUtils.doubleClick(holder.getView(R.id.item_btn_uninstall), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The position is read at tap time, so it follows rows that moved after binding.
                listener?.invoke(holder.adapterPosition, item)
            }
        })
    }
}
