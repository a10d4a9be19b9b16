/*
 * Turns the app's pay-config, payment, feedback and barrage-library HTTP calls into ResulthData
 * results for suspending callers. Each public wrapper passes one request function to safeApiCall.
 * Each request function builds a service from YHRetrofitClient(2), calls one endpoint, and maps
 * response code 200 to Success carrying the data. Any other code becomes Error wrapping an
 * IOException with the server message. The class keeps no state between calls.
 */
package app.remote.datasource

import app.push.settings.PushSettings
import com.kc.clean.imobile.api.YHRetrofitClient
import com.kc.clean.imobile.bean.AliPayBean
import com.kc.clean.imobile.bean.BarrageBean
import com.kc.clean.imobile.bean.FeedYHbackBean
import com.kc.clean.imobile.bean.PayConfigBean
import com.kc.clean.imobile.bean.WechatBean
import com.kc.clean.imobile.bean.base.ResulthData
import com.kc.clean.imobile.util.safeApiCall
import java.io.IOException

class RemotehDataSource {

    suspend fun getPayConfig(postMessage: Map<String,Any>): ResulthData<PayConfigBean> {
        return safeApiCall { requestPayConfig(postMessage)  }
    }


    suspend fun wechatPay(postMessage: Map<String,Any>): ResulthData<WechatBean> {
        return safeApiCall { requestWechatPay(postMessage) }
    }

    suspend fun aliPay(postMessage: Map<String,Any>): ResulthData<AliPayBean> {
        return safeApiCall { requestAliPay(postMessage) }
    }

    suspend fun feedback(postMessage: FeedYHbackBean): ResulthData<String> {
        return safeApiCall { requestFeedback(postMessage) }
    }

    suspend fun getBarrageLibrary(postMessage: Map<String,Any>): ResulthData<BarrageBean> {
        return safeApiCall { requestBarrageLibrary(postMessage) }
    }


    suspend fun requestBarrageLibrary(postMessage: Map<String,Any>): ResulthData<BarrageBean> {
        // A new YHRetrofitClient(2) service is built on every call, so this class caches no client
        // and shares nothing between requests.
        val service = YHRetrofitClient(2).service
        // A null tokenBean, a null token and an empty token all become an empty string, so the
        // endpoint always receives a token argument.
        val token = PushSettings.getInstance().tokenBean?.token?.takeIf { it.isNotEmpty() }?.toString() ?: ""
        return service.getBarrageLibrary(postMessage,token).run {
            // Only 200 counts as success; 201 or any other code becomes Error, and the same error
            // text prefix is used by all five request functions.
            if (code == 200) ResulthData.Success(data)
            else ResulthData.Error(IOException("Failed to get feedback${message}"))
        }
    }

    suspend fun requestAliPay(postMessage: Map<String,Any>): ResulthData<AliPayBean> {
        val service = YHRetrofitClient(2).service
        val token = PushSettings.getInstance().tokenBean?.token?.takeIf { it.isNotEmpty() }?.toString() ?: ""
        return service.aliPay(postMessage,token).run {
            if (code == 200) ResulthData.Success(data)
            else ResulthData.Error(IOException("Failed to get feedback${message}"))
        }
    }

    /**
     * Unlike the barrage, Alipay and WeChat requests, feedback sends no token.
     */
    suspend fun requestFeedback(feedYHbackBean: FeedYHbackBean): ResulthData<String> {
        val service = YHRetrofitClient(2).service
        return service.getFeedResult(feedYHbackBean).run {
            if (code == 200) ResulthData.Success(data)
            else ResulthData.Error(IOException("Failed to get feedback${message}"))
        }
    }

    /**
     * Pay config is fetched without a token, so it does not depend on PushSettings holding one.
     */
    suspend fun requestPayConfig(postMessage: Map<String,Any>): ResulthData<PayConfigBean> {
        val service = YHRetrofitClient(2).service
        return service.getPayConfig(postMessage).run {
            if (code == 200) ResulthData.Success(data)
            else ResulthData.Error(IOException("Failed to get feedback${message}"))
        }
    }

    suspend fun requestWechatPay(postMessage: Map<String,Any>): ResulthData<WechatBean> {
        val service = YHRetrofitClient(2).service
        val token = PushSettings.getInstance().tokenBean?.token?.takeIf { it.isNotEmpty() }?.toString() ?: ""
       return service.wechatPay(postMessage,token).run {
            if (code == 200) ResulthData.Success(data)
            else ResulthData.Error(IOException("Failed to get feedback${message}"))
        }
    }

}
