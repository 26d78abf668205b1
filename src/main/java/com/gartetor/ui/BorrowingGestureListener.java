/*
 * Keeps a reference to the borrowing information viewer and passes a downward fling straight to
 * the base fling listener, returning that result unchanged.
 */
package com.gartetor.ui;

import android.content.Context;

import com.gartetor.util.FlingGestureListener;

class BorrowingGestureListener extends FlingGestureListener {

    BorrowingGestureListener(BorrowingInformationWebViewer viewer, Context context) {
        super(context);
        this.viewer = viewer;
    }

    @Override
    public boolean onFling2Down() {

        return super.onFling2Down();
    }

    final BorrowingInformationWebViewer viewer;
}
