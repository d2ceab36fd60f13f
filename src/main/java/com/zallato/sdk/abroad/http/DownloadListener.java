/*
 * Download callback base with empty default methods, so a caller overrides only the events it
 * needs.
 */
package com.zallato.sdk.abroad.http;

import java.io.File;

public class DownloadListener {
    
    public void onStart() {
    }

    public void onSuccess(File file) {
    }

    public void onFailure(File file) {
    }

    public void onProgress(int rate) {
    }

    public void onFinish() {
    }
}
