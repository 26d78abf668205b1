/*
 * Dialog button listener whose only action is opening the book shelf through the host, whichever
 * dialog or button fired it.
 */
package com.gartetor.ui;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {

    final HomeFragment2 host;

    DialogOkListener(HomeFragment2 host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        host.openBookShelf();
    }
}
