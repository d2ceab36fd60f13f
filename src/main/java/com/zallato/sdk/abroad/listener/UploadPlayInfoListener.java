/*
 * Empty-default callback whose success and failure both carry a raw result string.
 */
package com.zallato.sdk.abroad.listener;

/**
 * 上传角色信息的回调
 *
 */
public class UploadPlayInfoListener {

    public void onSuccess(String result) {
    }

    public void onFailure(String result) {
    }
}
