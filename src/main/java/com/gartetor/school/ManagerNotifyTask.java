/*
 * Tells the update manager's listener, if one is set when the load ends, that the school update
 * finished.
 */
package com.gartetor.school;

import com.gartetor.task.CatalogLoadCallback;

class ManagerNotifyTask extends CatalogLoadCallback {

    final SchoolUpdateManager manager;

    ManagerNotifyTask(SchoolUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPostExecute(Object result) {
        if (manager.listener != null) {
            manager.listener.onUpdateFinished();
        }
    }
}
