/*
 * Keeps one school updater per process on the application context. In full-sync mode, update first
 * runs a version check and starts loading only when the version has changed; otherwise it loads at
 * once with the stored version. Unlike the loader managers, it drops a request made while an
 * update runs instead of replacing the running one.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.AppFlags;

public class SchoolUpdateManager {

    private static SchoolUpdateManager instance;
    private Context context;
    UpdateListener listener;
    private SchoolDataLoadTask loader;

    private SchoolUpdateManager(Context context) {
        this.context = context;
    }

    public static synchronized SchoolUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new SchoolUpdateManager(context.getApplicationContext());
        }
        return instance;
    }

    public void update(String queryType, String queryValue) {
        if (AppFlags.fullSchoolSync) {
            updateAsync(queryType, queryValue);
        } else {
            updateSync(queryType, queryValue);
        }
    }

    private void updateAsync(String queryType, String queryValue) {
        VersionCheckTask task = new VersionCheckTask(context);
        task.setCallback(new QueryUpdateTask(this, queryType, queryValue));
        task.execute();
    }

    private void updateSync(String queryType, String queryValue) {
        String version = LoginPrefs.getVersion(context);
        startUpdate(queryType, queryValue, version);
    }

    public void startUpdate(String queryType, String queryValue, String version) {
        // A call during a running update returns at once, so its query and version are lost and
        // the running update continues.
        if (isUpdating()) {
            return;
        }
        loader = new SchoolDataLoadTask(context);
        loader.setCallback(new ManagerNotifyTask(this));
        loader.execute(queryType, queryValue, version);
    }

    public boolean isUpdating() {
        return loader != null && !loader.isFinished();
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Refresh uses an empty version, and it too is ignored while an update runs.
     */
    public void refresh(String queryType, String queryValue) {
        startUpdate(queryType, queryValue, "");
    }
}
