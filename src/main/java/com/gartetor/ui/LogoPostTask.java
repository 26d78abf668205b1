/*
 * Task listener that calls the logo screen's onDataLoaded once the task has run, ignoring the
 * result.
 */
package com.gartetor.ui;

import com.gartetor.task.TaskListener;

class LogoPostTask extends TaskListener {

    LogoPostTask(Logo logo) {
        super();
        this.logo = logo;
    }

    @Override
    public void onPostExecute(Object result) {
        logo.onDataLoaded();
    }

    final Logo logo;
}
