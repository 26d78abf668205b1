// Stand-in for the XG push wrapper (com.qq.xg), which is not served. No push service runs here:
// register/unregister only record the state, and what the service would deliver (a token, a
// text, a tap on a notification) arrives as a broadcast to PushReceiver.
package com.qq.xg;

import android.content.Context;

public final class PushRegistrar {
    private static final PushRegistrar instance = new PushRegistrar();

    private PushCallback callback;
    private boolean registered;

    public static PushRegistrar getInstance() {
        return instance;
    }

    public void setCallback(PushCallback callback) {
        this.callback = callback;
    }

    PushCallback getCallback() {
        return callback;
    }

    public void register(Context context) {
        registered = true;
        if (callback != null) {
            callback.onRegisterResult(context, 0);
        }
    }

    public void unregister(Context context) {
        registered = false;
    }

    public boolean isRegistered() {
        return registered;
    }
}
