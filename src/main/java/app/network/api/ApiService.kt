/*
 * Retrofit interface of the backend calls. Each suspend function hits one endpoint and returns the
 * decoded envelope, and it throws when the call fails at the HTTP or network level. Maps passed as
 * bodies are serialised to JSON objects. Calls made for a user add the token header, while pay
 * config, feedback, refund and update requests go without it.
 */
package app.network.api

import com.kc.clean.imobile.bean.AgreementYHConfig
import com.kc.clean.imobile.bean.AliPayBean
import com.kc.clean.imobile.bean.BarrageBean
import com.kc.clean.imobile.bean.FeedYHbackBean
import com.kc.clean.imobile.bean.PayConfigBean
import com.kc.clean.imobile.bean.TokenBean
import com.kc.clean.imobile.bean.UpdateYHConfigBean
import com.kc.clean.imobile.bean.UpdateYHRequest
import com.kc.clean.imobile.bean.WechatBean
import com.kc.clean.imobile.bean.base.BaseYHResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The app's backend. Every reply is the BaseYHResponse envelope; bodies are JSON. The user's
 * session token and the device id travel as headers.
 */
interface ApiService {

    /** The session for this device (reqimei): token and VIP state. */
    @POST("api/user/token")
    suspend fun getToken(
        @Body params: Map<String, @JvmSuppressWildcards Any>,
        @Header("reqimei") reqimei: String
    ): BaseYHResponse<TokenBean>

    /** URLs of the privacy policy (1), user agreement (2), SDK list (7) and data list (8). */
    @GET("api/agreement/config")
    suspend fun getAgreementConfig(): BaseYHResponse<List<AgreementYHConfig>>

    @POST("api/vip/barrage")
    suspend fun getBarrageLibrary(
        @Body params: Map<String, @JvmSuppressWildcards Any>,
        @Header("token") token: String
    ): BaseYHResponse<BarrageBean>

    /** Creates an Alipay order for {"productId"}; data.form is the signed order string. */
    @POST("api/pay/alipay")
    suspend fun aliPay(
        @Body params: Map<String, @JvmSuppressWildcards Any>,
        @Header("token") token: String
    ): BaseYHResponse<AliPayBean>

    /** Creates a WeChat order for {"productId"}; data is the signed app-pay request. */
    @POST("api/pay/wechat")
    suspend fun wechatPay(
        @Body params: Map<String, @JvmSuppressWildcards Any>,
        @Header("token") token: String
    ): BaseYHResponse<WechatBean>

    /**
     * Takes no token, so the pay config is fetched without a session; the body map may hold null
     * values.
     */
    @POST("api/vip/pay_config")
    suspend fun getPayConfig(@Body params: Map<String, @JvmSuppressWildcards Any?>): BaseYHResponse<PayConfigBean>

    /**
     * The whole FeedYHbackBean is sent as the JSON body, and the reply's data is a String.
     */
    @POST("api/feedback")
    suspend fun getFeedResult(@Body feedback: FeedYHbackBean): BaseYHResponse<String>

    /** {"phone", "userRefundReson"}; data is the refund request's number. */
    @POST("api/refund/apply")
    suspend fun refundApply(@Body params: Map<String, String>): BaseYHResponse<String>

    /** One config entry, e.g. the update info ("version_message_info"). */
    @POST("api/config/get")
    suspend fun getUpdate(@Body request: UpdateYHRequest): BaseYHResponse<UpdateYHConfigBean>

    /** Claims the free VIP trial; data is its length in hours. */
    @POST("api/vip/try")
    suspend fun tryVip(
        @Body params: Map<String, String>,
        @Header("token") token: String
    ): BaseYHResponse<String>
}
