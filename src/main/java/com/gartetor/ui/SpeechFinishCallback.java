/*
 * Runs when the wave view's end animation finishes. If the result field holds recognized text, it
 * leaves the speech screen through onBackPressed. An empty field keeps the screen open.
 */
package com.gartetor.ui;

import com.gartetor.widget.OnFinishListener;

class SpeechFinishCallback implements OnFinishListener {

    final SpeechHandler handler;

    SpeechFinishCallback(SpeechHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFinish() {
        String text = handler.activity.resultEdit.getText().toString();
        if (text != null && !text.equals("")) {
            handler.activity.onBackPressed();
        }
    }

}
