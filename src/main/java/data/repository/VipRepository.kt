/*
 * Passes payment and barrage requests straight through to RemotehDataSource: a payment config
 * query, WeChat and Alipay payment calls, and a barrage library fetch. Every method is a suspend
 * call that callers must run from a coroutine. Each returns the data source's ResulthData
 * directly, with no caching or mapping here.
 */
package data.repository

import app.remote.datasource.RemotehDataSource
import com.kc.clean.imobile.bean.AliPayBean
import com.kc.clean.imobile.bean.BarrageBean
import com.kc.clean.imobile.bean.PayConfigBean
import com.kc.clean.imobile.bean.WechatBean
import com.kc.clean.imobile.bean.base.ResulthData

class VipRepository(private val mainDatasource: RemotehDataSource) {

    suspend fun getPayConfig(request: Map<String, Any>): ResulthData<PayConfigBean> {
        return mainDatasource.getPayConfig(request)
    }

    suspend fun wechatPay(body: Map<String, Any>): ResulthData<WechatBean> {
        return mainDatasource.wechatPay(body)
    }

    suspend fun aliPay(body: Map<String, Any>): ResulthData<AliPayBean> {
        return mainDatasource.aliPay(body)
    }

    suspend fun getBarrageLibrary(body: Map<String, Any>): ResulthData<BarrageBean> {
        return mainDatasource.getBarrageLibrary(body)
    }

}
