/*
 * Static entry points that check the URL and then start an asynchronous HttpTask, or a
 * DownloadTask for files. post, checkUpdate, openGame and pay share identical logic, and none of
 * them returns a result: everything arrives through the listener. The caller's parameter map is
 * handed to HttpTask as is, so the common signed fields HttpTask adds are written into that same
 * map.
 */
package com.zallato.sdk.abroad.http;

import android.text.TextUtils;

import com.zallato.sdk.abroad.task.HttpTask;
import com.zallato.sdk.abroad.utils.Utils;

import java.io.File;
import java.util.Map;

/**
* Description： 请求网络接口封装
*/
public class HttpUtils {

    public static void post(String url, Map<String, String> params, HttpListener listener) {
        // An empty URL never starts a task. The listener gets onException then onFinish, and
        // onStart is not called.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onException("url不能爲空");
                listener.onFinish();
            }
        } else {
            // execute() returns at once, and an AsyncTask instance can run only once, so each call
            // builds a new HttpTask.
            new HttpTask(url, params, listener).execute();
        }
    }

    /**
     * 检查更新接口
     *
     * @param url
     * @param params
     * @param listener
     */
    public static void checkUpdate(String url, Map<String, String> params, HttpListener listener) {
        // Same empty-URL handling as post: onException and onFinish fire without a preceding
        // onStart.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onException("url不能爲空");
                listener.onFinish();
            }
        } else {
            new HttpTask(url, params, listener).execute();
        }
    }

    /**
     * 开游戏接口
     *
     * @param url
     * @param params
     * @param listener
     */
    public static void openGame(String url, Map<String, String> params, HttpListener listener) {
        // Same empty-URL handling as post: onException and onFinish fire without a preceding
        // onStart.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onException("url不能爲空");
                listener.onFinish();
            }
        } else {
            new HttpTask(url, params, listener).execute();
        }
    }

    /**
     * 充值
     *
     * @param url
     * @param params
     * @param listener
     */
    public static void pay(String url, Map<String, String> params, HttpListener listener) {
        // Same empty-URL handling as post: onException and onFinish fire without a preceding
        // onStart.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onException("url不能爲空");
                listener.onFinish();
            }
        } else {
            new HttpTask(url, params, listener).execute();
        }
    }

    /**
     * Fails without starting a task when no SD card is present, the target file is null, or the
     * URL is empty. In the null-file case onFailure receives null, so listeners must tolerate
     * that.
     */
    public static void download(String url, File file, DownloadListener downloadListener) {
        if (!Utils.existSDCard() || file == null || TextUtils.isEmpty(url)) {
            if (downloadListener != null) {
                downloadListener.onFailure(file);
                downloadListener.onFinish();
            }
            // Returning here keeps DownloadTask from running after failure and finish were already
            // reported.
            return;
        }
        new DownloadTask(url, file, downloadListener).execute();
    }
}
