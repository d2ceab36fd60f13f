// Stand-in for the Facebook SDK's AppEventsConstants: names of the standard app events and their parameters.
package com.facebook.appevents;

/**
 * Holds only these nine names, while the Facebook SDK's class also defines others, such as
 * EVENT_NAME_VIEWED_CONTENT.
 */
public final class AppEventsConstants {

    public static final String EVENT_NAME_ACTIVATED_APP = "fb_mobile_activate_app";
    public static final String EVENT_NAME_DEACTIVATED_APP = "fb_mobile_deactivate_app";
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
    public static final String EVENT_NAME_ADDED_TO_CART = "fb_mobile_add_to_cart";
    public static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";

    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
    public static final String EVENT_PARAM_REGISTRATION_METHOD = "fb_registration_method";

    private AppEventsConstants() {
    }
}
