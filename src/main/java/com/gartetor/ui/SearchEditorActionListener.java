/*
 * Editor action listener for the search field that submits the entered ISBN through the host.
 */
package com.gartetor.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final HomeFragment2 host;

    SearchEditorActionListener(HomeFragment2 host) {
        this.host = host;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // The Search, Done and Next IME actions all submit, and so does releasing the Enter key.
        // Checking for ACTION_UP means one key press submits once instead of on both down and up.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                || (actionId == EditorInfo.IME_ACTION_DONE)
                || (actionId == EditorInfo.IME_ACTION_NEXT)
                || (event != null && (event.getAction() == KeyEvent.ACTION_UP) &&
                (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            host.submitIsbn();
        }
        // Returning true consumes every action, including ones that did not match, so the field
        // does no further handling of them.
        return true;
    }

}
