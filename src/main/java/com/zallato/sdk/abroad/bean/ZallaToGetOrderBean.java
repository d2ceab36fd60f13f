package com.zallato.sdk.abroad.bean;

/**
 * The getOrder answer. Filled by Gson.
 */
public class ZallaToGetOrderBean {

    private ZallaToGetOrderDataBean data;

    public ZallaToGetOrderDataBean getData() {
        return data;
    }
}
