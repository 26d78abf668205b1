/*
 * Passes login events on to the home fragment. Starting a login updates the school name. Finishing
 * a login refreshes the cloud binder, school name and avatar, and registers the activity with the
 * push manager. A UI update refreshes the channel loader. Errors and info-dialog dismissal are
 * ignored.
 */
package com.gartetor.ui;

import com.gartetor.push.PushManager;
import com.gartetor.school.CompleteInfoListener;

class LoginStateListener implements CompleteInfoListener {

    final HomeFragment2 host;

    LoginStateListener(HomeFragment2 host) {
        this.host = host;
    }

    @Override
    public void loginStart(int function) {
        host.updateSchoolName();
    }

    @Override
    public void loginFinish(int function) {
        // The cloud binder can still be null here, so its refresh is skipped in that case.
        if (host.cloudBinder != null) {
            host.cloudBinder.refresh();
        }
        host.updateSchoolName();
        host.refreshAvatar();
        PushManager.getInstance().addClient(host.activity);
    }

    @Override
    public void loginError(int function, String obj) {
    }

    @Override
    public void updateUI(int function) {
        host.refreshChannelLoader();
    }

    @Override
    public void onCompeleteInfoDialogDismiss(int function) {
    }
}
