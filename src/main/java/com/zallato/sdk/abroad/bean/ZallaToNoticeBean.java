package com.zallato.sdk.abroad.bean;

/**
 * One notice from the login answer: its id, start time and the float menu item it belongs to.
 */
public class ZallaToNoticeBean {

    public String id;
    public String time;
    public String navId;
}
