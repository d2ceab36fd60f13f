/*
 * Wraps one AppEventsLogger in a lazily created singleton and reports activation, deactivation,
 * login, share, registration, cart and purchase events to Facebook app events. The logger is built
 * once from ZallaToSDK.getContext() on the first getInstance call, so that context must be
 * available by then. Price strings pass through str2double, which turns input it cannot parse into
 * 0 instead of throwing. Eight of the ten methods catch and log their own exceptions.
 * logAddedToCartEvent and logCompletedRegistrationEvent let exceptions reach the caller.
 */
package com.zallato.sdk.abroad.event;

import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.zallato.sdk.abroad.ZallaToSDK;
import com.zallato.sdk.abroad.utils.ZallaToLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class YinHuFacebookEvent {

    /**
     * Created on the first getInstance call and then kept in this static field for the life of the
     * process.
     */
    private static YinHuFacebookEvent instance;
    private AppEventsLogger newLogger;

    private YinHuFacebookEvent() {
        // Every event method below shares this single logger.
        newLogger = AppEventsLogger.newLogger(ZallaToSDK.getContext());
    }

    public static YinHuFacebookEvent getInstance() {
        if (instance == null) {
            instance = new YinHuFacebookEvent();
        }
        return instance;
    }

    /**
     * 将商品添加到购物车事件
     *
     * @param contentId   产品ID
     * @param contentType 产品类型
     * @param currency    货币类型
     * @param price       总金额
     */
    public void logAddedToCartEvent(String contentId, String contentType, String currency, String price) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);                   //产品id
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);               //产品类型
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);                      //货币类型

        // For example, price "9.99" is logged as a valueToSum of 9.99, while "abc" or null is
        // logged as 0.
        double amount = str2double(price);                                                                // 字符串转化为double
        newLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, amount, parameters);              //加入购物车统计
    }

    /**
     * 激活app事件
     */
    public void logCompletedAppAcitivted() {
        try {
            // Activation uses the SDK's standard event name with no parameters.
            newLogger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
            ZallaToLogger.getInstance().setTesting(4086, 3, "facebook激活app");
        } catch (Exception e) {
            e.printStackTrace();
            ZallaToLogger.getInstance().setTesting(4086, 3, "facebook激活app异常 ： " + e.getMessage());
        }
    }

    /**
     * 停用app事件
     */
    public void logCompletedAppDeactivated() {
        try {
            newLogger.logEvent(AppEventsConstants.EVENT_NAME_DEACTIVATED_APP);
            ZallaToLogger.getInstance().setTesting(4086, 3, "facebook停用app");
        } catch (Exception e) {
            e.printStackTrace();
            ZallaToLogger.getInstance().setTesting(4086, 3, "facebook停用app异常 ： " + e.getMessage());
        }
    }

    /**
     * 支付事件
     *
     * @param price 总金额
     */
    public void logCompletedPayEvent(String price) {
        try {
            double amount = str2double(price);
            ZallaToLogger.getInstance().setTesting(4086, 3, "----->>>>>>>>>购买成功，进行facebook统计 : " + amount);
            // The amount is always reported in USD, whatever currency price was in; for example,
            // "4.99" becomes BigDecimal 4.99 USD, because valueOf goes through Double.toString.
            newLogger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance("USD"));
        } catch (Exception e) {
            ZallaToLogger.getInstance().setTesting(4086, 3, "facebook支付统计异常 ： " + e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * 登录事件
     */
    public void logFacebookLoginEvent() {
        try {
            ZallaToLogger.getInstance().setTesting(4086, 3, "----->>>>>>>>>登录成功，进行facebook登录 : ");
            Bundle facebook_login = new Bundle();
            // The three login methods differ only in the custom event name and the login_type
            // value they send.
            facebook_login.putString("login_type", "脸谱");           //Facebook 登录
            newLogger.logEvent("Facebook Login",facebook_login);
        } catch (Exception e) {
            ZallaToLogger.getInstance().setTesting(4086, 3, "facebook登录统计异常 ： " + e.getMessage());

            e.printStackTrace();
        }

    }


    /**
     * 分享事件
     */

    public void logShareEvent() {
        try {
            ZallaToLogger.getInstance().setTesting(4086, 3, "----->>>>>>>>>分享成功，进行facebook分享 : ");
            Bundle shareParams = new Bundle();
            // The share event carries one fixed parameter, so every share looks the same in the
            // reports.
            shareParams.putString("facebook_share", "分享");
            newLogger.logEvent("Share the game", shareParams);
        } catch (Exception e) {
            ZallaToLogger.getInstance().setTesting(4086, 3, "facebook分享统计异常 ： " + e.getMessage());
            e.printStackTrace();
        }

    }


    /**
     * 松鼠登录事件
     */
    public void logZallaToLoginEvent() {
        try {
            ZallaToLogger.getInstance().setTesting(4086, 3, "----->>>>>>>>>登录成功，进行松鼠登录 : ");
            Bundle ZallaTo_login = new Bundle();
            ZallaTo_login.putString("login_type", "松鼠");
            // Same shape as the other login events, with its own event name and login_type value.
            newLogger.logEvent("ZallaTo Login", ZallaTo_login);
        } catch (Exception e) {
            ZallaToLogger.getInstance().setTesting(4086, 3, "松鼠登录统计异常 ： " + e.getMessage());
            e.printStackTrace();
        }

    }
    /**
     * Google 登录事件
     */

    public void logGoogleLoginEvent() {
        try {
            ZallaToLogger.getInstance().setTesting(4086, 3, "----->>>>>>>>>登录成功，进行Google登录 : ");
            Bundle google_login = new Bundle();
            google_login.putString("login_type", "谷歌");
            // Google logins are reported under their own custom event name.
            newLogger.logEvent("Google Login",google_login);
        } catch (Exception e) {
            ZallaToLogger.getInstance().setTesting(4086, 3, "Google登录统计异常 ： " + e.getMessage());
            e.printStackTrace();
        }

    }
    /**
     * 完成注册统计
     *
     * @param registrationMethod 注册方式
     */
    public void logCompletedRegistrationEvent(String registrationMethod) {
        Bundle parameters = new Bundle();
        // The caller's registrationMethod string is passed as the standard registration-method
        // parameter, unchecked, so null or empty values are sent as given.
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod); //完成注册事件
        newLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }

    /**
     * 字符串类型转化为double类型
     *
     * @param str 待转换的字符串
     * @return 转换结果，失败时为0
     */
    public double str2double(String str) {
        // Starts at 0, so both a null input (NullPointerException) and a non-numeric one
        // (NumberFormatException) return 0. parseDouble trims whitespace, so " 12.5 " still yields
        // 12.5.
        double values = 0;
        try {
            values = Double.parseDouble(str);
            ZallaToLogger.getInstance().setTesting(4086, 3, "facebook支付统计，字符串转化为double类型 value ： " + values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

}
