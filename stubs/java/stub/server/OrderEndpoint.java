/*
 * Part of the backend stand-in (see StubServer): POST api/pay/alipay and api/pay/wechat. For the
 * token's user and the plan {"productId"} it opens an unpaid order and answers what the pay SDK
 * needs: Alipay's signed order string (AliPayBean form/orderNo), or WeChat's signed app-pay
 * request (WechatBean). The orders stay unpaid: nothing here marks one paid.
 */
package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class OrderEndpoint extends ApiEndpoint {
    /** The merchant identity and signing key of this stand-in server. */
    static final String ALIPAY_APP_ID = "stub-alipay-app";
    static final String WECHAT_APP_ID = "stub-wechat-app";
    static final String WECHAT_MCH_ID = "stub-mch";
    private static final String SIGN_KEY = "stub-server-sign-key";

    static final class Order {
        final String orderNo;
        final String method;
        final int productId;
        final long amountCents;
        final String deviceId;

        Order(String orderNo, String method, int productId, long amountCents, String deviceId) {
            this.orderNo = orderNo;
            this.method = method;
            this.productId = productId;
            this.amountCents = amountCents;
            this.deviceId = deviceId;
        }
    }

    private static final List<Order> orders = new ArrayList<>();
    private static int sequence;
    private static final SecureRandom random = new SecureRandom();

    static void clear() {
        synchronized (orders) {
            orders.clear();
        }
    }

    private final String method;

    /** method: "alipay" or "wechat". */
    OrderEndpoint(String method) {
        super("POST");
        this.method = method;
    }

    @Override
    Object answer(HttpExchange ex, Map<String, Object> body) throws ApiError, IOException {
        Accounts.Account account = requireAccount(ex);
        String productText = text(body, "productId");
        if (productText == null) {
            throw new ApiError(400, "请选择会员套餐");
        }
        int productId;
        try {
            productId = Integer.parseInt(productText);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "套餐编号无效");
        }
        JsonObject plan = PayConfigEndpoint.plan(productId);
        if (plan == null) {
            throw new ApiError(404, "套餐不存在");
        }
        Order order = open(productId, plan.get("amount").getAsLong(), account.deviceId);
        return "alipay".equals(method) ? alipayAnswer(order) : wechatAnswer(order);
    }

    private Order open(int productId, long amountCents, String deviceId) {
        synchronized (orders) {
            sequence++;
            String orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                    + String.format(Locale.ROOT, "%06d", sequence);
            Order order = new Order(orderNo, method, productId, amountCents, deviceId);
            orders.add(order);
            return order;
        }
    }

    private static Map<String, Object> alipayAnswer(Order order) {
        String amount = String.format(Locale.ROOT, "%d.%02d", order.amountCents / 100, order.amountCents % 100);
        String bizContent = "{\"out_trade_no\":\"" + order.orderNo + "\",\"total_amount\":\"" + amount
                + "\",\"subject\":\"VIP " + order.productId + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        TreeMap<String, String> params = new TreeMap<>();
        params.put("app_id", ALIPAY_APP_ID);
        params.put("biz_content", bizContent);
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        // Alipay's own app-pay order strings are signed with RSA or RSA2 by the merchant's private
        // key; this stub signs them with HMAC-SHA256 under its own fixed key instead.
        params.put("sign_type", "HMAC-SHA256");
        params.put("timestamp", Accounts.format(System.currentTimeMillis()));
        params.put("version", "1.0");
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.append(e.getKey()).append('=').append(urlEncode(e.getValue())).append('&');
        }
        form.append("sign=").append(urlEncode(hmac(join(params))));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("form", form.toString());
        bean.put("orderNo", order.orderNo);
        return bean;
    }

    private static Map<String, Object> wechatAnswer(Order order) {
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", WECHAT_APP_ID);
        params.put("partnerid", WECHAT_MCH_ID);
        // WeChat Pay issues a real prepayid from its unified-order call; this stub makes one up
        // from the order number without asking WeChat.
        params.put("prepayid", "wx" + order.orderNo);
        params.put("package", "Sign=WXPay");
        params.put("noncestr", hex(nonce));
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // WeChat's app-pay signature: MD5 of the sorted fields plus the key, upper case.
        params.put("sign", hex(md5(join(params) + "&key=" + SIGN_KEY)).toUpperCase(Locale.ROOT));
        return new LinkedHashMap<String, Object>(params);
    }

    private static String join(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
