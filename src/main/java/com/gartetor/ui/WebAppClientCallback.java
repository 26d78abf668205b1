/*
 * Web view callbacks for the login page. Page start, page finish, load errors and SSL errors have
 * empty bodies, and only the URL loading hook has code of its own.
 */
package com.gartetor.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

class WebAppClientCallback extends BaseWebViewClient {
    final LoginActivity activity;

    WebAppClientCallback(LoginActivity loginActivity_1) {
        activity = loginActivity_1;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean onOverrideUrlLoading(WebView view, String url) {
        // jsbridge:// 链接由本地处理，不加载
        if (url.startsWith("jsbridge://")) {
            if (url.contains("NotificationReady")) {
                view.loadUrl("javascript:jsBridge.setDevice('android')");
            }

            return true;
        }

        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }
}
