/*
 * Keeps one school loader per process on the application context and starts school queries; a
 * newer load supersedes a running one, and getSchools reads the latest loader's list.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.school.document.SchoolInfo;

import java.util.List;

public class SchoolLoaderManager {

    private static SchoolLoaderManager instance;
    SchoolLoadListener listener;
    private Context context;
    private SchoolDataLoadTask loader;

    private SchoolLoaderManager(Context context) {
        this.context = context;
    }

    public static synchronized SchoolLoaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new SchoolLoaderManager(context.getApplicationContext());
        }
        return instance;
    }

    public void startLoad(String queryType, String queryValue, String version) {
        // The superseded loader keeps running without a callback, so only the newest load notifies
        // the listener.
        if (isLoading()) {
            // 旧任务继续执行，但不再回调
            loader.setCallback(null);
        }
        loader = new SchoolDataLoadTask(context);
        loader.setCallback(new SchoolLoadNotifyTask(this));
        loader.execute(queryType, queryValue, version);
    }

    public boolean isLoading() {
        return loader != null && !loader.isFinished();
    }

    public void setListener(SchoolLoadListener listener) {
        this.listener = listener;
    }

    public List<SchoolInfo> getSchools() {
        // Null before any load; afterward the newest loader's list, which may still be filling.
        return loader == null ? null : loader.getSchools();
    }

    /**
     * Loads with an empty version string.
     */
    public void load(String queryType, String queryValue) {
        startLoad(queryType, queryValue, "");
    }
}
