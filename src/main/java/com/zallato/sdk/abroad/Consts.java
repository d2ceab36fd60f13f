package com.zallato.sdk.abroad;

/**
 * Shared SDK state (current user, login flags) and the keys and values of the intents the SDK's
 * screens pass around.
 */
public class Consts {

    /** User id of the logged-in account, "" when logged out. */
    public static String CUR_UID = "";
    /** User name of the logged-in account, "" when logged out. */
    public static String CUR_USERNAME = "";
    /** Name greeted by the logging-in dialog. */
    public static String LOGIN_USERNAME = "";
    /** Whether tokens are kept so the next start can log in without a password. */
    public static boolean IS_REMEMBER_PASSWORD = true;
    /** Whether the running login is a third-party one (kept out of the user name list). */
    public static boolean IS_THIRD_PART = false;

    /** Broadcast action that asks the login dialog to log in (extras below, userName, password). */
    public static final String DO_THIRD_LOGIN = "com.zallato.sdk.abroad.DO_THIRD_LOGIN";
    /** Boolean extra: log in with the token in KEY_LOCAL_TOKEN instead of registering. */
    public static final String IS_TOKEN_LOGIN = "is_token_login";
    /** String extra: the token for a token login. */
    public static final String KEY_LOCAL_TOKEN = "local_token";

    /** Extras of H5WebViewActivity. */
    public static final String URL_TYPE = "url_type";
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    /** Text shown instead of a page for URL_TYPE MOBILE_QQ. */
    public static final String KEY_DATA = "data";

    /** URL_TYPE values: a contact text (KEY_DATA), the customer service page, the agreement page. */
    public static final int MOBILE_QQ = 1;
    public static final int URL_GS = 3;
    public static final int ABROAD_GS_url = 6;

    /** Customer service page and its title. */
    public static final String KEY_CUSTOMER_SERVICE = "https://uc.gameportal.example/wap/customer.do";
    public static final String TITLE_MOBILE_CENTER = "客服中心";

    /** User agreement page. */
    public static final String JINGWANGXIN_ucout_protocol = "https://uc.gameportal.example/wap/protocol.do";
}
