/*
 * Exposes VIP pay configuration, barrage content and Alipay/WeChat payment requests to observers
 * through LiveData. Each public method starts a coroutine with launchUI and runs the matching
 * VipRepository call on Dispatchers.IO via withContext. Only after that call finishes does it
 * check the ResulthData result and assign successful data to that method's own LiveData. Callers
 * therefore observe these fields rather than use the return value. The two payment calls share
 * messageLiveData for error text.
 */
package com.kc.clean.imobile.vm

import androidx.lifecycle.MutableLiveData
import com.kc.clean.imobile.bean.AliPayBean
import com.kc.clean.imobile.bean.BarrageBean
import com.kc.clean.imobile.bean.PayConfigBean
import com.kc.clean.imobile.bean.WechatBean
import com.kc.clean.imobile.bean.base.ResulthData
import com.kc.clean.imobile.vm.base.BaseViewModel
import data.repository.VipRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VipViewModel(private val vipRepository: VipRepository) : BaseViewModel() {


    val payConfigLiveData = MutableLiveData<PayConfigBean>()
    val barrageLiveData = MutableLiveData<BarrageBean>()
    val aliPayLiveData = MutableLiveData<AliPayBean>()
    val messageLiveData = MutableLiveData<String>()
    val wechatLiveData = MutableLiveData<WechatBean>()


    /**
     * Non-success results are dropped, so observers of payConfigLiveData get no update when the
     * request fails.
     */
    fun getPayConfig(map: Map<String, Any>) =
        launchUI {
            val result = withContext(Dispatchers.IO) { vipRepository.getPayConfig(map)
            }
            when (result) {
                is ResulthData.Success ->
                    payConfigLiveData.value = result.data
                else -> {}
            }
        }

    /**
     * As in getPayConfig, a failed request produces no emission at all.
     */
    fun getBarrageLibrary(map: Map<String, Any>) =
        launchUI {
            val result = withContext(Dispatchers.IO) { vipRepository.getBarrageLibrary(map)
            }
            when (result) {
                is ResulthData.Success ->
                    barrageLiveData.value = result.data
                else -> {}
            }
        }

    /**
     * An Error result publishes the exception's message to messageLiveData instead of
     * aliPayLiveData.
     */
    fun aliPay(map: Map<String, Any>) =
        launchUI {
            val result = withContext(Dispatchers.IO) { vipRepository.aliPay(map)
            }
            when (result) {
                is ResulthData.Success ->
                    aliPayLiveData.value = result.data
                is ResulthData.Error ->{
                    messageLiveData.value = result.exception.message
                }
            }
        }

    /**
     * Failures from aliPay and wechatPay reach the same messageLiveData, so that field alone does
     * not show which payment request failed.
     */
    fun wechatPay(map: Map<String, Any>) =
        launchUI {
            val result = withContext(Dispatchers.IO) {vipRepository.wechatPay(map)
            }
            when (result) {
                is ResulthData.Success ->
                    wechatLiveData.value = result.data
                is ResulthData.Error ->{
                    messageLiveData.value = result.exception.message
                }
            }
        }




}
