package com.gartetor.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * The page events that a WebClient hands on to its screen. onOverrideUrlLoading returns true when
 * the screen handled the url itself; false lets the web view load it.
 */
public class BaseWebViewClient {

	public boolean onOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebView view, String url) {
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	public void onUpdateVisitedHistory(WebView view, String url, boolean isReload) {
	}
}
