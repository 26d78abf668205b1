// Stand-in for the XG push wrapper (com.qq.xg), which is not served: what the push service tells
// the program.
package com.qq.xg;

import android.content.Context;

public interface PushCallback {
    void onTokenReceived(Context context, String token);

    void onMessageReceived(Context context, String title, String message, String customContent);

    void onRegisterResult(Context context, int code);

    void onTextMessage(Context context, String message);
}
