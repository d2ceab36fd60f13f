/*
 * Minimal task contract that exposes a single start method.
 */
package com.zallato.sdk.abroad.task;

public interface BaseTask {

    void start();
}
