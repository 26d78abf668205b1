package com.gartetor.ui;

import android.content.DialogInterface;

/**
 * The "view" button of the book-added message: opens the bookshelf.
 */
class MessageDialogListener implements DialogInterface.OnClickListener {
    final WebAppViewerFragment fragment;

    MessageDialogListener(WebAppViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.openBookShelf();
    }
}
