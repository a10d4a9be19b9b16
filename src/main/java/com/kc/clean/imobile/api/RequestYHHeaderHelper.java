/*
 * Copies a request into a builder and sets one header for each map entry, replacing any header
 * with the same name, then returns the builder for the caller to build; a null request yields
 * null.
 */
package com.kc.clean.imobile.api;

import okhttp3.Request;

import java.util.Map;
import java.util.Objects;

/**
 *RequestHeader 请求头部文件
 */
public class RequestYHHeaderHelper {
    public static Request.Builder getCommonHeaders(Request request,Map<String, Object> headMap) {
        if (null == request) {
            return null;
        }
        Request.Builder requestBuilder = request.newBuilder();
        //(可选)添加头部参数
        if (headMap != null && headMap.size() > 0) {
            for (String key : headMap.keySet()) {
                // A null value in the map makes requireNonNull throw NullPointerException.
                requestBuilder.header(key, Objects.requireNonNull(headMap.get(key)).toString());
            }
        }

        requestBuilder.method(request.method(), request.body());
        return requestBuilder;
    }
}
