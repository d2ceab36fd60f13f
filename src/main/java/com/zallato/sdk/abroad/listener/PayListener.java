/*
 * Payment outcome callback with separate success, failure and cancel paths.
 */
package com.zallato.sdk.abroad.listener;

public interface PayListener {
    void onPaySuccess();

    void onPayFailure();

    void onPayCancel();
}
