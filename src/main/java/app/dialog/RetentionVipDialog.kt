/*
 * Shows a VIP purchase dialog with a choice between two payment rows, an agreement checkbox and a
 * 24-hour countdown. initView wires the click handlers, starts the countdown and calls loadData.
 * loadData fetches the pay config and fills in the prices, the agreement state and which payment
 * rows show or are the default. The priceList field links the two: loadData stores the fetched
 * list, and the open button reads it to find the vipGrade 1 product. dismiss stops the countdown
 * and sets a flag, which onShown uses to restart the countdown and reload when the dialog is shown
 * again.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.api.YHRetrofitClient
import com.kc.clean.imobile.bean.PayPrice
import com.kc.clean.imobile.ui.wb.WebJHelper
import com.kc.clean.imobile.util.ArithUtil
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.SpanUtils
import com.kc.clean.imobile.util.ToastUtils
import com.kc.clean.imobile.util.isInternetAvailable
import com.kc.clean.imobile.view.CommonTearDownView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RetentionVipDialog(mcontext: Context) : BaseDialog(mcontext) {
    /**
     * Starts empty, so an open click before the config arrives finds no product and stops at the
     * product toast. loadData replaces it only with a non-empty list.
     */
    private var priceList: List<PayPrice>? = ArrayList<PayPrice>()
    /**
     * Optional. When it is unset, the close and open clicks still dismiss the dialog but report
     * nothing.
     */
    private var clickListener: OnVipActionListener? = null

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_retention_vip
    }

    override fun initView() {
        // The listener is notified before dismissing, so closeDialog runs while the dialog is
        // still showing.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(View.OnClickListener {
            if (clickListener != null) {
                clickListener!!.closeDialog()
            }
            this.dismiss()
        })

        // The selection lives in the two rows' isSelected flags, which the open handler reads.
        // Each handler sets both rows and both icons, so exactly one row is marked after a click.
        RxUtils.doubleClick(findViewById(R.id.ly_wx), object : RxUtils.OnEvent {
            override fun onEventClick() {
                findViewById<LinearLayout>(R.id.ly_wx).isSelected = true
                findViewById<LinearLayout>(R.id.ly_zfb).isSelected = false
                findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.vip_select_icon)
                findViewById<ImageView>(R.id.iv_zfb).setImageResource(R.mipmap.vip_unselect_icon)
            }
        })

        RxUtils.doubleClick(findViewById(R.id.ly_zfb), object : RxUtils.OnEvent {
            override fun onEventClick() {
                findViewById<LinearLayout>(R.id.ly_wx).isSelected = false
                findViewById<LinearLayout>(R.id.ly_zfb).isSelected = true
                findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.vip_unselect_icon)
                findViewById<ImageView>(R.id.iv_zfb).setImageResource(R.mipmap.vip_select_icon)
            }
        })

        // The checks run in order: network, agreement, payment row, product. The first failure
        // shows a toast and returns, leaving the dialog open.
        RxUtils.doubleClick(findViewById(R.id.iv_open_vip), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // 网络检测
                if (!isInternetAvailable()) {
                    ToastUtils.showShort("网络请求错误，请检查网络状态")
                    return
                }

                // 选择支付类型
                var payType = 1
                val cbVipAgree = findViewById<CheckBox>(R.id.cb_agree_vip)
                if (!cbVipAgree.isChecked) {
                    ToastUtils.showShort("请先同意会员协议")
                    return
                }
                val lyZfb = findViewById<LinearLayout>(R.id.ly_zfb)
                val lyWx = findViewById<LinearLayout>(R.id.ly_wx)
                if (!lyZfb.isSelected && !lyWx.isSelected) {
                    ToastUtils.showShort("请先选择支付方式")
                    return
                }
                // payType is 1 when the wx row is selected and 2 otherwise; with neither selected,
                // the check above has already returned. For example, after loadData's wx default
                // and no clicks, payType stays 1.
                if (!lyWx.isSelected) {
                    payType = 2
                }
                var productId = 0
                if (priceList != null) {
                    // If several entries have vipGrade 1, the last one's productId wins. A result
                    // of zero means none was found.
                    for (i in priceList!!.indices) {
                        if (priceList!![i].vipGrade == 1) {
                            productId = priceList!![i].productId
                        }
                    }
                }
                if (productId == 0) {
                    ToastUtils.showShort("请先选择开通会员类型")
                    return
                }
                val params = LinkedHashMap<String, Any>()
                params["productId"] = productId
                if (clickListener != null) {
                    clickListener!!.onClickOpen(payType, params)
                }
                // Dismissing after the callback also stops the countdown through the overridden
                // dismiss.
                this@RetentionVipDialog.dismiss()
            }
        })

        // Only the middle segment gets the colour, because setForegroundColor styles the span
        // appended just before it.
        SpanUtils.with(findViewById(R.id.tv_title)).append("恭喜您获得\n 会员")
            .append("限时折扣")
            .setForegroundColor(Color.parseColor("#FFECBA"))
            .append("权益")
            .create()

        // 查看协议
        RxUtils.doubleClick(findViewById(R.id.tv_vip_agrement), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebJHelper.showWeb(getHostContext(),"https://h5.agreements.example/protocol-config/sjiql/dd22606c94e64797a3296ef7bf530dab.html","会员协议")
            }
        })

        // When the countdown reaches its end, the view's own countdown is stopped.
        findViewById<CommonTearDownView>(R.id.tv_down_time).setTimeOutListener(object :CommonTearDownView.OnTimeOutListener{
            override fun onTimeOut() {
                findViewById<CommonTearDownView>(R.id.tv_down_time).stopCountDown()
            }
        })
        // 24 * 60 * 60 gives 86400, the number of seconds in a day.
        findViewById<CommonTearDownView>(R.id.tv_down_time).setCountDownTime(24 * 60 * 60L)

        loadData()
    }

    fun loadData() {
        // Resets the selection to the wx row before the request, so a selection exists even if the
        // request fails. Only the flags change here, not the icons.
        findViewById<LinearLayout>(R.id.ly_wx).isSelected = true
        findViewById<LinearLayout>(R.id.ly_zfb).isSelected = false
        val param = LinkedHashMap<String, Any?>()
        param["appSource"] = "sjiql"
        // Any failure or non-200 reply is swallowed, leaving the WeChat default set above and the
        // layout's own prices and checkbox state.
        // On the main thread, which the views below need; the request itself does not block it.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = YHRetrofitClient(2).getService()
                val result = service.getPayConfig(param)
                // Both code 200 and non-null data are required. Otherwise nothing below runs and
                // the layout's defaults stay.
                if (result.code == 200 && result.data != null) {
                    val payConfigBean = result!!.data
                    if (payConfigBean!!.payPriceList != null && payConfigBean!!.payPriceList!!.size > 0) {
                        // Stores the list for the open handler. The local of the same name
                        // declared next shadows this field inside the loop.
                        priceList = payConfigBean.payPriceList

                        val priceList = payConfigBean.payPriceList!!
                        for (i in priceList.indices) {
                            // 年费vip
                            if (priceList[i].vipGrade == 1) {
                                // Amounts are divided by 100 and rounded to two decimal places, so
                                // an originAmount of 9900 becomes 99.
                                findViewById<TextView>(R.id.tv_year_old_price).text =
                                    ArithUtil.div(priceList[i].originAmount, 100.0, 2).toString()
                                // Assigning the flags rather than or-ing them in strikes the text
                                // through and drops any other paint flags the view had.
                                findViewById<TextView>(R.id.tv_year_old_price).paint.flags =
                                    (Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                                findViewById<TextView>(R.id.tv_year_price).text =
                                    ArithUtil.div(priceList[i].amount, 100.0, 2).toString()
                            }

                            // 永久vip
                            if (priceList[i].vipGrade == 2) {
                                // For vipGrade 2 only the original amount is written, struck
                                // through.
                                findViewById<TextView>(R.id.tv_forever_price).text =
                                    ArithUtil.div(priceList[i].originAmount, 100.0, 2).toString()
                                findViewById<TextView>(R.id.tv_forever_price).paint.flags =
                                    (Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                            }
                        }
                    }

                    // The checkbox follows protocolIsSelect, so when that is false the user must
                    // tick it before the open handler passes.
                    if (payConfigBean!!.payMethodAndProtocolVO != null) {
                        val cbVipAgree = findViewById<CheckBox>(R.id.cb_agree_vip)
                        cbVipAgree.isChecked =
                            payConfigBean.payMethodAndProtocolVO!!.protocolIsSelect

                        val payMethodVOList =
                            payConfigBean.payMethodAndProtocolVO!!.payMethodVOList
                        // Entries are handled in list order, so if both wx and zfb have isDefault
                        // 1, the later entry's selection wins. A hidden row keeps whatever
                        // isSelected it had, and codes other than wx and zfb are ignored.
                        for (i in payMethodVOList.indices) {
                            if (payMethodVOList[i].code == "wx") {
                                if (payMethodVOList[i].isShow) {
                                    findViewById<LinearLayout>(R.id.ly_wx).visibility =
                                        View.VISIBLE
                                    if (payMethodVOList[i].isDefault == 1) {
                                        findViewById<LinearLayout>(R.id.ly_wx).isSelected = true
                                        findViewById<LinearLayout>(R.id.ly_zfb).isSelected =
                                            false
                                        findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.vip_select_icon)
                                        findViewById<ImageView>(R.id.iv_zfb).setImageResource(R.mipmap.vip_unselect_icon)
                                    }
                                } else {
                                    findViewById<LinearLayout>(R.id.ly_wx).visibility =
                                        View.GONE
                                }
                            } else if (payMethodVOList[i].code == "zfb") {
                                if (payMethodVOList[i].isShow) {
                                    findViewById<LinearLayout>(R.id.ly_zfb).visibility =
                                        View.VISIBLE
                                    if (payMethodVOList[i].isDefault == 1) {
                                        findViewById<LinearLayout>(R.id.ly_wx).isSelected = false
                                        findViewById<LinearLayout>(R.id.ly_zfb).isSelected = true
                                        findViewById<ImageView>(R.id.iv_zfb).setImageResource(R.mipmap.vip_select_icon)
                                        findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.vip_unselect_icon)
                                    }
                                } else {
                                    findViewById<LinearLayout>(R.id.ly_zfb).visibility =
                                        View.GONE
                                }
                            }
                        }
                    }
                }
            }catch (_:Exception){
            }
        }
    }

    /** Whether dismiss has stopped the countdown since it was last started. */
    private var countDownStopped = false

    /**
     * Called after each show. A dialog shown again after a dismiss restarts its 24-hour countdown
     * and reloads the prices; the first show has both from initView.
     */
    fun onShown() {
        // Skips the first show, whose countdown and load come from initView. Only a show after a
        // dismiss gets past this check.
        if (!countDownStopped) return
        countDownStopped = false
        findViewById<CommonTearDownView>(R.id.tv_down_time).setCountDownTime(24 * 60 * 60L)
        loadData()
    }

    /**
     * Sets the flag so the next onShown restarts the countdown, and stops the countdown so it does
     * not run while the dialog is hidden.
     */
    override fun dismiss() {
        super.dismiss()
        countDownStopped = true
        findViewById<CommonTearDownView>(R.id.tv_down_time).stopCountDown()
    }

    override fun getWidthRatio(): Float {
        return 0.9f
    }

    fun setOnClickEvent(onClickEvent: OnVipActionListener) {
        this.clickListener = onClickEvent
    }

    interface OnVipActionListener {
        /**
         * type is 1 or 2, as chosen in the open handler. params holds only productId and is passed
         * as a LinkedHashMap.
         */
        fun onClickOpen(type: Int, params: HashMap<String, Any>)
        /**
         * Called only from the close icon, not when the dialog is dismissed any other way.
         */
        fun closeDialog()
    }
}
