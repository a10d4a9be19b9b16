/*
 * Keeps one shared instance that turns a server order into a PayReq and hands it to the WeChat
 * SDK. It remembers the order's app id for the code that later reads WeChat's answer.
 */
package com.kc.clean.imobile.util.pay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Pays an order with WeChat. The order JSON is the server's WechatBean; its field names are those
 * of WeChat's app-pay parameters: appid, partnerid, prepayid, package, noncestr, timestamp, sign.
 * WeChat answers through wxapi.WXPayEntryActivity.
 */
public class WXPayUtil {
    private static volatile WXPayUtil instance;

    /** The app id of the last order, which the entry activity needs to read WeChat's answer. */
    private volatile String appId;

    private WXPayUtil() {
    }

    public static WXPayUtil getInstance() {
        if (instance == null) {
            synchronized (WXPayUtil.class) {
                if (instance == null) {
                    instance = new WXPayUtil();
                }
            }
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void pay(Activity activity, JSONObject order) {
        // optString yields an empty string for absent fields, so a partial order still builds a
        // request instead of throwing.
        appId = order.optString("appid");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        // The app id is registered with the SDK before sendReq, so WeChat can route its answer
        // back to this app.
        api.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = order.optString("partnerid");
        req.prepayId = order.optString("prepayid");
        req.packageValue = order.optString("package");
        req.nonceStr = order.optString("noncestr");
        req.timeStamp = order.optString("timestamp");
        req.sign = order.optString("sign");
        // Returns once the request is handed over; the payment result arrives later, not here.
        api.sendReq(req);
    }
}
