/*
 * Single-method callback that signals the splash step is complete.
 */
package com.zallato.sdk.abroad.listener;

public interface SplashListener {

    void onSplashComplete();

}
