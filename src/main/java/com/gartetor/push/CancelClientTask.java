/*
 * Receives the Integer result of the request sent by PushManager.cancelClient and stores it under
 * "cancel_client_state".
 */
package com.gartetor.push;

import android.content.Context;

import com.gartetor.task.ActivityCallback;
import com.gartetor.task.CatalogLoadCallback;

class CancelClientTask extends CatalogLoadCallback {

    final PushManager manager;
    final Context context;
    final ActivityCallback callback;

    CancelClientTask(PushManager manager, Context context, ActivityCallback callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        int code = (Integer) result;
        PushSettings.setInt(context, "cancel_client_state", code);
        // The result is passed on to the caller's callback after it is stored, so the callback
        // must not be null.
        callback.onPostExecute(result);
    }

}
