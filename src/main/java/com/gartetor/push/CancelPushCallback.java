package com.gartetor.push;

import com.gartetor.task.CatalogLoadCallback;

/**
 * Told when the server has answered PushManager.cancelClient; refresh is true when the server
 * removed the device.
 */
public abstract class CancelPushCallback extends CatalogLoadCallback {

    public abstract void onCancelPush(boolean refresh);

    @Override
    public void onPostExecute(Object result) {
        onCancelPush(Integer.valueOf(1).equals(result));
    }
}
