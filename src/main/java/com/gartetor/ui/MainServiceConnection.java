/*
 * Service connection for the main activity. Once connected, it stores the bound binder as the
 * activity's VideoPlayerBinder. The cast assumes the service returns that type, and a disconnect
 * leaves the stored binder in place.
 */
package com.gartetor.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.video.player.VideoPlayerBinder;

class MainServiceConnection implements ServiceConnection {

    MainServiceConnection(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mainActivity.playerBinder = (VideoPlayerBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    final MainActivity mainActivity;
}
