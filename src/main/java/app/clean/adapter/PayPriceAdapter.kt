/*
 * Renders pay price options. convert fills the prices, the plan name, the optional day and mark
 * texts, and the background chosen by isSelect. Tapping a row's background clears isSelect on
 * every item in data, sets it on the tapped position, and redraws the list with
 * notifyDataSetChanged, so a tap leaves only that row selected.
 */
package app.clean.adapter

import android.graphics.Paint
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.PayPrice
import com.kc.clean.imobile.util.ArithUtil

class PayPriceAdapter:BaseQuickAdapter<PayPrice,BaseViewHolder>(R.layout.item_pay_price) {

    override fun convert(holder: BaseViewHolder, item: PayPrice) {
        try {
            // Amounts are divided by 100 through ArithUtil.div with 2 as its last argument; for
            // example, amount 1990 is shown from div(1990.0, 100.0, 2). If anything in this block
            // throws, the catch skips the rest of the price setup, including the strike-through.
            holder.setText(R.id.item_vip_price,"¥"+ ArithUtil.div(item.amount.toDouble(),100.0,2))
            val tv = holder.getView<TextView>(R.id.item_vip_source_price)
            tv.text = "¥" + ArithUtil.div(item.originAmount.toDouble(),100.0,2)
            tv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }catch (e:Exception){

        }

        holder.setText(R.id.item_vip_msg,getVipGradeName(item.vipGrade))

        if(item.inText.isNullOrEmpty()){
            holder.setGone(R.id.item_vip_day,true)
        }else{
            holder.setVisible(R.id.item_vip_day,true)
            holder.setText(R.id.item_vip_day,item.inText)
        }

        if(item.isSelect){
            holder.setBackgroundResource(R.id.item_price_bg,R.mipmap.icon_pay_type_bg2)
        }else{
            holder.setBackgroundResource(R.id.item_price_bg,R.mipmap.icon_pay_type_bg1)
        }

        if(item.markText.isNullOrEmpty()){
            holder.setGone(R.id.item_vip_quota,true)
        }else{
            holder.setVisible(R.id.item_vip_quota,true)
            holder.setText(R.id.item_vip_quota,item.markText)

            // Grade 1 gets the bg_continue badge, and every other grade gets bg_continue_not.
            if(item.vipGrade==1){
                holder.setBackgroundResource(R.id.item_vip_quota,R.drawable.bg_continue)
            }
            else{
               holder.setBackgroundResource(R.id.item_vip_quota,R.drawable.bg_continue_not)
            }

        }
        holder.getView<ConstraintLayout>(R.id.item_price_bg).setOnClickListener {
            try {
                for (index in 0..data.size-1){
                    data[index].isSelect = false
                }
                data[holder.adapterPosition].isSelect=true

                notifyDataSetChanged()
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Maps vipGrade to a plan label. Grades 0 to 4 and 6 have their own strings, and any other
     * value, such as 5, keeps the initial default.
     */
    fun getVipGradeName(vipGrade:Int):String{
        var vipGradeStr = "季度会员"
        when(vipGrade){
            0->vipGradeStr = "自动续费"
            1->vipGradeStr = "永久会员"
            2->vipGradeStr = "两年会员"
            3->vipGradeStr = "年度会员"
            4->vipGradeStr = "半年会员"
            6->vipGradeStr = "月度会员"
        }
        return vipGradeStr
    }
}
