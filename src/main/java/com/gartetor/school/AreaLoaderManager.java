/*
 * Keeps one area loader per process, built on the application context, and starts area loads for a
 * query. In full-sync mode a version check runs first, and only a changed version starts a load;
 * otherwise the stored version is used directly. A newer request supersedes a running load and
 * detaches that load's callback, so only the latest load notifies the listener and feeds getAreas.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.AppFlags;
import com.gartetor.school.document.AreaInfo;

import java.util.List;

public class AreaLoaderManager {

    private static AreaLoaderManager instance;
    private Context context;
    AreaSelectedListener listener;
    private SchoolDataLoadTask loader;

    private AreaLoaderManager(Context context) {
        this.context = context;
    }

    public static synchronized AreaLoaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new AreaLoaderManager(context.getApplicationContext());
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
        task.setCallback(new AreaQueryUpdateTask(this, queryType, queryValue));
        task.execute();
    }

    private void updateSync(String queryType, String queryValue) {
        String version = LoginPrefs.getVersion(context);
        startUpdate(queryType, queryValue, version);
    }

    /**
     * The old loader keeps running but can no longer notify; the field then points to the new
     * loader, so getAreas reads only the new loader's lists.
     */
    public void startUpdate(String queryType, String queryValue, String version) {
        if (isUpdating()) {
            // 旧任务继续执行，但不再回调
            loader.setCallback(null);
        }
        loader = new SchoolDataLoadTask(context);
        loader.setCallback(new AreaLoadNotifyTask(this));
        loader.execute(queryType, queryValue, version);
    }

    public boolean isUpdating() {
        return loader != null && !loader.isFinished();
    }

    public void setListener(AreaSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null before any load; otherwise it returns the latest loader's area list, which may
     * still be filling while that load runs.
     */
    public List<AreaInfo> getAreas() {
        return loader == null ? null : loader.getAreas();
    }

    public void refresh(String queryType, String queryValue) {
        startUpdate(queryType, queryValue, "");
    }
}
