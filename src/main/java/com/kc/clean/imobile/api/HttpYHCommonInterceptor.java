/*
 * Adds the configured headers to each outgoing request, reads the whole response body as text,
 * tries to parse it as a JSON object, and returns a copy of the response carrying a new body made
 * from that text. RequestYHHeaderHelper builds the modified request, and the parse result is only
 * logged.
 */
package com.kc.clean.imobile.api;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpYHCommonInterceptor implements Interceptor {

    public static String TAG = "okhttp";

    public Map<String, Object> headMap = null;

    /**
     * 请求头的添加参数
     * @param headMap
     */
    public HttpYHCommonInterceptor(Map<String, Object> headMap) {
        this.headMap = headMap;
    }


    /**
     * 拦截
     * @param chain
     * @return
     * @throws IOException
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String bodyStr = "";

        Request request = chain.request();

        Request.Builder requestBuilder = RequestYHHeaderHelper.getCommonHeaders(request, headMap);

        Request newRequest = requestBuilder.build();
        Response response = chain.proceed(newRequest);
        if (response != null) {
            ResponseBody body = response.body();
            if (body != null) {
                // string() reads the entire body into memory and closes it, so the original body
                // cannot be passed on and is replaced below.
                bodyStr = body.string();
                // A JSON array such as "[1]" or an HTML page throws here; the stack trace is
                // printed and the response is still returned with the same text.
                try {
                    // 仅校验返回内容是否为 JSON
                    new JSONObject(bodyStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // newBuilder keeps the original status, headers and request, so only the body changes.
        Response.Builder resbuilder = response.newBuilder();
        ResponseBody newBody = ResponseBody.create(null, bodyStr);
        resbuilder.body(newBody);  //这里处理后的body,外面的才能解析
        return resbuilder.build();
    }
}
