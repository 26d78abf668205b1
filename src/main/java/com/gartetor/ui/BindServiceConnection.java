/*
 * Service connection for the login service. On connect it stores the binder as the host's account
 * manager, subscribes the host's school listener, and re-checks a saved login that is still
 * unverified. Disconnection does nothing, so the host keeps the old binder reference.
 */
package com.gartetor.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gartetor.school.LoginBinder;
import com.gartetor.school.LoginPrefs;

@SuppressWarnings("unused")
class BindServiceConnection implements ServiceConnection {

    final HomeFragment2 host;

    BindServiceConnection(HomeFragment2 host) {
        this.host = host;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast straight to LoginBinder, so this connection only works with a service
        // that returns that type.
        host.accountManager = (LoginBinder) service;
        host.accountManager.addListener(host.schoolListener);
        // A saved account that has not logged in again in this run is checked (logged in again).
        if (LoginPrefs.getLoginState(host.activity) == LoginPrefs.STATE_UNVERIFIED) {
            host.accountManager.checkLogin(host.activity, false);
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

}
