/*
 * Dialog button listener that calls the host's openIsbnScanner for whichever button was pressed.
 */
package com.gartetor.ui;

import android.content.DialogInterface;

class LogoutClickListener implements DialogInterface.OnClickListener {

    final HomeFragment2 host;

    LogoutClickListener(HomeFragment2 host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        host.openIsbnScanner();
    }

}
