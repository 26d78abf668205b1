// Stand-in for the XG push wrapper (com.qq.xg), which is not served: the receiver through which
// the push service hands the registered program a token (ACTION_TOKEN, extra "token"), a text
// (ACTION_TEXT, extra "content") or a tap on one of its notifications (ACTION_CLICK, extras
// "title", "content", "custom"). Nothing is delivered while the device is not registered.
package com.qq.xg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.qq.xg.action.TOKEN";
    public static final String ACTION_TEXT = "com.qq.xg.action.TEXT";
    public static final String ACTION_CLICK = "com.qq.xg.action.CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushRegistrar registrar = PushRegistrar.getInstance();
        PushCallback callback = registrar.getCallback();
        if (callback == null || !registrar.isRegistered()) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_TOKEN.equals(action)) {
            callback.onTokenReceived(context, intent.getStringExtra("token"));
        } else if (ACTION_TEXT.equals(action)) {
            callback.onTextMessage(context, intent.getStringExtra("content"));
        } else if (ACTION_CLICK.equals(action)) {
            callback.onMessageReceived(context, intent.getStringExtra("title"), intent.getStringExtra("content"),
                    intent.getStringExtra("custom"));
        }
    }
}
