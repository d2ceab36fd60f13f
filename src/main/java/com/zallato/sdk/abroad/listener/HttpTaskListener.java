package com.zallato.sdk.abroad.listener;

/**
 * Callbacks of an HttpTask request: onPrepare before it is sent, onFinished with its outcome.
 */
public interface HttpTaskListener {

    void onPrepare();

    /**
     * @param success true for an ok answer
     * @param result  the answer's body, or "<status code> <status text>" when not ok
     */
    void onFinished(boolean success, String result);
}
