/*
 * Exposes only getters; no setter or constructor argument sets the fields, so a new instance holds
 * code 0 and a null message and data.
 */
package com.kc.clean.imobile.bean.base;

/**
 * The envelope of every backend reply: code 200 = ok, otherwise message says what went wrong;
 * data is the payload (absent on errors). Java, so that Kotlin callers may read data both as
 * `result.data!!` and as a plain T.
 */
public class BaseYHResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
