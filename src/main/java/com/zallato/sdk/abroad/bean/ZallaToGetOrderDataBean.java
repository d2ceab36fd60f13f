package com.zallato.sdk.abroad.bean;

/**
 * The order made by getOrder: its id and, for web payment, the payment page ("" for Google Play).
 */
public class ZallaToGetOrderDataBean {

    private String orderID;
    private String url;

    public String getOrderID() {
        return orderID;
    }

    public String getUrl() {
        return url;
    }
}
