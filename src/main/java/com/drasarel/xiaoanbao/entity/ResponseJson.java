/*
 * Wraps one server reply: a numeric code, a text message and a payload of any type T. It is
 * Serializable, so a reply can be put in a Bundle or Intent extra.
 */
package com.drasarel.xiaoanbao.entity;

import java.io.Serializable;

/** Every server reply: code 200 means success, message explains any other code. */
public class ResponseJson<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Has no setter, so it keeps whatever value the instance was filled with, or 0 by default.
     */
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseJson{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
