package com.gartetor.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.elnoren.video.util.VideoLog;

public class WebAppWebViewer$WebAppClientCallback extends BaseWebViewClient {

    public WebAppWebViewer$WebAppClientCallback(WebAppWebViewer viewer) {
        super();
        this.viewer = viewer;
    }

    @Override
    public boolean onOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("jsbridge://")) {
            if(url.contains("NotificationReady")) {
                String jsCode = String.format("jsBridge.setDevice('android')");
                view.loadUrl("javascript:" + jsCode);
            }
            return true;
        } else if (url.startsWith("tel:")) {
            viewer.callPhone(url);
            return true;
        } else if (url.startsWith("mailto:")) {
            view.loadUrl(url);
            return true;
        }
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        viewer.clientToolView.setVisibility(View.VISIBLE);
        VideoLog.logDebugFormat("received error errorCode=%d, decripiton=%s, failingUrl=%s",
                errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        VideoLog.logError("received SSL erroe : " + error);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }
    final WebAppWebViewer viewer;
}
