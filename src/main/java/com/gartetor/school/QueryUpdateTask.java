/*
 * Acts on a version-check result for SchoolUpdateManager: when an update is needed, it starts one
 * for the saved query with the latest version from VersionCheckTask, and the manager drops that
 * request if an update is already running.
 */
package com.gartetor.school;

import com.gartetor.task.CatalogLoadCallback;

class QueryUpdateTask extends CatalogLoadCallback {

    final SchoolUpdateManager manager;
    final String queryType;
    final String queryValue;

    QueryUpdateTask(SchoolUpdateManager manager,
                    String queryType,
                    String queryValue) {
        this.manager = manager;
        this.queryType = queryType;
        this.queryValue = queryValue;
    }

    @Override
    public void onPostExecute(Object result) {
        boolean needUpdate = (Boolean) result;
        if (needUpdate) {
            String version = VersionCheckTask.latestVersion;
            manager.startUpdate(queryType, queryValue, version);
        }
    }
}
