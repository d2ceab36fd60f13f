/*
 * Callback base for JSON requests with empty defaults; HttpTask calls onStart before the request
 * and onFinish after it.
 */
package com.zallato.sdk.abroad.http;

import org.json.JSONObject;

public class HttpListener {

    public void onStart() {
    }

    public void onSuccess(JSONObject json, String msg) {
    }

    
    public void onFailure(String code, String msg) {
    }

    
    public void onException(String defaultMessage) {
    }

    public void onFinish() {
    }
}
