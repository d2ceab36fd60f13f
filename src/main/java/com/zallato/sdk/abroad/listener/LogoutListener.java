/*
 * Single-method callback for logout notification.
 */
package com.zallato.sdk.abroad.listener;

public interface LogoutListener {
    void onLogout();
}
