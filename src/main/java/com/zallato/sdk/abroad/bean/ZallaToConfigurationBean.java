package com.zallato.sdk.abroad.bean;

import java.util.ArrayList;

/**
 * The "data" of the openGame answer: the login dialog's title and the float menu's items.
 * Filled by Gson.
 */
public class ZallaToConfigurationBean {

    public Title title;
    public ArrayList<Setting> setting;

    /** Title image URL or, when there is none, title text. */
    public static class Title {
        public String img;
        public String text;
    }

    /** One float menu item: its id (notices are keyed by it), icon, name and page. */
    public static class Setting {
        public String id;
        public String iconUrl;
        public String name;
        public String url;
    }
}
