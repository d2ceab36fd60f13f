/*
 * A singleton that forwards game exit, login, register and purchase events to a Kochava Feature
 * tracker. Creating the instance turns the library's debug output on. initial reads the app id
 * from the manifest meta-data, installs an attribution handler that only logs what it receives,
 * and creates kTracker. The event methods use kTracker directly, so initial must run before any of
 * them.
 */
package com.zallato.sdk.abroad.event;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.kochava.android.tracker.EventParameters;
import com.kochava.android.tracker.EventType;
import com.kochava.android.tracker.Feature;
import com.zallato.sdk.abroad.utils.ZallaToLogger;

import java.util.HashMap;

public class YinHuKochavaEvent {

    private static YinHuKochavaEvent instance;
    private Feature kTracker;


    private String appid;


    private YinHuKochavaEvent() {
        // Debug output is on as soon as the instance exists; calling doDebug(false) later turns it
        // off.
        doDebug(true);
    }


    public static YinHuKochavaEvent getInstance() {
        if (instance == null) {
            instance = new YinHuKochavaEvent();
        }
        return instance;
    }

    public void doDebug(boolean isDebug) {
        Feature.setErrorDebug(isDebug);
        Feature.enableDebug(isDebug);
    }

    /**
     * 游戏退出环节上报事件
     */
    public void doKochavaExitEvent(String content) {
        ZallaToLogger.getInstance().setTesting(4086, 1, "----------->退出游戏环节上报给第三方平台 : " + content);

        // Sends a custom event named "exit" with content as its data string.
        kTracker.event("exit", content);
    }


    /**
     * 游戏登录环节上报事件
     */
    public void doKochavaLoginEvent(String content) {
        ZallaToLogger.getInstance().setTesting(4086, 1, "----------->登录环节上报给第三方平台 : " + content);


        kTracker.event("login", content);
    }

    /**
     * 游戏注册环节上报事件
     */
    public void doKochavaRegisterEvent(String content) {

        kTracker.event("register", content);
    }

    /**
     * 游戏支付环节上报事件
     */
    public void doKochavaPayEvent(String content, float price, float quantity) {
        // A standard purchase event with a name, a unit price and a quantity, for example price
        // 0.99 and quantity 3 for three items.
        EventParameters parameters = new EventParameters(EventType.Purchase);


        parameters.name(content);  //针对该产品的公开名称
        parameters.price(price);    // 商品的单价
        parameters.quantity(quantity);   //订单的产品数量

        kTracker.eventStandard(parameters);

    }

    /**
     * 完成初始化
     *
     * @param context 上下文对象，应该为Activity.或者getApplicationContext()
     */
    public void initial(Context context) {


        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // The app id comes from the manifest meta-data key shown here. If the package lookup
            // fails, appid keeps its previous value, null on the first call, and the tracker is
            // still created with it.
            appid = appInfo.metaData.getString("com.zallato.kochava.appid");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 设置应用归因处理器
        Feature.setAttributionHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String attributionDataString = bundle
                        .getString("attribution_data");
                ZallaToLogger.getInstance().setTesting(4086, 1, "----------->attributionDataString : " + attributionDataString);

                String attributionData = Feature.getAttributionData();
                ZallaToLogger.getInstance().setTesting(4086, 1, "----------->attributionData : " + attributionData);

            }
        });
        ZallaToLogger.getInstance().setTesting(4086, 1, "----------->kochava_appid : " + appid);


        //初始化Feature对象
        HashMap<String, Object> startDict = new HashMap<String, Object>();
        startDict.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, appid);
        // Ask for #attributionByRequest delegates to fire.

        startDict.put("request_attribution", true);

        //初始化Feature对象
        kTracker = new Feature(context, startDict);


    }

}
