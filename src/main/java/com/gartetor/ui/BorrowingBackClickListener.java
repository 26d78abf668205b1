/*
 * Closes the borrowing information viewer when its back control is clicked, and replaces the
 * default exit animation with a fixed pair.
 */
package com.gartetor.ui;

import android.view.View;

class BorrowingBackClickListener implements View.OnClickListener {

    BorrowingBackClickListener(BorrowingInformationWebViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        viewer.finish();
        viewer.overridePendingTransition(2130772001, 2130772038);
    }

    final BorrowingInformationWebViewer viewer;
}
