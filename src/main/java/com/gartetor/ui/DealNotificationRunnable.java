/*
 * Carries one notification name and value from the page bridge so that
 * LoginActivity.dealNotification handles them on the UI thread.
 */
package com.gartetor.ui;

class DealNotificationRunnable implements Runnable {
    protected String name;
    final LoginActivity activity;

    DealNotificationRunnable(LoginActivity loginActivity_1, String string, String string2) {
        activity = loginActivity_1;
        name = string;
        value = string2;
    }

    protected String value;

    @Override
    public void run() {
        activity.dealNotification(name, value);
    }
}
