/*
 * Page JavaScript calls postNotification off the UI thread, so each name and value pair is posted
 * to LoginActivity's UI thread as a DealNotificationRunnable.
 */
package com.gartetor.ui;

import android.webkit.JavascriptInterface;

public class JsInterfaceBridge {
    final LoginActivity activity;

    JsInterfaceBridge(LoginActivity loginActivity_1) {
        activity = loginActivity_1;
    }

    @JavascriptInterface
    public void postNotification(final String name, final String value) {
        activity.runOnUiThread(new DealNotificationRunnable(activity, name, value));
    }
}
