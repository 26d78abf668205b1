/*
 * Receives the Integer result of the request sent by PushManager.addClient and stores it under
 * "add_client_state" in push settings.
 */
package com.gartetor.push;

import android.content.Context;

import com.gartetor.task.CatalogLoadCallback;

class AddClientTask extends CatalogLoadCallback {

    final PushManager manager;
    final Context context;

    AddClientTask(PushManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onPostExecute(Object result) {
        int code = (Integer) result;
        PushSettings.setInt(context, "add_client_state", code);
    }

}
