/*
 * Timer task that, when the timer fires, asks the input method manager to show the soft keyboard
 * for the host's search field, with flags 0.
 */
package com.gartetor.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {

    final HomeFragment2 host;

    ShowKeyboardTask(HomeFragment2 host) {
        this.host = host;
    }

    @Override
    public void run() {
        InputMethodManager inputMethod = (InputMethodManager) host.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethod.showSoftInput(host.searchEdit, 0);
    }

}
