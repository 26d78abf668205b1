/*
 * On a background thread, compares the stored school data version with the one fetched from the
 * server, and reports to its callback whether an update is needed.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.ServerConfig;
import com.gartetor.task.ActivityCallback;
import com.gartetor.task.AsyncTaskBase;
import com.gartetor.util.SchoolDataParser;

public class VersionCheckTask extends AsyncTaskBase<Void, Void, Boolean> {

    /**
     * Shared across tasks and set only when a check finds a different version; the query update
     * callbacks read it afterwards.
     */
    public static String latestVersion;
    private Context context;
    private ActivityCallback listener;

    public VersionCheckTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return needUpdate();
    }

    private boolean needUpdate() {
        String currentVersion = LoginPrefs.getVersion(context);
        String latest = SchoolDataParser.parseVersion(ServerConfig.schoolVersionUrl);
        // A fetched version of "0" answers false without any comparison.
        if (latest.equals("0")) {
            return false;
        }
        if (!currentVersion.equals(latest)) {
            latestVersion = latest;
            return true;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean needUpdate) {
        super.onPostExecute(needUpdate);
        if (listener != null) {
            listener.onPostExecute(needUpdate);
        }
        // The context and callback are released after the one callback.
        context = null;
        listener = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    public void setCallback(ActivityCallback listener) {
        this.listener = listener;
    }
}
