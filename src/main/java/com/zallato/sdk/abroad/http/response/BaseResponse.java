package com.zallato.sdk.abroad.http.response;

/**
 * The server's answer wrapper {"code", "msg", "data"}. Filled by Gson; a subclass binds T.
 */
public class BaseResponse<T> {

    /**
     * Gson fills these by field name, so renaming one breaks the mapping of that JSON key.
     */
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
