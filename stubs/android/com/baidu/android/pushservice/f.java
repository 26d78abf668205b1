// Stand-in for the Baidu push SDK's receiver (com.baidu.android.pushservice, its class "f"), which
// is not served. No Baidu push service runs here, so it has nothing to hand on.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class f extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
