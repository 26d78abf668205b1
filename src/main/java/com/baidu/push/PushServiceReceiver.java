/*
 * Declares a broadcast receiver subclass whose onReceive hands every broadcast straight to its
 * superclass.
 */
package com.baidu.push;

import android.content.Context;
import android.content.Intent;

public class PushServiceReceiver extends com.baidu.android.pushservice.f {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

}
