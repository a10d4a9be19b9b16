/*
 * Binds each AppListBean to an item_app_list2 row. The select icon reflects isSelect, and the
 * label and icon come from the bean. Taps on the select icon go through RxUtils.doubleClick and
 * report the row position and item to the listener given to setListener. The adapter itself never
 * changes isSelect.
 */
package app.clean.adapter

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.AppListBean
import com.kc.clean.imobile.util.RxUtils

class AppListAdapter2(context: Context) :BaseQuickAdapter<AppListBean,BaseViewHolder>(R.layout.item_app_list2) {

    private var listener: ((Int,AppListBean)->Unit)?=null

    fun setListener(mListener: (Int,AppListBean)->Unit){ listener = mListener }

    override fun convert(holder: BaseViewHolder, item: AppListBean) {

        val item_select = holder.getView<AppCompatImageView>(R.id.item_iv_app_select)
        val item_icon = holder.getView<AppCompatImageView>(R.id.item_iv_icon)
        val item_label = holder.getView<AppCompatTextView>(R.id.item_tv_label)

        item_select.setImageResource(if (item.isSelect) R.mipmap.icon_select else R.mipmap.icon_unselect)
        RxUtils.doubleClick(item_select, object :RxUtils.OnEvent{
            override fun onEventClick() {
                // The position is read from the holder when the click happens, not captured at
                // bind time, so it matches the row's current place in the list.
                listener?.invoke(holder.adapterPosition,item)
            }
        })

        item_label.text = item.label
        item_icon.setImageDrawable(item.icon)


    }
}
