/*
 * Shows the URL passed in the "urlMSDK" extra in a full-screen WebView with JavaScript and DOM
 * storage turned on. http and https links load inside the page. Any other scheme is handed to the
 * system as an ACTION_VIEW intent. The activity is registered with Utils in onCreate and removed
 * again in onDestroy.
 */
package com.zallato.sdk.abroad.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallato.sdk.abroad.utils.Utils;

/**
 * The web payment page: a WebView loading the order's payment address (extra "urlMSDK").
 */
public class WebViewActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.addPjActivity(this);

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load the link itself.
                    return false;
                }
                // Other schemes (payment apps, mail, phone) go to the app that handles them.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // True tells the WebView the link was dealt with here, even when no app could open
                // it and the exception was only printed.
                return true;
            }
        });
        setContentView(mWebView);

        // With no extra, the page stays blank rather than failing.
        String url = getIntent().getStringExtra("urlMSDK");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /** Back goes back inside the page first, then closes the screen. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // After destroy() the WebView must not be used again, so this comes after everything else
        // that touches mWebView.
        mWebView.destroy();
        Utils.removePjActivity(this);
        super.onDestroy();
    }
}
