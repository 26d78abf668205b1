/*
 * Finish listener that does nothing when called. It stores the activity but never uses it.
 */
package com.gartetor.ui;

import com.gartetor.widget.OnFinishListener;

class EmptyFinishCallback implements OnFinishListener {

    final SpeechActivity activity;

    EmptyFinishCallback(SpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {

    }
}
