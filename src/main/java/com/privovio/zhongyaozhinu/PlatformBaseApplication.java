package com.privovio.zhongyaozhinu;

import android.app.Application;

/**
 * Adds nothing beyond Application; kept as a place for application-wide start-up.
 */
public class PlatformBaseApplication extends Application{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
