/*
 * Notifies the school loader's listener that schools are loaded, if a listener is set when the
 * load completes.
 */
package com.gartetor.school;

import com.gartetor.task.CatalogLoadCallback;

class SchoolLoadNotifyTask extends CatalogLoadCallback {

    final SchoolLoaderManager manager;

    SchoolLoadNotifyTask(SchoolLoaderManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPostExecute(Object result) {
        if (manager.listener != null) {
            manager.listener.onSchoolsLoaded();
        }
    }
}
