package com.zallato.sdk.abroad.bean;

/**
 * One pop-up ad from the login answer's "popWindow" list.
 */
public class ZallaToAdPopBean {

    public String id;
    public String title;
    public String url;
    public String titleIcon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }
}
