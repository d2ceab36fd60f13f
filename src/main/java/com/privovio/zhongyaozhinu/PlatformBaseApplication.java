/*
 * Application entry point that initialises the Facebook SDK through ZallaToSDK when the process
 * starts, before any activity is created.
 */
package com.privovio.zhongyaozhinu;

import android.app.Application;

import com.zallato.sdk.abroad.ZallaToSDK;

public class PlatformBaseApplication extends Application{
    @Override
    public void onCreate()
    {
        super.onCreate();
        ZallaToSDK.initFacebookSDK(this);
    }
}
